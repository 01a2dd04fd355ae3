package com.alipay.android.phone.xriver.bundlex;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Card processing settings shared by every bizCode's card SDK.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHCardProcessor {
    /**
     * BizCodes whose card SDK works on a higher-priority thread. Filled by BHServiceImpl from the
     * "optimize_ab" option; safe to read and change from any thread.
     */
    public static List<String> useHigherPriorityThreadBizList = new CopyOnWriteArrayList<>();
}
