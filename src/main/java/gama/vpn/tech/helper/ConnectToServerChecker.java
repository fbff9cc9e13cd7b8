package gama.vpn.tech.helper;

/**
 * Which kind of tunnel is up: the user's VPN server or the ad server.
 */
public class ConnectToServerChecker {
    public static boolean isConnectedToNormalServer;
    public static boolean isConnectedToAdServer;
}
