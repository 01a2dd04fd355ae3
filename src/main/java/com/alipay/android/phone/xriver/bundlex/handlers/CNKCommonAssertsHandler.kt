/*
 * Gives the page engine read access to template assets inside a package, tracing each read in the
 * connection log when that log is enabled. The package is held only weakly, so both entry points
 * handle a package that has already been collected. `readAssetFile` places the requested path
 * under the `templates` directory and returns the resource only if it is a byte array.
 * `getAssetFileNameList` lists the package's template files relative to that directory. The three
 * private helpers build start, success and error log entries tagged as asset connections.
 */
package com.alipay.android.phone.xriver.bundlex.handlers

import com.alipay.android.phone.xriver.bundlex.log.B2HConnectionLog
import com.alipay.android.phone.xriver.bundlex.log.B2HLogUtils
import com.alipay.android.phone.xriver.bundlex.render.ACPkg
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.cube.container.kernel.render.page.CNKPageExternalCommonHandler
import com.alipay.mobile.framework.MpaasClassInfo
import java.lang.ref.WeakReference

@MpaasClassInfo(
    BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = ""
)
class CNKCommonAssertsHandler (pkg : ACPkg) : CNKPageExternalCommonHandler.CKAssetsCommonProvider {
    /**
     * Weak, so this provider does not keep the package alive; `get()` returns null once it has
     * been collected.
     */
    private lateinit var pkg: WeakReference<ACPkg>
    private lateinit var LOG_TAG: String

    init {
        LOG_TAG = "CNKCommonAssertsHandler";
        this.pkg = WeakReference(pkg);
    }

    override fun readAssetFile(assetPath: String?): ByteArray? {
        val enableLog = B2HLogUtils.isConnectionLogEnabled()
        val logInstanceId = ""
        // The start, success and error entries for one read share this group id, taken from the
        // identity hash of the path object. The instance id stays empty.
        val logGroupId = if (enableLog) System.identityHashCode(assetPath).toString() else ""
        if (enableLog) {
            logConnectionStart(logInstanceId, logGroupId, assetPath)
        }
        // A collected package and a blank path are handled alike: return null, logged as
        // `pkg_not_found`.
        if (pkg.get() == null || assetPath.isNullOrBlank()) {
            CSLogger.info(LOG_TAG,"readAssetFile failed pkg is null")
            if (enableLog) {
                logConnectionError(logInstanceId, logGroupId, assetPath, "pkg_not_found")
            }
            return null
        }
        val pkg = pkg.get()!!
        // Any path not already under `templates/` gets `templates` prepended with no separator.
        // For example, `/a.cube_v2` becomes `templates/a.cube_v2`, so a leading slash is needed.
        val path = if (assetPath.startsWith("templates/")) assetPath else "templates$assetPath"
        CSLogger.info(LOG_TAG,"readAssetFile $path");
        if (!enableLog) {
            // A resource that is not a `ByteArray` yields null here, just as a missing one does.
            return pkg.getResource(path) as? ByteArray
        }

        val resource = pkg.getResource(path) as? ByteArray
        if (resource == null) {
            logConnectionError(logInstanceId, logGroupId, path, "resource_not_found")
            return null
        } else {
            logConnectionSuccess(logInstanceId, logGroupId, path, resource.size)
            return resource
        }
    }

    override fun getAssetFileNameList(): Array<String>? {
        if (pkg.get() == null) {
            CSLogger.info(LOG_TAG,"getAsse tFileNameList failed pkg is null")
            // A collected package yields an empty array rather than null.
            return ArrayList<String>().toTypedArray()
        }
        val pkg = pkg.get()!!
        val filesNameList = pkg.pkgFilesNameListSync
        val filteredFileNameSet = mutableSetOf<String>()
        // Only `.template` and `.cube_v2` files are kept. The text up to the first `templates/` is
        // dropped, so `templates/a/b.template` becomes `a/b.template`; names without that prefix
        // stay whole. The set removes duplicates.
        filesNameList.filter { it.endsWith(".template") || it.endsWith(".cube_v2") }.map { fileName -> filteredFileNameSet.add(fileName.substringAfter("templates/")) }
        CSLogger.info(LOG_TAG,"getAssetFileNameList $filteredFileNameSet");
        return filteredFileNameSet.toTypedArray()
    }

    private fun logConnectionStart(
        logInstanceId: String,
        logGroupId: String,
        url: String?
    ) {
        val builder = B2HLogUtils.createConnectionStartLog(
            logInstanceId, logGroupId, url, B2HConnectionLog.Type.Asset, null
        )
        B2HLogUtils.info(builder.build().buildLogMessage())
    }

    private fun logConnectionSuccess(
        logInstanceId: String,
        logGroupId: String,
        url: String,
        size: Int
    ) {
        val builder = B2HLogUtils.createConnectionSuccessLog(
                logInstanceId, logGroupId, url, B2HConnectionLog.Type.Asset, null
        )
        // Only success entries record a size, the byte count of the returned resource.
        builder.addPair("size", size.toString())
        B2HLogUtils.info(builder.build().buildLogMessage())
    }

    private fun logConnectionError(
        logInstanceId: String,
        logGroupId: String,
        url: String?,
        reason: String
    ) {
        val builder = B2HLogUtils.createConnectionErrorLog(
                logInstanceId, logGroupId, url, B2HConnectionLog.Type.Asset, null, reason
        )
        // Failures are written at error level; start and success entries are written at info
        // level.
        B2HLogUtils.error(builder.build().buildLogMessage())
    }
}
