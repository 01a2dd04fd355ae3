// Stand-in for the card SDK's CSService: the host's card service base class. The service implementation supplies
// every operation; the host framework calls create/destroy, which run the onCreate/onDestroy hooks.
package com.alipay.mobile.antcardsdk.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.alipay.mobile.antcardsdk.api.base.CSCallback;
import com.alipay.mobile.antcardsdk.api.base.Callback;
import com.alipay.mobile.antcardsdk.api.model.CSPageRequest;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryDyanmciResult;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryOption;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryRemoteTemplateRequest;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryRemoteTemplatesResult;
import com.alipay.mobile.cardintegration.ACIHandlerConfig;

import java.util.List;
import java.util.Map;

public abstract class CSService {
    private boolean created;

    public CSService() {
    }

    /** Called by the host framework when the service is set up. Runs onCreate once. */
    public final synchronized void create(Bundle bundle) {
        if (!created) {
            created = true;
            onCreate(bundle);
        }
    }

    /** Called by the host framework when the service is torn down. Runs onDestroy if onCreate ran. */
    public final synchronized void destroy(Bundle bundle) {
        if (created) {
            created = false;
            onDestroy(bundle);
        }
    }

    protected abstract void onCreate(Bundle bundle);

    protected abstract void onDestroy(Bundle bundle);

    public abstract String registerWithConfig(CSServiceConfig config) throws CSException;

    public abstract void registerEngineHandlers(ACIHandlerConfig handlerConfig);

    public abstract void registerT2Listener(String pageId, CSPageT2Listener listener);

    public abstract void unregisterT2Listener(String pageId);

    public abstract void destroyBiz(String bizCode, String identifier) throws CSException;

    public abstract void prepareRenderForBiz(String bizCode, String identifier) throws CSException;

    public abstract void registerCSCardProvider(String bizCode, CSCardProvider cardProvider) throws CSException;

    public abstract void setEngineExceptionListenerForBiz(String bizCode, CSEngineExceptionListener listener) throws CSException;

    public abstract void fetchExposureInfo(View view, CSManualLogHandler handler);

    public abstract List<CSCardInstance> process(List<CSCard> cards, CSProcessOption option) throws CSException;

    public abstract List<CSCardInstance> process(List<CSCard> cards, List<CSTemplateInfo> templateInfos, CSProcessOption option) throws CSException;

    public abstract CSProcessResult getProcessResult(List<CSCard> cards, List<CSTemplateInfo> templateInfos, CSProcessOption option) throws CSException;

    public abstract View createView(Context context, String bizCode, int cardType) throws CSException;

    public abstract void bindView(Context context, View view, String bizCode, CSCardInstance cardInstance, CSEventListener eventListener,
                                  CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) throws CSException;

    public abstract View getView(Context context, View view, String bizCode, CSCardInstance cardInstance, CSEventListener eventListener,
                                 CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) throws CSException;

    public abstract void bindView(Context context, View view, String bizCode, CSCardInstance cardInstance, String identifier,
                                  CSDisplayHandler displayHandler) throws CSException;

    public abstract View getView(Context context, View view, String bizCode, CSCardInstance cardInstance, String identifier,
                                 CSDisplayHandler displayHandler) throws CSException;

    public abstract AbsListView.OnScrollListener optimizeListView(String bizCode, AbsListView.OnScrollListener listener) throws CSException;

    public abstract RecyclerView.OnScrollListener optimizeRecyclerView(String bizCode, RecyclerView.OnScrollListener listener) throws CSException;

    public abstract void downloadTemplates(List<CSTemplateInfo> templateInfos, CSRequestTemplate request, CSDownloadTemplateListener listener);

    public abstract CSQueryRemoteTemplatesResult queryRemoteTemplates(List<CSQueryRemoteTemplateRequest> requests, CSQueryOption option);

    public abstract List<CSTemplateInfo> queryLocalTemplates(List<String> templateIds, String bizCode);

    public abstract List<CSQueryDyanmciResult> queryLocalAsset(String bizCode, String templateId, String name);

    public abstract void sendWidgetEvent(View view, Map<String, Object> widgetData, String eventName, Map<String, Object> params, CSCallback callback);

    public abstract void setCustomUnits(Map<String, Float> units, String bizCode);

    public abstract void setCustomUnits(Map<String, Float> units, String bizCode, CSCallback callback);

    public abstract boolean openPage(CSPageRequest request);

    public abstract void executeMethod(String method, Map<String, Object> params, Callback callback);

    public abstract void startT2(String pageId);

    public abstract void endT2(String pageId);

    public abstract void clearFirstScreenCache(String bizCode);

    public abstract void sendAppJSEvent(String eventName, Map<String, Object> params, String bizCode);

    public abstract void fontLevelDidChangeTo(String bizCode, int level) throws CSException;
}
