// Stand-in for the host's SpmBehavior: builds a click or exposure record that is kept and printed.
package com.alipay.android.phone.wallet.spmtracker;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpmBehavior {
    public static class Builder {
        private final String spm;
        private String bizCode;
        private Object page;
        private String scm;
        private String entityId;
        private final Map<String, String> extParams = new LinkedHashMap<>();

        public Builder(String spm) {
            this.spm = spm;
        }

        public Builder setBizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder setPage(Object page) {
            this.page = page;
            return this;
        }

        public Builder setScm(String scm) {
            this.scm = scm;
            return this;
        }

        public Builder setEntityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder setExtParams(Map<String, String> extParams) {
            if (extParams != null) {
                this.extParams.putAll(extParams);
            }
            return this;
        }

        private String describe(String kind) {
            return kind + " spm=" + spm + " bizCode=" + bizCode + " page=" + page + " scm=" + scm + " entityId=" + entityId
                    + " ext=" + extParams;
        }

        public void click() {
            LoggerFactory.record("spm", describe("click"));
        }

        public void exposure() {
            LoggerFactory.record("spm", describe("exposure"));
        }
    }
}
