@file:MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")

package com.alipay.android.phone.xriver.bundlex.view

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager
import com.alipay.instantrun.ChangeQuickRedirect
import com.alipay.instantrun.PatchProxy
import com.alipay.mobile.framework.MpaasClassInfo

@JvmField
var instantRunRedirect: ChangeQuickRedirect? = null

fun Activity.transparentStatusAndNavigation() {
  val redirect = instantRunRedirect
  // When a patch redirect is installed and reports support, the body is skipped.
  if (redirect != null && PatchProxy.proxy(this, null, redirect, "0", Activity::class.java, java.lang.Void.TYPE).isSupported) {
    return
  }
  val options = window.decorView.systemUiVisibility
  val attr = window.attributes
  // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, SYSTEM_UI_FLAG_LAYOUT_STABLE
  val flagTransparentStatus = 0x400
  val flagTranslucentNavigation = 0x200
  val flagLayoutStable = 0x100
  // Existing visibility bits are kept; these are only added.
  window.decorView.systemUiVisibility = options or flagTransparentStatus or flagTranslucentNavigation or flagLayoutStable
  attr.flags = attr.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
  // Together with the line above, this leaves FLAG_TRANSLUCENT_NAVIGATION cleared whatever its
  // prior state.
  attr.flags = attr.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION.inv()
  window.navigationBarColor = Color.TRANSPARENT
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    // From Android Q the system may draw a contrast scrim behind the navigation bar; turning
    // enforcement off lets the transparent color show.
    window.isNavigationBarContrastEnforced = false
  }
  window.attributes = attr
}
