package com.ixlatia.org.dto;

/**
 * One saved server: its kind, label, subscription id and the whole proxy config. Gson stores it in
 * MMKV as is.
 */
public class ServerConfig {
    private EConfigType configType;
    private String remarks;
    private String subscriptionId;
    private V2rayConfig fullConfig;

    public static final class Companion {
        public static ServerConfig create(EConfigType configType) {
            ServerConfig config = new ServerConfig();
            config.configType = configType;
            return config;
        }
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public V2rayConfig getFullConfig() {
        return fullConfig;
    }

    public void setFullConfig(V2rayConfig fullConfig) {
        this.fullConfig = fullConfig;
    }
}
