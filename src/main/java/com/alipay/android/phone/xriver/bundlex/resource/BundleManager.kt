package com.alipay.android.phone.xriver.bundlex.resource

import android.os.Bundle
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface BundleManager {

    /**
     * 通过appId获取bundle信息。
     * @param appId bundle的appId
     * @return bundle信息
     */
    fun getBundleInfoByAppId(appId: String): BundleInfo

    /**
     * The returned strategy has the type updateBundleByAppId takes as its last argument.
     */
    fun getPkgStrategy(params: Bundle): PkgStrategy

    /**
     * localVersion may be null, so a failure can be logged without a local version.
     */
    fun log(appId: String, localVersion: String?, reason: BundlePkgManager.ErrorReason)

    /**
     * 通过appId，获取该bundle是否需要更新。
     * @param appId bundle的appId
     * @param minVer 需要的最小版本
     */
    fun needUpdate(appId: String, minVer: String): Boolean

    /**
     * 通过appId和最小版本号在超时时间内更新bundle。
     * @param appId bundle的appId
     * @param minVersion 需要更新的bundle的最小版本
     * @param timeoutSeconds 超时时间（秒）
     * @param cb 更新结果回调
     */
    fun updateBundleByAppId(appId: String, minVersion: String, timeoutSeconds: Int, cb: LoadBundleCallback,
                            pkgStrategy: PkgStrategy)
}
