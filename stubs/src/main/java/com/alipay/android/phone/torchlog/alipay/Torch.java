// Stand-in for the host's Torch page binding: bind() keeps the page's spm, biz code and ext params, and the
// page's log event goes through the bound listener (which may change its ext params) before it is kept and printed.
package com.alipay.android.phone.torchlog.alipay;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Torch {
    private static final Map<Object, PageBinder> BOUND = new WeakHashMap<>();

    public static PageBinder forPage(Object page) {
        return new PageBinder(page);
    }

    /** The last binding made for page, or null. */
    public static synchronized PageBinder getBinding(Object page) {
        return BOUND.get(page);
    }

    public interface OnEventListener {
        void onEvent(LogEvent event);
    }

    public static class LogEvent {
        private final String spm;
        private final String bizCode;
        private Map<String, String> extParam;

        LogEvent(String spm, String bizCode, Map<String, String> extParam) {
            this.spm = spm;
            this.bizCode = bizCode;
            this.extParam = extParam;
        }

        public String getSpm() {
            return spm;
        }

        public String getBizCode() {
            return bizCode;
        }

        public Map<String, String> getExtParam() {
            return extParam;
        }

        public void setExtParam(Map<String, String> extParam) {
            this.extParam = extParam != null ? new LinkedHashMap<>(extParam) : new LinkedHashMap<>();
        }
    }

    public static class PageBinder {
        private final Object page;
        private String bizCode;
        private String spm;
        private boolean addManualSpm;
        private final Map<String, String> extParams = new LinkedHashMap<>();
        private OnEventListener listener;

        PageBinder(Object page) {
            this.page = page;
        }

        public PageBinder setBizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public PageBinder addExtParam(Map<String, String> params) {
            if (params != null) {
                extParams.putAll(params);
            }
            return this;
        }

        public PageBinder addManualSpm(boolean addManualSpm) {
            this.addManualSpm = addManualSpm;
            return this;
        }

        public PageBinder setSpm(String spm) {
            this.spm = spm;
            return this;
        }

        public PageBinder setLogEventListener(OnEventListener listener) {
            this.listener = listener;
            return this;
        }

        public void bind() {
            synchronized (Torch.class) {
                BOUND.put(page, this);
            }
            LogEvent event = new LogEvent(spm, bizCode, new LinkedHashMap<>(extParams));
            if (listener != null) {
                listener.onEvent(event);
            }
            LoggerFactory.record("torch", "page bind " + page.getClass().getSimpleName() + " spm=" + spm + " bizCode=" + bizCode
                    + " manualSpm=" + addManualSpm + " ext=" + event.getExtParam());
        }
    }
}
