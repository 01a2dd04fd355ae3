/*
 * Callback contract that delivers, as one list, the page exposure logs gathered once a
 * page-content query finishes.
 */
package com.alipay.android.phone.xriver.bundlex.track.pagemonitor

import com.alipay.mobile.framework.MpaasClassInfo
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface QueryPageContentListener {
  /**
   * 查询结束回调
   */
  fun onQueryFinish(exposureList: List<CKFalconPageExposureLog>)
}
