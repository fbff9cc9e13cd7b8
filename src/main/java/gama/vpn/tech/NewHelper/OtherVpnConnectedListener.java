/*
 * Button callbacks for DialogHelper's other-VPN dialog, each called after dismissal.
 */
package gama.vpn.tech.NewHelper;

public interface OtherVpnConnectedListener {
    void onExitButtonClicked();
    void onDisConnectButtonClicked();
}
