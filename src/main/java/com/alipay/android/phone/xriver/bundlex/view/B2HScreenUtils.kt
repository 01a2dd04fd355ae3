/*
 * Builds ScreenModel values that describe the usable display area for a page, in full-screen and
 * half-screen layouts. Both public entry points branch on whether the page supports a transparent
 * navigation bar. When it does, the bottom bar height becomes the safe area's bottom inset.
 * Otherwise it is subtracted from the content height and the bottom inset is 0. Heights come from
 * the real display metrics, bar heights from ScreenUtils, and the title bar height from
 * getNavHeight, which reads the page's title bar flags. Nothing is cached, so each call reads the
 * window manager and resources again.
 */
package com.alipay.android.phone.xriver.bundlex.view

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.WindowManager
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.android.phone.xriver.bundlex.utils.getHalfScreenHeight
import com.alipay.android.phone.xriver.bundlex.utils.isSupportTransparentNavigationBar
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo
import com.alipay.mobile.antui.R
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(ExportJarName = "api", Product = "", Level = "product", BundleName = "multiplatform-phone-bundle2h_integration")
object B2HScreenUtils {

    /**
     * Full-screen variant: the content height starts from getContainerHeight, which is the real
     * display height minus the title bar height from getNavHeight.
     */
    @JvmStatic
    fun getScreenModel(context: Context, pageInfo: GAPageInfo): ScreenModel {
        // With a transparent navigation bar the content extends under the bottom bar, so that
        // bar's height is reported as a bottom inset instead of being removed from the content
        // height.
        return if (pageInfo.isSupportTransparentNavigationBar()) {

            val contentHeight = getContainerHeight(context, pageInfo)

            val safeArea = Rect(
                0,
                getStatusBarHeight(context),
                0,
                getBottomBarHeight(context)
            )

            val screenModel = ScreenModel(
                safeArea = safeArea,
                contentHeight = contentHeight,
                contentWidth = getContainerWidth(context),
                navHeight = getNavHeight(context, pageInfo),
                screenHeight = getDisplay(context).heightPixels,
                screenWidth = getDisplay(context).widthPixels,
            )

            CSLogger.info("B2HScreenUtils", "getScreenModel:$screenModel")
            screenModel
        } else {
            // the bottom bar is taken off the content height
            val bottonBarHeight = getBottomBarHeight(context)
            // Example: a 2400 px display with a 108 px title bar and a 126 px bottom bar gives
            // 2400 - 108 - 126 = 2166.
            val contentHeight = getContainerHeight(context, pageInfo) - bottonBarHeight
            val safeArea = Rect(
                0,
                getStatusBarHeight(context),
                0,
                0
            )
            val screenModel = ScreenModel(
                safeArea = safeArea,
                contentHeight = contentHeight,
                contentWidth = getContainerWidth(context),
                navHeight = getNavHeight(context, pageInfo),
                screenHeight = getDisplay(context).heightPixels,
                screenWidth = getDisplay(context).widthPixels,
            )

            CSLogger.info("B2HScreenUtils", "getScreenModel no hide bottombar:$screenModel")
            screenModel
        }
    }

