package gama.vpn.tech.Api;

/**
 * Gson target of the IP lookup; field names are the lookup's JSON keys.
 */
public class IpApiResponse {
    private String regionName;
    private String city;
    private String isp;
    private String org;
    private String countryCode;

    public String getRegionName() {
        return regionName;
    }

    public String getCity() {
        return city;
    }

    public String getIsp() {
        return isp;
    }

    public String getOrg() {
        return org;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
