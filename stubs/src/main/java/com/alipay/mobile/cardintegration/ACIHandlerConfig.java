// Stand-in for the host card-integration handler set a host hands to ACIHandlerAdapter.mergeWithConfig.
package com.alipay.mobile.cardintegration;

import com.alipay.mobile.cardintegration.protocol.ACIAppACJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIAppMyJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIContextHandler;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadHandler;
import com.alipay.mobile.cardintegration.protocol.ACIFontHandler;
import com.alipay.mobile.cardintegration.protocol.ACIImageHandler;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsHandler;

public class ACIHandlerConfig {
    private ACIContextHandler contextHandler;
    private ACIImageHandler imageHandler;
    private ACIFontHandler fontHandler;
    private ACIDownloadHandler downloadHandler;
    private ACIStatisticsHandler statisticsHandler;
    private ACIAppACJSAPIHandler appACJSAPIHandler;
    private ACIAppMyJSAPIHandler appMyJSAPIHandler;

    public ACIHandlerConfig setContextHandler(ACIContextHandler handler) { contextHandler = handler; return this; }

    public ACIHandlerConfig setImageHandler(ACIImageHandler handler) { imageHandler = handler; return this; }

    public ACIHandlerConfig setFontHandler(ACIFontHandler handler) { fontHandler = handler; return this; }

    public ACIHandlerConfig setDownloadHandler(ACIDownloadHandler handler) { downloadHandler = handler; return this; }

    public ACIHandlerConfig setStatisticsHandler(ACIStatisticsHandler handler) { statisticsHandler = handler; return this; }

    public ACIHandlerConfig setAppACJSAPIHandler(ACIAppACJSAPIHandler handler) { appACJSAPIHandler = handler; return this; }

    public ACIHandlerConfig setAppMyJSAPIHandler(ACIAppMyJSAPIHandler handler) { appMyJSAPIHandler = handler; return this; }

    public ACIContextHandler getContextHandler() { return contextHandler; }

    public ACIImageHandler getImageHandler() { return imageHandler; }

    public ACIFontHandler getFontHandler() { return fontHandler; }

    public ACIDownloadHandler getDownloadHandler() { return downloadHandler; }

    public ACIStatisticsHandler getStatisticsHandler() { return statisticsHandler; }

    public ACIAppACJSAPIHandler getAppACJSAPIHandler() { return appACJSAPIHandler; }

    public ACIAppMyJSAPIHandler getAppMyJSAPIHandler() { return appMyJSAPIHandler; }
}
