/*
 * Exit and retry callbacks for the server-not-found log dialog; both are required.
 */
package gama.vpn.tech.NewHelper;

public interface ServerNotFoundFailLogListener {

    void onExit();
    void onRetry();

}
