/*
 * Hosts one dynamically loaded IEmbedView inside a Cube widget container. createView uses the
 * "ext" map to find the app in ACAppCache and the render instance. It then loads the embed view
 * class that the app's component manager registers for "cube_component_type", calls onCreate,
 * emits a "created" widget event, and adds the returned view as a child. Later,
 * updateComponentData merges attributes and forwards the whole set as a render update, and
 * invokeComponentMethod forwards script calls as messages; both go through main-thread tasks.
 * Scene appear and disappear become resume and pause on the view, and destroy tears the view down
 * and clears the cached instance.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngine;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorDefines;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPageMonitorEvent;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPageMonitorManager;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.framework.BundleContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.JSCallback;
import com.antfin.cube.cubecore.component.widget.CKBaseEmbedEventContainer;
import com.antfin.cube.platform.api.JsMethod;
import com.antfin.cube.platform.component.ICKComponentProtocolExt;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HComponent extends CKBaseEmbedEventContainer implements ICKComponentProtocolExt {

    private static final String LOG_TAG = "B2HComponent";

    /**
     * The only embed view this container ever holds; getOrCreateComponent sets it once and destroy
     * clears it. getComponent and the create path read it under a lock on this, but
     * onSceneLifeCycleChanged reads it, and destroy clears it, without that lock.
     */
    private IEmbedView mEmbedComponent;

    /**
     * Full map given to createView; it is passed on to a B2HEmbedView through setB2HInstanceData.
     */
    private Map<String, Object> mCreateData;

    private ACMicroAppInterface mApp;
    private CNKRenderInstance mRenderInstance;
    private String mViewId;
    /**
     * Component type read from ext and passed as the tag argument of getView. It is assigned
     * before the type is checked, so it can be null or empty.
     */
    private String mTag;
    /**
     * Attributes accumulated across updateComponentData calls, with later values overwriting
     * earlier keys; for example {a:1} followed by {b:2} renders {a:1,b:2}.
     */
    Map<String, Object> mAttrs = new HashMap<>();

    public B2HComponent(Context context) {
        super(context);
        // Tells the view system this container paints nothing itself; only its children draw.
        setWillNotDraw(true);
    }

    @Override
    public View createView(Map<String, Object> data, View view, int viewWidth, int viewHeight) {
        // Null data returns the bare container without setting any state.
        if(data == null ) {
            return this;
        }

        mCreateData = data;
        CSLogger.info(LOG_TAG, "createView:" + data + " view:" + view + " width:" + viewWidth + " height:" + viewHeight);

        Object ext = data.get("ext");
        // Without an ext map, nothing is resolved or created and the empty container is returned,
        // although mCreateData has already been stored.
        if( !(ext instanceof Map) ) {
            return this;
        }

        ACAppCache cache = ACAppCache.INSTANCE;
        mApp = cache.getApp((String) ((Map<?,?>)ext).get("appInstanceId"));

        //init render instance by widget instanceId
        mRenderInstance = CNKPageInstanceManager.instanceManager().findRenderInstance((String) ((Map<?,?>) ext).get("instanceId"));

        mViewId = (String) ((Map<?,?>) ext).get("vNodeId");

        // Unlike the other failure paths, a missing app or render instance makes createView return
        // null instead of this.
        if (mApp == null || mRenderInstance == null) {
            CSLogger.error(LOG_TAG, "mApp or mRenderInstance is null, something wrong!");
            return null;
        }

        // Any exception while loading or creating the view is reported through reportException
        // with sub-code 10, and the container is still returned.
        try {
            IEmbedView embedView = getOrCreateComponent((Map) ext);
            if (embedView != null) {
                handleComponentSetContext(embedView);
                handleComponentCreation(data, embedView, viewWidth, viewHeight);
            }
        } catch (Exception e) {
            CSLogger.error(LOG_TAG, "Error creating component");
            reportException(10, e.getMessage());
        }

        return this;
    }

    /**
     * Builds a page monitor event with code 62005. It adds pageId and bizCode only when the render
     * instance and app are known, and always adds the message and the sub-code as a string.
     */
    private void reportException(int subCode, String message) {
        CNKPageMonitorEvent event = new CNKPageMonitorEvent();
        event.monitorCode = CNKMonitorDefines.CNKMonitorCode.CNKPageMonitorCode_62005;
        event.params = new HashMap<>();
        if (mRenderInstance != null) {
            event.params.put("pageId", mRenderInstance.getPageInstanceId());
        }
        if (mApp != null) {
            event.params.put("bizCode", mApp.getGmrBizCode());
        }
        event.params.put("message", message);
        event.params.put("subCode", String.valueOf(subCode));
        CNKPageMonitorManager.getInstance().commitBatchEvent(event);
    }

    private void handleComponentSetContext(IEmbedView component) {
        // Only a B2HEmbedView receives the back-reference to this container and the create data;
        // other IEmbedView types skip this step.
        if (!(component instanceof B2HEmbedView)) {
            return;
        }
        B2HEmbedView embedView = (B2HEmbedView) component;
        embedView.setB2HInstance(this);
        embedView.setB2HInstanceData(mCreateData);
    }

    private void handleComponentCreation(Map<String, Object> data, IEmbedView component, int viewWidth, int viewHeight) {

        //params for embedView onCreate()
        Map<String, String> params = new HashMap<>();
        // mApp and mRenderInstance are known to be non-null here, because createView returns early
        // otherwise.
        params.put("appInstanceId", mApp.getAppEngineId());
        params.put("instanceId", mRenderInstance.getPageInstanceId());
        params.put("viewId", mViewId);
        //widgetId
        if( data.containsKey("attrs") ) {
            // attrs must be a Map and its id a String, or the casts throw; such an exception is
            // outside the local try blocks and ends up in createView's catch.
            Map attrs = (Map)data.get("attrs");
            if( attrs.containsKey("id") ) {
                params.put("id", (String)attrs.get("id"));
            }
        }

        CSLogger.info(LOG_TAG,"component onCreate:"+params);
        // If onCreate throws, the method returns before the "created" event is sent, so no view is
        // added.
        try{
        component.onCreate(params);
        } catch (Exception e ) {
            CSLogger.info(LOG_TAG, "embedVew create failed "+e.getMessage());
            return;
        }
        //invoke on create callback
        CNKEngine.sendWidgetEvent(component, data, "created", Collections.unmodifiableMap(params), null);

        // Reached only after a successful onCreate and the "created" event, which received an
        // unmodifiable view of params.
        try {
            Map params1 = new HashMap<String, String>();
            params1.put("id", mViewId);
            mRealInnerView = component.getView(viewWidth, viewHeight, "", mTag, params1);
            if (mRealInnerView != null) {
                ViewGroup.LayoutParams rootViewLayoutParams = mRealInnerView.getLayoutParams();
                // When the embed view's root has no layout params, it fills the container in both
                // directions.
                if (rootViewLayoutParams == null) {
                    rootViewLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                }
                this.addView(mRealInnerView, rootViewLayoutParams);
                // onAttachedToWebView is called only after the view has been added as a child.
                component.onAttachedToWebView();

            } else {
                CSLogger.error(LOG_TAG, "Component view creation failed");
            }
        } catch (Exception e) {
            CSLogger.error(LOG_TAG, "Component view get or attach failed, " + e.getMessage());
        }

    }

    private IEmbedView getComponent() {
        // Locking on this makes the read see an instance published inside getOrCreateComponent's
        // synchronized block.
        synchronized (this) {
            return mEmbedComponent;
        }
    }

    /*
     * Lazily loads and instantiates the embed view class registered for the component type.
     */
    private IEmbedView getOrCreateComponent(Map ext) {
        synchronized (this) {
            if (ext == null) {
                return null;
            }
            // Returns the existing instance, so a second createView neither reloads the class nor
            // builds a new view.
            if (mEmbedComponent != null) {
                return mEmbedComponent;
            }

            try {
                // A null or empty type creates nothing and the method returns null.
                String type =  (String) ext.get("cube_component_type");
                mTag = type;

                if (!TextUtils.isEmpty(type)) {
                    B2HComponentInfo info = mApp.getComponentManager().getComponentInfo(type);
                    if (info != null) {
                        CSLogger.info(LOG_TAG, "getOrCreateComponent success! tag info:" + info);
                        // Starts with this class's own loader; a non-empty bundle name first loads
                        // that bundle and then switches to its class loader.
                        ClassLoader cl = this.getClass().getClassLoader();

                        String bundle = info.getBundleName();
                        if (!TextUtils.isEmpty(bundle)) {
                            BundleContext bundleContext = LauncherApplicationAgent.getInstance().getBundleContext();

                            bundleContext.loadBundle(bundle);
                            cl = bundleContext.findClassLoaderByBundleName(bundle);
                        }
                        String className = info.getClassName();
                        if (!TextUtils.isEmpty(className)) {
                            // Needs a no-argument constructor; a class that is not an IEmbedView
                            // fails the cast, which the catch below absorbs, leaving
                            // mEmbedComponent null.
                            mEmbedComponent = (IEmbedView) cl.loadClass(className).getDeclaredConstructor().newInstance();
                            CSLogger.info(LOG_TAG, "getOrCreateComponent: component:" + mEmbedComponent.hashCode() + " view: className:" + info.getClassName());
                        }
                    } else {
                        CSLogger.info(LOG_TAG, "getOrCreateComponent fail! tag:" + type);
                    }
                }
            } catch (Exception e) {
                // Every failure is only logged; the method then returns mEmbedComponent, which is
                // still null if creation did not finish.
                CSLogger.error("component", e);
            }

            return mEmbedComponent;
        }
    }

    @Override
    public float[] sizeOfView(Object data, Map<String, String> styles, Map<String, Object> attrs, int width, int height) {
        CSLogger.info(LOG_TAG, "sizeOfView:" + this.hashCode() + "width:" + width + " height:" + height);
        CSLogger.warn(LOG_TAG, "not supported on embed view!");
        // An empty array is returned instead of a width and height, because this container does no
        // measuring.
        return new float[0];
    }

    @Override
    public void reset() {
        CSLogger.warn(LOG_TAG, "reset not supported on embed view");
    }

    public boolean canReuse() {
        CSLogger.warn(LOG_TAG, "canReuse not supported on embed view");
        return false;
    }

    @Override
    public void updateComponentData(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // Attributes are merged even before the embed view exists, so the first update after
        // creation carries everything received so far.
        IEmbedView embedView = getComponent();

        CSLogger.info(LOG_TAG, "updateComponentData data:" + data);
        Object attrs = data.get("attrs");
        if (attrs instanceof Map) {
            mAttrs.putAll((Map) attrs);
        }

        if (embedView != null) {
            // The callback for render replies only logs them, so nothing from here reaches script
            // code.
            dispatchOnReceivedRender(embedView, new JSONObject(mAttrs), new B2HComponent$1(this));
        }
    }

    @Override
    @JsMethod
    public void invokeComponentMethod(String method, Object args, JSCallback call) {
        IEmbedView embedView = getComponent();
        // Calls made before creation or after destroy are dropped with a warning, and call is
        // never invoked.
        if (embedView == null) {
            CSLogger.warn(LOG_TAG, "invokeComponentMethod Component is null");
            return;
        }

        CSLogger.info(LOG_TAG, "invokeComponentMethod method:" + method + " " + this.hashCode() + " args:" + (args != null ? args.toString() : "null"));

        // Null or non-Map args also return without invoking call.
        if (!(args instanceof Map)) {
            CSLogger.warn(LOG_TAG, "invokeComponentMethod args is not Map");
            return;
        }

        // Replies from the view reach call through B2HComponent$2, which respects keepCallback.
        dispatchOnReceivedMessage(embedView, method, new JSONObject((Map<String, Object>) args), new B2HComponent$2(this, call));
    }

    @Override
    public boolean onActivityBack() {
        CSLogger.info(LOG_TAG, "onActivityBack");
        return false;
    }

    @Override
    public void onActivityCreate() {
        CSLogger.info(LOG_TAG, "onActivityCreate");
    }

    @Override
    public void onActivityDestroy() {
        CSLogger.info(LOG_TAG, "onActivityDestroy");
    }

    @Override
    public void onActivityPause() {
        CSLogger.info(LOG_TAG, "onActivityPause");
    }

    @Override
    public void onActivityResume() {
        CSLogger.info(LOG_TAG, "onActivityResume");
    }

    @Override
    public void onActivityStart() {
        CSLogger.info(LOG_TAG, "onActivityStart");
    }

    @Override
    public void onActivityStop() {
        CSLogger.info(LOG_TAG, "onActivityStop");
    }

    @Override
    public void onSceneLifeCycleChanged(SceneLifecycle type) {
        CSLogger.info(LOG_TAG, "onSceneLifeCycleChanged");
        if (type == null) {
            CSLogger.error("widget", "unknown message");
            return;
        }

        // Only appear and disappear are forwarded to the view, as resume and pause.
        switch (type) {
            case OnAppear:
                if (mEmbedComponent != null) {
                    mEmbedComponent.onWebViewResume();
                }
                break;

            case OnDisappear:
                if (this.mEmbedComponent != null) {
                    this.mEmbedComponent.onWebViewPause();
                }
                break;

            // Any other lifecycle value is only logged as an error.
            default:
                CSLogger.error("widget", "unknown message");
                break;
        }
    }

    @Override
    public void destroy() {
        CSLogger.info(LOG_TAG, "onDestroy");
        // If onDestroy throws, the clearing below is skipped and the instance stays cached.
        try {
            IEmbedView view = getComponent();
            if (view != null) {
                view.onDestroy();
            }

            // Clearing the field lets a later createView build a fresh instance through
            // getOrCreateComponent.
            mEmbedComponent = null;
        } catch (Throwable e) {
            CSLogger.info(LOG_TAG, "destroyView occurs error!" + e.getMessage());
        }
    }

    @JsMethod
    public void play() {
        CSLogger.info(LOG_TAG, "play");
        // An empty map passes the Map check, and the null callback means the view's reply is
        // dropped.
        invokeComponentMethod("play", new HashMap<String, Object>(), null);
    }

    @JsMethod
    public void stop() {
        CSLogger.info(LOG_TAG, "stop");
        invokeComponentMethod("stop", new HashMap<String, Object>(), null);
    }

    /**
     * dispatch data and message, which switch to main thread!
     *
     */
    private void dispatchOnReceivedRender(final IEmbedView embedView, final JSONObject data, final BridgeCallback bridgeCallback) {
        // B2HComponent$3 turns exceptions from onReceivedRender into error responses on
        // bridgeCallback instead of letting them reach the caller.
        B2HComponent$3 command = new B2HComponent$3(this, embedView, data, bridgeCallback);
        ExecutorUtils.runOnMain(command);
    }

    private void dispatchOnReceivedMessage(final IEmbedView embedView, final String actionParams, final JSONObject data, final BridgeCallback bridgeCallback) {
        // actionParams carries the script method name, which becomes the action type passed to
        // onReceivedMessage.
        B2HComponent$4 runnable = new B2HComponent$4(this, embedView, actionParams, data, bridgeCallback);
        ExecutorUtils.runOnMain(runnable);
    }
}
