package gama.vpn.tech.helper;

/**
 * Tells whether a log reached the backend.
 */
public interface LogStateListener {
    void onResponseLog();
    void onErrorResponseLog();
}
