package com.alipay.android.phone.xriver.bundlex.common.action;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Receives each stored action, one at a time, from JSActionBatch.forEach.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface IJSActionConsumer {

    /**
     * Performs this operation on the given argument.
     *
     * @param jsAction the input argument
     */
    void accept(JSAction jsAction);
}
