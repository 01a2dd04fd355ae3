package com.alipay.android.phone.xriver.bundlex.render

import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance
import com.alipay.mobile.framework.MpaasClassInfo

/**
 * B2H页面加载结果
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class B2HPageLoadResult(
    private val pageUniqueIdField: String,
    private val instanceField: CSCardInstance,
    private val cnkAppRenderInstanceField: CNKAppRenderInstance?
) {

    /**
     * These getters only expose the constructor values, so a result never changes after creation.
     * The render instance is null when the page's card has none.
     */
    val pageUniqueId: String
        get() = pageUniqueIdField

    val instance: CSCardInstance
        get() = instanceField

    val cnkAppRenderInstance: CNKAppRenderInstance?
        get() = cnkAppRenderInstanceField
}
