/*
 * Top level of the general app answer; callers read the three parts through getData, as
 * AdServerHelper saves data.serverAdDTO. A key absent from the JSON leaves its getter returning
 * null.
 */
package gama.vpn.tech.GeneralAppApi;

/**
 * Gson target of the backend's general app answer: {"data":{"serverDTO":..,"appSettingDTO":..,"serverAdDTO":..}}.
 */
public class GetGeneralAppDetails {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private GetServerDTO serverDTO;
        private GetAppSetting appSettingDTO;
        private GetAdServerDTO serverAdDTO;

        public GetServerDTO getServerDTO() {
            return serverDTO;
        }

        public GetAppSetting getAppSettingDTO() {
            return appSettingDTO;
        }

        public GetAdServerDTO getServerAdDTO() {
            return serverAdDTO;
        }
    }
}
