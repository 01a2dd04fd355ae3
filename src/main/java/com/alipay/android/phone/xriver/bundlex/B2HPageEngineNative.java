/*
 * Declares the native entry points for B2HPageEngine's fixEngine route, where a page is addressed
 * by the app engine's map string plus the page's map id instead of a numeric handle. B2HPageEngine
 * holds one instance for engine creation, events and JS API callbacks, and calls the static
 * page-creation and destroy methods through the class. nativeCreateB2HPageEngine returns the map
 * from which B2HPageEngine reads instanceId, engineHandler and engineMapId.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HPageEngineNative {

    public static ChangeQuickRedirect 支;

    public B2HPageEngineNative() {
        ChangeQuickRedirect redirect = 支;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    protected native Map<String,String> nativeCreateB2HPageEngine(String appHandler, String instanceId);

    protected static native void nativeCreatePage(String appEngineHandler, String enginMapID, String pageId, Map<String, Object> query, B2HPageEngine.onCreatePageListener listener);

    protected native void nativeNotifyEvent(String appEngineHandler, String enginMapID, String event, Map<String, Object> params, B2HPageEngine.EventNotifyListener listener);

    protected native void nativeJSAPICallback(String appEngineHandler, String enginMapID, String cbkId, Map<String, Object> params, boolean isJSON);

    public static native void nativeDestroyPage(String appEngineHandler, String enginMapID);
}
