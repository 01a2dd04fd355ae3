// Stand-in for the host's UEP behaviour event base: a builder for the fields the code sets; emit() keeps and
// prints the event.
package com.alipay.mobile.uep.event;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UEPBehavior {
    public enum CombineType {
        CombineTypeMix
    }

    protected final String description;

    protected UEPBehavior(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected final long timestamp;
        protected CombineType combineType;
        protected UEPPageEvent.PageType pageType;
        protected final Map<String, String> params = new LinkedHashMap<>();
        protected boolean addManualSpm;
        protected String spm;
        protected String scm;
        protected String bizCode;

        protected Builder(long timestamp) {
            this.timestamp = timestamp;
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        public T combine(CombineType type) {
            this.combineType = type;
            return self();
        }

        public T pageType(UEPPageEvent.PageType type) {
            this.pageType = type;
            return self();
        }

        public T params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return self();
        }

        public T addManualSpm(boolean add) {
            this.addManualSpm = add;
            return self();
        }

        public T spm(String spm) {
            this.spm = spm;
            return self();
        }

        public T scm(String scm) {
            this.scm = scm;
            return self();
        }

        public T bizCode(String bizCode) {
            this.bizCode = bizCode;
            return self();
        }

        protected String describe(String kind) {
            return kind + " spm=" + spm + " scm=" + scm + " bizCode=" + bizCode + " combine=" + combineType
                    + " pageType=" + pageType + " manualSpm=" + addManualSpm + " ts=" + timestamp + " params=" + params;
        }

        public abstract UEPBehavior build();

        public void emit() {
            LoggerFactory.record("uep", build().toString());
        }
    }
}
