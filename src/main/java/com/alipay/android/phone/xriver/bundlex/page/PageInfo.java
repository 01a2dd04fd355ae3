/*
 * Holds one page's app id, path and GAPage, and gives it an id built from the app id, the path and
 * the creation time in milliseconds. It also turns the page into a small JSON object. PageManager
 * finds pages by that id and serializes its whole list through toJSON.
 */
package com.alipay.android.phone.xriver.bundlex.page;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 页面信息模型
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class PageInfo {
    public static ChangeQuickRedirect 支;
    //应用id
    private String mAppId;
    //页面路径
    private String mPath;
    //页面实现
    private GAPage mGAPage;

    /**
     * Set once in the constructor. Two pages with the same app id and path made in the same
     * millisecond get equal ids, and a lookup by id then returns whichever comes first in the
     * list.
     */
    private String mUniqueId;

    public PageInfo(String appId, String path, GAPage page) {
        // When the static ChangeQuickRedirect field is non-null and PatchProxy returns a
        // ConstructorCode, afterSuper runs and every field below stays unset, so mUniqueId is
        // null.
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{appId, path, page});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        // For example, app id "A1" and path "pages/index" at millisecond 123 give the id
        // "A1_pages/index_123". A null app id or path appears as the text null.
        mAppId = appId;
        mPath = path;
        mGAPage = page;

        //构造唯一pageId, appId_path_时间戳
        mUniqueId = appId + '_' + path + '_' + System.currentTimeMillis();
    }

    public String getUniqueId() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "1", String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return mUniqueId;
    }

    public JSONObject toJSON() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "2", JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        JSONObject info = new JSONObject();
        // Without a GAPage the result is an empty object. Otherwise url is the page id and query
        // is the params map serialized as a JSON string, not a nested object.
        if (mGAPage != null) {
            GAPageInfo pageInfo = mGAPage.getPageInfo();
            info.put("url", pageInfo.getPageId());
            info.put("query", new JSONObject(pageInfo.getParams()).toJSONString());
        }
        return info;
    }
}
