/*
 * Derives layout decisions for a possibly null GAPageInfo from its style: whether the bottom bar
 * may be transparent, and how tall a half-screen container is.
 */
@file:JvmName("StartParamsKt")

package com.alipay.android.phone.xriver.bundlex.utils

import android.content.Context
import com.alipay.android.phone.xriver.bundlex.view.B2HScreenUtils
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo

/**
 * 是否支持透明导航栏样式
 */
fun GAPageInfo?.isSupportTransparentNavigationBar(): Boolean {
    val transparentBottomBar = this?.style?.jStyle?.getString("transparentBottomBar")
    return (transparentBottomBar != null && transparentBottomBar.equals("true", true)).let {
                // A case-insensitive "true" style flag still needs the appId black/white config
                // for this key to agree; otherwise the result is false.
                if (it && this!=null) B2HConfigCacheProvider.getAppIdBlackWhiteConfig("bundle2h_support_bottom_bar_hide", this.appId, true) else it
    }
}

/**
 * 获取半屏高度的扩展方法
 */
fun GAPageInfo?.getHalfScreenHeight(context: Context): Int {
    val style = this?.style
    // A null receiver or style, or any non-Present type, uses the full container height.
    return  when(style?.mType) {
        GAPageInfo.OpenType.OpenType_Present -> {
            if (style.isAutoHeight) {
                B2HScreenUtils.getContainerHeight(context, this)
            } else {
                B2HScreenUtils.getContainerHeight(context, this).let { screenHeight ->
                    // contentHeight在(0, 1)之间表示比例，其余按像素处理
                    var contentHeight = style.getContentHeight(context)
                    if (contentHeight > 0 && contentHeight < 1) {
                        // For example, a container of 2000 with 0.5 gives 1000, while 600 stays
                        // 600; toInt truncates the fraction.
                        contentHeight = screenHeight * contentHeight
                    }
                    contentHeight.toInt()
                }
            }
        }
        else -> B2HScreenUtils.getContainerHeight(context, this)
    }
}
