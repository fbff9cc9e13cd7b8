package gama.vpn.tech.GeneralAppApi;

/**
 * An ad server from the backend, in the same shape as a VPN server: id, location and config.
 */
public class GetAdServerDTO extends GetServerDTO {
}
