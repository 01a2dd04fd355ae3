/*
 * Makes an activity draw edge to edge behind transparent system bars and keeps content and a
 * number keyboard clear of the navigation bar. A SystemUIHelper is built for one activity;
 * transparentNavigationBar makes the bars transparent through the top-level Activity extension. It
 * then pads the decor view from window insets, or from a fixed bar height, and registers a layout
 * listener that sets the keyboard's bottom padding on each layout pass.
 * updateSystemBarBackgroundColor picks the navigation bar icon appearance from a color's
 * brightness and paints that color behind the bar.
 */
@file:MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")

package com.alipay.android.phone.xriver.bundlex.view

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.instantrun.ChangeQuickRedirect
import com.alipay.instantrun.PatchProxy
import com.alipay.mobile.antui.keyboard.AUNumberKeyboardView
import com.alipay.mobile.antui.tokens.AUTokenManager
import com.alipay.mobile.antui.tokens.ColorToken
import com.alipay.mobile.antui.v2.utils.AUV2StatusBarUtil
import com.alipay.mobile.framework.MpaasClassInfo
import com.alipay.mobile.framework.app.ui.nav.WindowInsetsControllerCompat
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 桥接系统UI接口
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class SystemUIHelper {

    private var LOG_TAG = "SystemUIHelper"

    private var context: Activity
    private var supportDarkMode: Boolean

    private var isCustomSupportTransparentNavigationBar: Boolean = false

    /**
     * 保证全局布局监听只注册一次
     */
    private val addListener: AtomicBoolean = AtomicBoolean(false)

    /**
     * Built once from the activity's window and decor view; every bar appearance change goes
     * through it.
     */
    val windowInsetsControllerCompat: WindowInsetsControllerCompat

    constructor(context: Activity, supportDarkMode: Boolean) {
        this.context = context
        this.supportDarkMode = supportDarkMode
        this.windowInsetsControllerCompat = WindowInsetsControllerCompat(context.window, context.window.decorView)
    }

    /**
     * 设置状态栏和导航栏透明
     */
    fun transparentNavigationBar(context: Activity, isCustomSupportTransparentNavigationBar: Boolean, appId: String) {
        val window = context.window
        this.isCustomSupportTransparentNavigationBar = isCustomSupportTransparentNavigationBar

        // Does nothing below API 30 (R), so older windows keep their default bars.
        if (!needSupportEdgeToEdge()) {
            return
        }

        // With custom support, the keyboard's bottom padding is set to the bottom bar height.
        // Otherwise the decor view is padded from insets and the keyboard padding is set to 0,
        // because the listener gets false for edge to edge.
        if (isCustomSupportTransparentNavigationBar) {
            context.transparentStatusAndNavigation()

            addGlobalListener(
                context.window.decorView as ViewGroup,
                B2HScreenUtils.getBottomBarHeight(context)
            )
        } else {
            context.transparentStatusAndNavigation()

            addInsetsListener(context.window.decorView as ViewGroup)
            addGlobalListener(context.window.decorView as ViewGroup, 0)
        }
    }

    private fun addInsetsListener(decorView: ViewGroup) {
        // The config switch defaults to true; when it is off, a fixed padding is used instead of
        // one that follows inset changes.
        if (B2HConfigCacheProvider.getConfigYesNo("bundle2h_insets_listener", true)) {
            context.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val bottomInset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On API 30+ the insets are taken ignoring visibility, so the padding stays
                    // the same when the bars are hidden; older versions use the stable bottom
                    // inset.
                    val stableInsets = insets.getInsetsIgnoringVisibility(
                        WindowInsets.Type.systemBars()
                    )
                    stableInsets.bottom
                } else {
                    insets.stableInsetBottom
                }

                CSLogger.info(LOG_TAG, "onApplyWindowInsets $insets bottom $bottomInset")
                decorView.setPadding(
                    decorView.paddingLeft,
                    decorView.paddingTop,
                    decorView.paddingRight,
                    bottomInset
                )
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        } else {
            // Applied once and not updated later; left, top and right padding are reset to 0.
            decorView.setPadding(0, 0, 0, B2HScreenUtils.getBottomBarHeight(context))
        }
    }

    private fun addGlobalListener(decor: ViewGroup, bottomBarHeight: Int) {
        // The compare-and-set lets each helper register at most one listener, even if
        // transparentNavigationBar is called again.
        if (addListener.compareAndSet(false, true)) {
            val listener = KeyboardGlobalListener(WeakReference(decor), bottomBarHeight, isCustomSupportTransparentNavigationBar)
            // Posted so the decor's first child exists when the listener is added to its tree
            // observer.
            decor.post(
                Runnable {
                    (decor.getChildAt(0) as? ViewGroup)?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
                }
            )
        }
    }

    companion object {

        fun needSupportEdgeToEdge(): Boolean {
            CSLogger.info("B2HScreenUtils", "needSupportFullScreen")
            // True only on API 30 (R) and above, since the test is strictly greater than Q.
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
        }

        /**
         * Each layout pass finds the number keyboard, sets its bottom padding to 0, then to
         * bottomPadding when supportEdgeToEdge is true. For example, bottomPadding 48 with true
         * gives 48, and with false gives 0. The decor is held weakly, so the listener does not
         * keep the view tree alive.
         */
        class KeyboardGlobalListener(
            private val decor: WeakReference<ViewGroup>,
            val bottomPadding: Int, val supportEdgeToEdge: Boolean = false,
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            /**
             * Null until a keyboard is found; it is kept weak so a removed keyboard can be
             * collected.
             */
            private var weakNumberKey: WeakReference<AUNumberKeyboardView>? = null

            init {
                findKeyboardView(decor.get()) // 防止一开始就显示了
            }

            private fun onGlobalLayoutPrivate() {
                // 防止一开始就是展示的，窗口首次变化，记录
                findKeyboardView(decor.get())
                // If no keyboard is found, nothing changes on this pass.
                weakNumberKey?.get()?.let { keyboardView ->
                    keyboardView.setPadding(
                        keyboardView.paddingLeft,
                        keyboardView.paddingTop,
                        keyboardView.paddingRight,
                        0
                    )
                    if (supportEdgeToEdge) {
                        keyboardView.setPadding(
                            keyboardView.paddingLeft,
                            keyboardView.paddingTop,
                            keyboardView.paddingRight,
                            if (supportEdgeToEdge) bottomPadding else 0
                        )
                    }
                }
            }

            fun findKeyboardView(decor: ViewGroup?) {
                // The keyboard found is cached, and the tree is searched again only once it is
                // gone or no longer attached.
                if (weakNumberKey?.get()?.isAttachedToWindow == true) {
                    return // 已经find了
                }
                if (decor == null) {
                    return
                }
                // Only a keyboard that is itself a ViewGroup can match, because non-ViewGroup
                // children are never visited.
                if (decor is AUNumberKeyboardView) {
                    weakNumberKey = WeakReference(decor)
                    return
                }
                // Children are searched from last to first. Once an attached keyboard is cached,
                // the remaining calls return at the top, so the topmost attached match is kept.
                for (i in decor.childCount - 1 downTo 0) {
                    val view = decor.getChildAt(i)
                    (view as? ViewGroup)?.let {
                        findKeyboardView(it)
                    }
                }
            }

            override fun onGlobalLayout() {
                onGlobalLayoutPrivate()
            }
        }
    }

    private fun getDefaultBgColor(): Int {
        // The dark background token is used only when dark mode support is on and the activity is
        // in dark mode; all other cases use the normal token.
        return if (supportDarkMode) {
            if (AUTokenManager.isDarkMode(context)) {
                AUTokenManager.getTokenForDark(context, ColorToken.COLOR_BACKGROUND)
            } else {
                AUTokenManager.getTokenForNormal(context, ColorToken.COLOR_BACKGROUND)
            }
        } else {
            AUTokenManager.getTokenForNormal(context, ColorToken.COLOR_BACKGROUND)
        }
    }

    private fun setBarLight() {
        // A light appearance gives dark navigation bar icons for a light background.
        windowInsetsControllerCompat.setAppearanceLightNavigationBars(true)
    }

    private fun setBarDark() {
        windowInsetsControllerCompat.setAppearanceLightNavigationBars(false)
    }

    fun updateSystemBarBackgroundColor(systemBarBackgroundColor: Int, activityBg: Boolean = true) {
        // For example, white counts as light and gets dark icons, while a dark color gets light
        // icons.
        if (AUV2StatusBarUtil.isLightColor(systemBarBackgroundColor)) {
            setBarLight()
        } else {
            setBarDark()
        }

        if (activityBg) {
            // With edge to edge, the navigation bar is transparent, so the color is painted on the
            // decor behind it. Older versions set the bar color directly.
            if (needSupportEdgeToEdge()) {
                (context.window.decorView as ViewGroup).setBackgroundColor(systemBarBackgroundColor)
            } else {
                context.window.setNavigationBarColor(systemBarBackgroundColor)
            }
        }
    }

}

