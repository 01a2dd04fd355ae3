/*
 * Reads a boolean switch from EngineConfig. The default is encoded as the string "yes" or "no" and
 * passed as the fallback, the returned text is logged, and only "yes" in any letter case counts as
 * true, so "true" or "1" give false.
 */
package com.alipay.android.phone.xriver.bundlex.common;

import com.alipay.android.phone.xriver.bundlex.Logger;
import com.alipay.android.phone.xriver.bundlex.utils.EngineConfig;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HConfigProxy {

    private static String LOG_TAG = "B2HJS:B2HConfigProxy";

    public static boolean getBoolConfigOnce(String configKey, boolean configDefaultValue) {

        String ret = configDefaultValue ? "yes" : "no";

        ret = EngineConfig.INSTANCE.getConfig(configKey, ret);
        Logger.info(LOG_TAG, "getBoolConfigOnce key:" + configKey + " config:" + ret);
        return "yes".equalsIgnoreCase(ret);
    }
}
