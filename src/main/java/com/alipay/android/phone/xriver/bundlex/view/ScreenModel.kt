package com.alipay.android.phone.xriver.bundlex.view

import android.graphics.Rect
import com.alipay.mobile.framework.MpaasClassInfo

/**
 * All sizes are in pixels; B2HScreenUtils always sets safeArea left and right to 0.
 */
@MpaasClassInfo(ExportJarName = "api", Product = "", Level = "product", BundleName = "multiplatform-phone-bundle2h_integration")
// safeArea: top is the status bar height, bottom is the bottom bar height or 0
data class ScreenModel(val safeArea: Rect, val contentHeight: Int, val contentWidth: Int, val navHeight: Int, val screenHeight: Int, val screenWidth: Int)