/**
 * Null means no redirect; when it is set, transparentStatusAndNavigation may hand its whole body
 * to PatchProxy.
 */
@JvmField
var instantRunRedirect: ChangeQuickRedirect? = null

fun Activity.transparentStatusAndNavigation() {
  val redirect = instantRunRedirect
  // When the proxy reports the call as supported, the body below is skipped.
  if (redirect != null && PatchProxy.proxy(this, null, redirect, "0", Activity::class.java, java.lang.Void.TYPE).isSupported) {
    return
  }
  // The current flags are read first, so the OR keeps any flags already set.
  val options = window.decorView.systemUiVisibility
  val attr = window.attributes
  // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, SYSTEM_UI_FLAG_LAYOUT_STABLE
  val flagTransparentStatus = 0x400
  val flagTranslucentNavigation = 0x200
  val flagLayoutStable = 0x100
  window.decorView.systemUiVisibility = options or flagTransparentStatus or flagTranslucentNavigation or flagLayoutStable
  attr.flags = attr.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
  // Together with the line above, this leaves FLAG_TRANSLUCENT_NAVIGATION cleared whatever its
  // earlier state.
  attr.flags = attr.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION.inv()
  window.navigationBarColor = Color.TRANSPARENT
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    // Turning off contrast enforcement stops the system from drawing a scrim over the transparent
    // navigation bar.
    window.isNavigationBarContrastEnforced = false
  }
  // The attributes are assigned back so the window applies the changed flags.
  window.attributes = attr
}
