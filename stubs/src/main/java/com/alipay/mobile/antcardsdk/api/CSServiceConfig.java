// Stand-in for the card SDK's CSServiceConfig: a business's registration config (bizCode, engine launch
// options and config, free options); built with CSServiceConfig.Builder.
package com.alipay.mobile.antcardsdk.api;

import org.json.JSONObject;

import java.util.Map;

public class CSServiceConfig {
    private String bizCode;
    private Map<String, JSONObject> launchOptions;
    private Map<String, Object> launchConfig;
    private Map<String, Object> options;

    public String getBizCode() {
        return bizCode;
    }

    public Map<String, JSONObject> getLaunchOptions() {
        return launchOptions;
    }

    public Map<String, Object> getLaunchConfig() {
        return launchConfig;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "CSServiceConfig{bizCode=" + bizCode + ", launchOptions=" + (launchOptions == null ? null : launchOptions.keySet())
                + ", launchConfig=" + launchConfig + ", options=" + options + "}";
    }

    public static class Builder {
        private String bizCode;
        private Map<String, JSONObject> launchOptions;
        private Map<String, Object> launchConfig;
        private Map<String, Object> options;

        public Builder setBizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder setLaunchOptions(Map<String, JSONObject> launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public Builder setLaunchConfig(Map<String, Object> launchConfig) {
            this.launchConfig = launchConfig;
            return this;
        }

        public Builder setOptions(Map<String, Object> options) {
            this.options = options;
            return this;
        }

        public CSServiceConfig build() {
            CSServiceConfig config = new CSServiceConfig();
            config.bizCode = bizCode;
            config.launchOptions = launchOptions;
            config.launchConfig = launchConfig;
            config.options = options;
            return config;
        }
    }
}
