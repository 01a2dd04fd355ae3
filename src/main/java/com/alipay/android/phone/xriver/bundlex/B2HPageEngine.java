/*
 * Wraps one native page engine that belongs to a B2HAppEngine. The constructor creates the native
 * page and registers it with the app engine under its instance id; later calls send page creation,
 * events, JS API callbacks and teardown to native code. The static B2HAppEngine.fixEngine flag
 * picks the route on every call. When it is set, calls go through B2HPageEngineNative, keyed by
 * the app engine's map string plus this page's engineMapId; otherwise they use this class's own
 * native methods, keyed by the numeric engineHandler. onPageMetaUpdated keeps the last page meta
 * values and passes only changed keys to the IPageDelegate.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.text.TextUtils;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HPageEngine {

    private static final String LOG_TAG = "[Bundle2HSDK:B2HPageEngine] ";

    public static ChangeQuickRedirect 支;

    private B2HAppEngine                appEngine;

    /**
     * Native page handle, 0 until creation succeeds and again after destroyPage. On the non-fix
     * route, notifyEvent, notifyJSAPICallback and destroyPage log and return early when it is 0.
     */
    private AtomicLong                  engineHandler;

    /**
     * Starts out empty so that native creation can supply the id; the create methods replace it
     * only while it is still empty.
     */
    private String                      instanceId;
    private IPageDelegate               pageDelegate;

    /**
     * Last accepted page meta values, with defaults set in the constructor. onPageMetaUpdated
     * compares incoming values against these, so an update that equals a stored value is never
     * reported.
     */
    private String                      pageMetaSpmA;
    private String                      pageMetaSpmB;
    private boolean                     pageMetaAutoLogPV;
    private String                      pageMetaChinfo;
    private String                      pageMetaBizType;
    private Map<String, Object>         pageMetaMdata;
    private Map<String, Object>         pageMetaPVParam;
    /**
     * Meta key names matched in onPageMetaUpdated and reused as the keys of the change map handed
     * to the delegate.
     */
    private String PAGE_META_SPM_A;
    private String PAGE_META_SPM_B;
    private String PAGE_META_AUTO_LOG_PV;
    private String PAGE_META_CH_INFO;
    private String PAGE_META_BIZ_TYPE;
    private String PAGE_META_M_DATA;
    private String PAGE_META_PV_PARAM;
    /**
     * Instance used on the fixEngine route for engine creation, events and JS API callbacks; page
     * creation and destroy are static and are called through the class.
     */
    private B2HPageEngineNative         pageEngineNative;
    /**
     * Page id inside the app engine's native map, set only by createPageEngineFix. destroyPage
     * clears it, so a later fix-mode destroy stops early.
     */
    private String                      engineMapId;
    public B2HPageEngine(B2HAppEngine appEngine, String instanceId) {
        // Every method first offers the call to PatchProxy. Here, when a ConstructorCode comes
        // back, afterSuper runs and the constructor returns before any field below is initialised.
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{appEngine, instanceId});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        engineHandler = new AtomicLong();
        this.instanceId = "";
        pageMetaSpmA = "";
        pageMetaSpmB = "";
        pageMetaAutoLogPV = true;
        pageMetaChinfo = "";
        pageMetaBizType = "";
        pageMetaMdata = new HashMap<>();
        pageMetaPVParam = new HashMap<>();
        PAGE_META_SPM_A = "data-aspm-a";
        PAGE_META_SPM_B = "data-aspm-b";
        PAGE_META_AUTO_LOG_PV = "data-auto-log-pv";
        PAGE_META_CH_INFO = "data-ch-info";
        PAGE_META_BIZ_TYPE = "data-biz-type";
        PAGE_META_M_DATA = "data-mdata";
        PAGE_META_PV_PARAM = "data-aspm-param";
        pageEngineNative = new B2HPageEngineNative();
        engineMapId = "";
        this.appEngine = appEngine;
        if (!TextUtils.isEmpty(instanceId)) {
            this.instanceId = instanceId;
        }


        // Later methods re-read fixEngine on each call. engineMapId is filled only on the fix
        // route, so the routes stay consistent only while the flag keeps the value it had here.
        if (B2HAppEngine.fixEngine) {
            createPageEngineFix(appEngine.getEngineMapString());
        } else {
            createPageEngine(appEngine.getEngineHandler());
        }

        // Registration comes after creation so that it uses the id native code may have assigned.
        // It runs even when creation returned no map and the handle is still 0.
        appEngine.addPage(this.instanceId, this);

    }

    public String getInstanceId() {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "6", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return instanceId;
    }

    public B2HAppEngine getAppEngine() {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "5", B2HAppEngine.class);
            if (result.isSupported) {
                return (B2HAppEngine) result.result;
            }
        }
        return appEngine;
    }

    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public interface IPageDelegate {

        /**
         * Receives only the meta keys whose values changed in one onPageMetaUpdated call, keyed by
         * their data-* names.
         */
        void onPageMetaUpdated(HashMap<String, Object> metaChanges);
    }

    public IPageDelegate getPageDelegate() {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "7", IPageDelegate.class);
            if (result.isSupported) {
                return (IPageDelegate) result.result;
            }
        }
        return pageDelegate;
    }

    public void setPageDelegate(IPageDelegate pageDelegate) {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null
                && PatchProxy.proxy(pageDelegate, this, redirect, "16", IPageDelegate.class, void.class).isSupported) {
            return;
        }
        this.pageDelegate = pageDelegate;
    }

    /**
     * Creates the native page on the numeric app handle and returns the instance id, or null when
     * native returns no map. The map must carry engineHandler as a decimal long; otherwise
     * Long.parseLong throws NumberFormatException.
     */
    private String createPageEngine(long appHandler) {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Long.valueOf(appHandler), this, redirect, "2", long.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        Map<String,String> maps = nativeCreateB2HPageEngine(appHandler, instanceId);
        if (maps == null) {
            CKLogUtil.e(LOG_TAG, "nativeCreateB2HPageEngine error");
            return null;
        }

        if (TextUtils.isEmpty(instanceId)) {
            instanceId = maps.get("instanceId");
        }
        engineHandler.set(Long.parseLong(maps.get("engineHandler")));
        CKLogUtil.i(LOG_TAG + "createPageEngine [" + getInstanceId()
                + "] engineHandler:" + engineHandler);
        return instanceId;
    }

    /**
     * Same steps as createPageEngine, but it uses the app engine's map string through
     * B2HPageEngineNative. It also stores the returned engineMapId, which every later fix-route
     * call passes back to native code.
     */
    private String createPageEngineFix(String appHandler) {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(appHandler, this, redirect, "3", String.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        Map<String,String> maps = pageEngineNative.nativeCreateB2HPageEngine(appHandler, instanceId);
        if (maps == null) {
            CKLogUtil.e(LOG_TAG, "nativeCreateB2HPageEngine error");
            return null;
        }

        if (TextUtils.isEmpty(instanceId)) {
            instanceId = maps.get("instanceId");
        }
        engineHandler.set(Long.parseLong(maps.get("engineHandler")));
        engineMapId = maps.get("engineMapId");
        CKLogUtil.i(LOG_TAG + "createPageEngine [" + getInstanceId()
                + "] engineHandler:" + engineHandler + " map "+engineMapId);
        return instanceId;
    }
    
    /**
     * Asks native code to build the page pageId with the given query; the outcome arrives through
     * listener.onPageCreated. On the fix route nothing happens when appEngine is null; on the
     * other route the stored handle is passed as it is.
     */
    public void createPage(String pageId, Map<String, Object> query, onCreatePageListener listener) {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            Object[] args = new Object[7];
            args[0] = pageId;
            args[3] = String.class;
            args[1] = query;
            args[4] = Map.class;
            args[2] = listener;
            args[5] = onCreatePageListener.class;
            args[6] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "1").isSupported) {
                return;
            }
        }
        CKLogUtil.i(LOG_TAG + "createPage [" + getInstanceId()
                + "] pageId:" + pageId + ", query:" + (query != null ? new JSONObject(query).toString() : "null"));
        if (B2HAppEngine.fixEngine) {
            if (appEngine != null) {
                B2HPageEngineNative.nativeCreatePage(appEngine.getEngineMapString(), engineMapId, pageId, query, listener);
            }
        } else {
            nativeCreatePage(engineHandler.get(), pageId, query, listener);
        }
    }

    private native Map<String,String> nativeCreateB2HPageEngine(long engineHandler, String instanceId);
    private static native void nativeCreatePage(long engineHandler, String pageId, Map<String, Object> query, onCreatePageListener listener);

    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public interface onCreatePageListener {
        /**
         * Key names exposed to listener implementations; no shown code reads them.
         */
        String resultKeyCode = "code";
        String resultKeyMessage = "message";

        void onPageCreated(Map<String, Object>result);
    }

    /**
     * Forwards a named event with its params to the page, and the listener receives the result
     * through onEventCallback. On the non-fix route a 0 handle, from failed creation or a
     * destroyed page, logs an error and drops the event.
     */
    public void notifyEvent(String event, Map<String, Object> params, EventNotifyListener listener) {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            Object[] args = new Object[7];
            args[0] = event;
            args[3] = String.class;
            args[1] = params;
            args[4] = Map.class;
            args[2] = listener;
            args[5] = EventNotifyListener.class;
            args[6] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "13").isSupported) {
                return;
            }
        }
        CKLogUtil.i(LOG_TAG + "notifyEvent [" + getInstanceId()
                + "] event:" + event + ", params:" + (params != null ? new JSONObject(params).toString() : "null"));
        if (B2HAppEngine.fixEngine) {
            if (appEngine != null) {
                pageEngineNative.nativeNotifyEvent(appEngine.getEngineMapString(), engineMapId, event, params, listener);
            }
        } else {
            long engineHandlerVal = engineHandler.get();
            if (engineHandlerVal == 0) {
                CKLogUtil.e(LOG_TAG + "notifyEvent handler is 0");
                return;
            }
            nativeNotifyEvent(engineHandlerVal, event, params, listener);
        }
    }

    private native void nativeNotifyEvent(long engineHandler, String event, Map<String, Object> params, EventNotifyListener listener);

    /**
     * Returns the result of a JS API call to the page under cbkId, passing isJSON on unchanged.
     * Routing and the 0-handle guard match notifyEvent.
     */
    public void notifyJSAPICallback(String cbkId, Map<String, Object> params, boolean isJSON) {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            Object[] args = new Object[7];
            args[0] = cbkId;
            args[3] = String.class;
            args[1] = params;
            args[4] = Map.class;
            args[2] = isJSON;
            args[5] = boolean.class;
            args[6] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "14").isSupported) {
                return;
            }
        }
        CKLogUtil.i(LOG_TAG + "notifyJSAPICallback [" + getInstanceId()
                + "] cbkId:" + cbkId + ", params:" + (params != null ? new JSONObject(params).toString() : "null"));
        if (B2HAppEngine.fixEngine) {
            if (appEngine != null) {
                pageEngineNative.nativeJSAPICallback(appEngine.getEngineMapString(), engineMapId, cbkId, params, isJSON);
            }
        } else {
            long engineHandlerVal = engineHandler.get();
            if (engineHandlerVal == 0) {
                CKLogUtil.e(LOG_TAG + "notifyJSAPICallback handler is 0");
                return;
            }
            nativeJSAPICallback(engineHandlerVal, cbkId, params, isJSON);
        }
    }

    private native void nativeJSAPICallback(long engineHandler, String cbkId, Map<String, Object> params, boolean isJSON);

    /**
     * Releases the native page and removes it from the app engine. The id or handle is read into a
     * local and cleared before the native call, so a second destroyPage finds it empty, logs and
     * returns without a second native destroy.
     */
    public void destroyPage() {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null && PatchProxy.proxy(this, redirect, "4", void.class).isSupported) {
            return;
        }
        if (B2HAppEngine.fixEngine) {
            String tmpMapID = engineMapId;
            engineHandler.set(0);
            engineMapId = "";
            if (TextUtils.isEmpty(tmpMapID)) {
                CKLogUtil.e(LOG_TAG + "1 destroyPage handler is 0");
                return;
            }
            if (appEngine != null) {
                B2HPageEngineNative.nativeDestroyPage(appEngine.getEngineMapString(), tmpMapID);
                appEngine.removePage(instanceId);
            }
        } else {
            // Read, then zero: the local keeps the old handle for nativeDestroyPage, while the
            // field already shows the page as gone.
            long handlerVal = engineHandler.get();
            engineHandler.set(0);
            if (handlerVal == 0) {
                CKLogUtil.e(LOG_TAG + "destroyPage handler is 0");
                return;
            }
            nativeDestroyPage(handlerVal);
            if (appEngine != null) {
                appEngine.removePage(instanceId);
            }
        }
    }

    private static native void nativeDestroyPage(long engineHandler);

    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public interface EventNotifyListener {
        void onEventCallback(Object result);
    }

    @Override
    public String toString() {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "17", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // engineHandler prints through AtomicLong.toString, which gives its current numeric value.
        return "B2HPageEngine{" +
                "engineHandler=" + engineHandler +
                ", instanceId='" + instanceId + '\'' +
                '}';
    }

    /**
     * Merges one batch of page meta into the stored values and reports the differences. String
     * keys are compared via toString against the stored string. The two map keys are taken only
     * when the value is a Map. Example: stored spm-a is "a1" and stored spm-b is "x"; input
     * {data-aspm-a: "a1", data-aspm-b: "b2"} gives the delegate only {data-aspm-b: "b2"}.
     */
    public void onPageMetaUpdated(Map<String, Object> meta) {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null && PatchProxy.proxy(meta, this, redirect, "15", Map.class, void.class).isSupported) {
            return;
        }
        // Collects only changed keys. It stays empty when every key is absent, has the wrong type
        // or equals the stored value.
        HashMap<String, Object> outMeta = new HashMap<>();
        if (meta.containsKey(PAGE_META_SPM_A)) {
            String value = meta.get(PAGE_META_SPM_A).toString();
            if (!TextUtils.equals(value, pageMetaSpmA)) {
                pageMetaSpmA = value;
                outMeta.put(PAGE_META_SPM_A, value);
            }
        }
        if (meta.containsKey(PAGE_META_SPM_B)) {
            String value = meta.get(PAGE_META_SPM_B).toString();
            if (!TextUtils.equals(value, pageMetaSpmB)) {
                pageMetaSpmB = value;
                outMeta.put(PAGE_META_SPM_B, value);
            }
        }
        if (meta.containsKey(PAGE_META_AUTO_LOG_PV)) {
            Object value = meta.get(PAGE_META_AUTO_LOG_PV);
            // A non-Boolean value, such as the string "false", is ignored and leaves
            // pageMetaAutoLogPV unchanged.
            if (value instanceof Boolean) {
                Boolean value2 = (Boolean) value;
                if (value2.booleanValue() != pageMetaAutoLogPV) {
                    pageMetaAutoLogPV = value2;
                    outMeta.put(PAGE_META_AUTO_LOG_PV, value2);
                }
            }
        }

        if (meta.containsKey(PAGE_META_CH_INFO)) {
            String value = meta.get(PAGE_META_CH_INFO).toString();
            if (!TextUtils.equals(value, pageMetaChinfo)) {
                pageMetaChinfo = value;
                outMeta.put(PAGE_META_CH_INFO, value);
            }
        }
        if (meta.containsKey(PAGE_META_BIZ_TYPE)) {
            String value = meta.get(PAGE_META_BIZ_TYPE).toString();
            if (!TextUtils.equals(value, pageMetaBizType)) {
                pageMetaBizType = value;
                outMeta.put(PAGE_META_BIZ_TYPE, value);
            }
        }

        if (meta.containsKey(PAGE_META_M_DATA)) {
            Object value = meta.get(PAGE_META_M_DATA);
            if (value instanceof Map) {
                Map<String, Object> value2 = (Map<String, Object>) value;
                // Map.equals compares entries, so a different map object with the same entries
                // counts as no change.
                if (!value2.equals(pageMetaMdata)) {
                    // Contents are copied into the map this object owns, while outMeta carries the
                    // caller's map object itself.
                    pageMetaMdata.clear();
                    pageMetaMdata.putAll(value2);
                    outMeta.put(PAGE_META_M_DATA, value2);
                }
            }
        }

        if (meta.containsKey(PAGE_META_PV_PARAM)) {
            Object value = meta.get(PAGE_META_PV_PARAM);
            if (value instanceof Map) {
                Map<String, Object> value2 = (Map<String, Object>) value;
                if (!value2.equals(pageMetaPVParam)) {
                    pageMetaPVParam.clear();
                    pageMetaPVParam.putAll(value2);
                    outMeta.put(PAGE_META_PV_PARAM, value2);
                }
            }
        }
        // Stored values are updated even when no delegate is set, so a delegate attached later
        // hears only about later changes.
        if (outMeta.size() > 0 && pageDelegate != null) {
            pageDelegate.onPageMetaUpdated(outMeta);
        }

    }
}
