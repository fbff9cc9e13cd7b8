/*
 * Notified when DisconnecHelper finishes its stop sequence and final delay.
 */
package gama.vpn.tech.NewHelper;

public interface OnDisconnectionListener {
    public void onDisconnected();
}
