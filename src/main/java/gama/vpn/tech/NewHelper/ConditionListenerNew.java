/*
 * Callbacks for the three VPN connection states: connected, connecting, disconnected.
 */
package gama.vpn.tech.NewHelper;

public interface ConditionListenerNew {
    void onConnected();
    void onConnecting();
    void onDisconnected();
}
