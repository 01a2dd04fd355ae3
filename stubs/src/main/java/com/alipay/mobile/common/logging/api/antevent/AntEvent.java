// Stand-in for the host's AntEvent: an event record that is kept and printed when sent.
package com.alipay.mobile.common.logging.api.antevent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class AntEvent {
    private final String eventId;
    private final String bizType;
    private final int loggerLevel;
    private final Map<String, String> extParams;

    private AntEvent(Builder b) {
        this.eventId = b.eventId;
        this.bizType = b.bizType;
        this.loggerLevel = b.loggerLevel;
        this.extParams = new LinkedHashMap<>(b.extParams);
    }

    public void send() {
        LoggerFactory.record("antevent", "event=" + eventId + " bizType=" + bizType + " level=" + loggerLevel + " ext=" + extParams);
    }

    public static class Builder {
        private String eventId;
        private String bizType;
        private int loggerLevel = 2;
        private final Map<String, String> extParams = new LinkedHashMap<>();

        public Builder setEventID(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public Builder addExtParam(String key, String value) {
            extParams.put(key, value);
            return this;
        }

        public AntEvent build() {
            return new AntEvent(this);
        }
    }
}
