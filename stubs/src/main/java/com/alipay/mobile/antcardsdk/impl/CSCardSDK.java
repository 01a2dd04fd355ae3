// Stand-in for the card SDK's CSCardSDK: the per-business card SDK the card service hands its calls to.
// A business's SDK implementation overrides every method.
package com.alipay.mobile.antcardsdk.impl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSCardExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSDisplayHandler;
import com.alipay.mobile.antcardsdk.api.CSEngineExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.antcardsdk.api.base.CSCallback;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngine;

import java.util.List;
import java.util.Map;

public abstract class CSCardSDK {

    public CSCardSDK() {
    }

    public abstract void registerWithConfig(CSServiceConfig config) throws CSException;

    public abstract void destroyBiz();

    /** Prepares (launches) the render of the given template type. */
    public abstract void prepareRenderForBiz(String renderType) throws CSException;

    public abstract void registerCSCardProvider(CSCardProvider cardProvider) throws CSException;

    public abstract void setEngineExceptionListenerForBiz(CSEngineExceptionListener listener) throws CSException;

    public abstract List<CSCardInstance> process(List<CSCard> cards, List<CSTemplateInfo> templateInfos, CSProcessOption option)
            throws CSException;

    public abstract View createView(Context context, int cardType) throws CSException;

    public abstract void bindView(Context context, View view, CSCardInstance cardInstance, CSEventListener eventListener,
                                  CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) throws CSException;

    public abstract View getView(Context context, View view, CSCardInstance cardInstance, CSEventListener eventListener,
                                 CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) throws CSException;

    public abstract void bindView(Context context, View view, CSCardInstance cardInstance, String identifier,
                                  CSDisplayHandler displayHandler) throws CSException;

    public abstract View getView(Context context, View view, CSCardInstance cardInstance, String identifier,
                                 CSDisplayHandler displayHandler) throws CSException;

    public abstract AbsListView.OnScrollListener optimizeListView(AbsListView.OnScrollListener listener) throws CSException;

    public abstract RecyclerView.OnScrollListener optimizeRecyclerView(RecyclerView.OnScrollListener listener) throws CSException;

    public abstract CNKEngine queryCNKEngine();

    public abstract void clearFirstScreenCache();

    public abstract void setCustomUnits(Map<String, Float> units, CSCallback callback) throws CSException;
}
