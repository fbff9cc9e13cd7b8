/*
 * Callback for DialogHelper's disconnect confirmation, run after the dialog is dismissed.
 */
package gama.vpn.tech.NewHelper;

public interface ConfirmDisconnectListener {
    void onYesClicked();
}
