// Stand-in for the card SDK's CSProcessOption: the options of one process() call (biz, page, sync mode, styles,
// providers) plus a free ext map; built with CSProcessOption.Builder.
package com.alipay.mobile.antcardsdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CSProcessOption {
    /** Supplies the process provider lazily when none was set directly. */
    public interface CSProcessOptionProvider {
        CSProcessProvider getProcessProvider();
    }

    public enum ProcessLoadType {
        ProcessLoadType_normal,
        ProcessLoadType_fristScreen
    }

    public static class ProcessStyle {
        public ProcessLoadType loadType;

        public ProcessStyle() {
        }

        public ProcessStyle(ProcessLoadType loadType) {
            this.loadType = loadType;
        }
    }

    private String bizCode;
    private String pageId;
    private boolean sync;
    private boolean downLoadCard;
    private boolean mainEnable;
    private Context context;
    private String cardStyles;
    private String mockDefaultTplType;
    private CSProcessProvider processProvider;
    private CSProcessOptionProvider optionProvider;
    private CSJSApiListener jsApiListener;
    private ProcessStyle processStyle;
    private CSProcessResult processResult;
    private final Map<String, Object> ext = Collections.synchronizedMap(new HashMap<>());

    public String getBizCode() {
        return bizCode;
    }

    public String getPageId() {
        return pageId;
    }

    public boolean getSync() {
        return sync;
    }

    public boolean getDownLoadCard() {
        return downLoadCard;
    }

    public boolean getMainEnable() {
        return mainEnable;
    }

    public Context getContext() {
        return context;
    }

    public String getCardStyles() {
        return cardStyles;
    }

    public String getMockDefaultTplType() {
        return mockDefaultTplType;
    }

    public CSProcessProvider getProcessProvider() {
        if (processProvider == null && optionProvider != null) {
            return optionProvider.getProcessProvider();
        }
        return processProvider;
    }

    public CSJSApiListener getJsApiListener() {
        return jsApiListener;
    }

    public ProcessStyle getProcessStyle() {
        return processStyle;
    }

    public CSProcessResult getProcessResult() {
        return processResult;
    }

    public void setProcessResult(CSProcessResult processResult) {
        this.processResult = processResult;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    /** A copy with the same settings and its own ext map holding the same entries. */
    public CSProcessOption copy() {
        CSProcessOption o = new CSProcessOption();
        o.bizCode = bizCode;
        o.pageId = pageId;
        o.sync = sync;
        o.downLoadCard = downLoadCard;
        o.mainEnable = mainEnable;
        o.context = context;
        o.cardStyles = cardStyles;
        o.mockDefaultTplType = mockDefaultTplType;
        o.processProvider = processProvider;
        o.optionProvider = optionProvider;
        o.jsApiListener = jsApiListener;
        o.processStyle = processStyle;
        o.processResult = processResult;
        synchronized (ext) {
            o.ext.putAll(ext);
        }
        return o;
    }

    @Override
    public String toString() {
        return "CSProcessOption{bizCode=" + bizCode + ", pageId=" + pageId + ", sync=" + sync + ", ext=" + ext.keySet() + "}";
    }

    public static class Builder {
        private final CSProcessOption option = new CSProcessOption();

        public Builder setBizCode(String bizCode) {
            option.bizCode = bizCode;
            return this;
        }

        public Builder setPageId(String pageId) {
            option.pageId = pageId;
            return this;
        }

        public Builder setSync(boolean sync) {
            option.sync = sync;
            return this;
        }

        public Builder setDownLoadCard(boolean downLoadCard) {
            option.downLoadCard = downLoadCard;
            return this;
        }

        public Builder setMainEnable(boolean mainEnable) {
            option.mainEnable = mainEnable;
            return this;
        }

        public Builder setContext(Context context) {
            option.context = context;
            return this;
        }

        public Builder setCardStyles(String cardStyles) {
            option.cardStyles = cardStyles;
            return this;
        }

        public Builder setMockDefaultTplType(String tplType) {
            option.mockDefaultTplType = tplType;
            return this;
        }

        public Builder setProvider(CSProcessProvider provider) {
            option.processProvider = provider;
            return this;
        }

        public Builder setProvider(CSProcessOptionProvider provider) {
            option.optionProvider = provider;
            return this;
        }

        public Builder setJsApiListener(CSJSApiListener listener) {
            option.jsApiListener = listener;
            return this;
        }

        public Builder setProcessStyle(ProcessStyle style) {
            option.processStyle = style;
            return this;
        }

        public CSProcessOption build() {
            return option.copy();
        }
    }
}
