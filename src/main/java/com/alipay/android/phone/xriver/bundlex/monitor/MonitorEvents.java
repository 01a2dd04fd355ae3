/*
 * Holds the event-name string constants for monitoring reports, each set to a string equal to its
 * own field name. They cover page performance, page UI errors, JS errors, network performance
 * errors, JSAPI result errors and a session-from-native event. The constructor only runs the
 * redirect hook, so instances carry no state.
 */
package com.alipay.android.phone.xriver.bundlex.monitor;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class MonitorEvents {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Page performance event
     */
    public static String H5_PAGE_PERFORMANCE = "H5_PAGE_PERFORMANCE";
    /**
     * Page UI anomaly
     */
    public static String pageErrorUI = "pageErrorUI";

    //js相关事件
    public static String H5_AL_PAGE_JSERROR = "H5_AL_PAGE_JSERROR";
    public static String H5_AL_NETWORK_PERFORMANCE_ERROR = "H5_AL_NETWORK_PERFORMANCE_ERROR";
    public static String H5_AL_JSAPI_RESULT_ERROR = "H5_AL_JSAPI_RESULT_ERROR";

    public static String H5_AL_SESSION_FROM_NATIVE = "H5_AL_SESSION_FROM_NATIVE";
    public MonitorEvents() {
        if (patchRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(patchRedirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }
}
