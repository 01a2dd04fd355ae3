/*
 * Describes one image load: a URL, target height and width, and optional string options from which
 * the page-scene id, app-engine id, original and resize values are read.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class B2HImageRequest(
    val url: String,
    val height: Int,
    val width: Int,
    val options: Map<String, String>?
) {
    private val PARAM_KEY_PAGE_INSTANCE_PARAM_KEY = "PARAM_KEY_PAGE_INSTANCE"
    private val PARAM_KEY_APP_INSTANCE = "PARAM_KEY_APP_INSTANCE"
    /**
     * Key built from URL, width and height in that order, so url "a", width 100, height 50 gives
     * "a_100_50".
     */
    val tag = "${url}_${width}_${height}"
    /**
     * A missing key or a null options map both yield an empty string, as for the fields below.
     */
    val sceneId = options?.getOrDefault(PARAM_KEY_PAGE_INSTANCE_PARAM_KEY, "").orEmpty()

    val appEngineId = options?.getOrDefault(PARAM_KEY_APP_INSTANCE, "").orEmpty()

    val original = options?.getOrDefault("original", "").orEmpty()
    val resize = options?.getOrDefault("resize", "").orEmpty()

    /**
     * Only the four constructor values are compared, and every derived field is computed from
     * them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is B2HImageRequest) return false

        if (url != other.url) return false
        if (height != other.height) return false
        if (width != other.width) return false
        if (options != other.options) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + height
        result = 31 * result + width
        result = 31 * result + (options?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "B2HImageRequest(url=$url, height=$height, width=$width, options=$options)"
    }


}
