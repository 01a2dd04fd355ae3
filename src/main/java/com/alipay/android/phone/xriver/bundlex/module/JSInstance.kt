/*
 * Declares a contract for registering a JSCallback under a numeric ID and later invoking that ID
 * with JSON arguments.
 */
package com.alipay.android.phone.xriver.bundlex.module

import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.MpaasClassInfo
import com.antfin.cube.cubecore.api.JSCallback

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface JSInstance {

    /**
     * The callback parameter is nullable, so implementations must accept null.
     */
    fun addCallback(callbackID: Long, callback: JSCallback?)

    fun invokeCallback(callbackID: Long, arguments: JSONObject)

}
