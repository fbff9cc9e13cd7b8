package gama.vpn.tech.GeneralAppApi;

/**
 * A VPN server from the backend; config is the proxy JSON config as a string.
 */
public class GetServerDTO {
    private String id;
    private String location;
    private String config;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getConfig() {
        return config;
    }
}
