/*
 * Retry callback from DialogHelper's network error dialog, called after dismissal.
 */
package gama.vpn.tech.NewHelper;

public interface NetworkErrorListener {
    void onRetry();
}