    /**
     * Same branching as getScreenModel, but the content height comes from the page's half-screen
     * height instead of the display height, so the title bar height is not subtracted here.
     */
    @JvmStatic
    fun getScreenModelForHalfScreen(context: Context, pageInfo: GAPageInfo): ScreenModel {
        return if (pageInfo.isSupportTransparentNavigationBar()) {

            val contentHeight = pageInfo.getHalfScreenHeight(context)

            val safeArea = Rect(
                0,
                getStatusBarHeight(context),
                0,
                getBottomBarHeight(context)
            )

            val screenModel = ScreenModel(
                safeArea = safeArea,
                contentHeight = contentHeight,
                contentWidth = getContainerWidth(context),
                navHeight = getNavHeight(context, pageInfo),
                screenHeight = getDisplay(context).heightPixels,
                screenWidth = getDisplay(context).widthPixels,
            )

            CSLogger.info("B2HScreenUtils", "getScreenModelForHalfScreen:$screenModel")
            screenModel
        } else {
            // the bottom bar is taken off the content height
            val bottomBarHeight = getBottomBarHeight(context)
            val contentHeight = pageInfo.getHalfScreenHeight(context) - bottomBarHeight
            val safeArea = Rect(
                0,
                getStatusBarHeight(context),
                0,
                0
            )
            val screenModel = ScreenModel(
                safeArea = safeArea,
                contentHeight = contentHeight,
                contentWidth = getContainerWidth(context),
                navHeight = getNavHeight(context, pageInfo),
                screenHeight = getDisplay(context).heightPixels,
                screenWidth = getDisplay(context).widthPixels,
            )

            CSLogger.info("B2HScreenUtils", "getScreenModelForHalfScreen no hide bottombar:$screenModel")
            screenModel
        }
    }

    /**
     * 当前默认不含有透明就可以
     */
    fun getNavHeight(context: Context, pageInfo: GAPageInfo?): Int {

        // Returns 0 when pageInfo or its title bar is null, when the title bar is hidden, or when
        // it uses gradual change; otherwise it returns the AU_SPACE12 dimension plus the status
        // bar height.
        var result = 0

        if (pageInfo != null && pageInfo.titleBar != null && !isNavigationBarHidden(pageInfo)) {
            val toolBarContentHeight = context.resources.getDimensionPixelSize(R.dimen.AU_SPACE12)

            var transparentSystemHeight = 0
            // 获取系统状态栏和标题栏以下的替代沉浸式的高度；渐变标题栏时高度为 0
            if (!isGradualChange(pageInfo)) {
                transparentSystemHeight = getStatusBarHeight(context)
                result = toolBarContentHeight
            }

            // Example: a 72 px status bar and AU_SPACE12 resolving to 36 px give 108.
            result += transparentSystemHeight
        }

        return result
    }


    fun getStatusBarHeight(context: Context): Int {
        return ScreenUtils.getStatusBarHeight(context)
    }

    fun getBottomBarHeight(context: Context): Int {
        return ScreenUtils.getRealNavigationBarHeight(context)
    }

    /**
     * A null pageInfo or title bar counts as not hidden; getNavHeight checks for null itself
     * before it calls this.
     */
    private fun isNavigationBarHidden(pageInfo: GAPageInfo?): Boolean {
        var result = false
        if (pageInfo != null) {
            val navigationBar = pageInfo.titleBar
            if (navigationBar != null) {
                result = navigationBar.mHidden
            }
        }
        return result
    }


    /**
     * A null pageInfo or title bar counts as no gradual change.
     */
    private fun isGradualChange(pageInfo: GAPageInfo?): Boolean {
        var result = false
        if (pageInfo != null) {
            val navigationBar = pageInfo.titleBar
            if (navigationBar != null) {
                result = navigationBar.mGradualChange
            }
        }
        return result
    }


    /**
     * Uses the real display width, so no system decoration is deducted.
     */
    fun getContainerWidth(context: Context): Int {
        val result = getDisplay(context).widthPixels

        CSLogger.info("B2HScreenUtils", "getContentWidth:$result")
        return result
    }

    /**
     * The display height still includes the status bar area; only the status bar part of
     * getNavHeight removes it, and only when a visible, non-gradual title bar exists.
     */
    fun getContainerHeight(context: Context, pageInfo: GAPageInfo?): Int {
        val heightPixels = getDisplay(context).heightPixels

        var result = heightPixels
        result = result - getNavHeight(context, pageInfo)

        CSLogger.info("B2HScreenUtils", "getContentHeight:${result}" + " display ${heightPixels}")
        return result
    }

    private fun getDisplay(context: Context): DisplayMetrics {
        val display = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getRealMetrics reports the full physical display size including system bars, unlike
        // getMetrics; a fresh DisplayMetrics is filled on every call.
        wm.defaultDisplay.getRealMetrics(display)
        return display
    }

}
