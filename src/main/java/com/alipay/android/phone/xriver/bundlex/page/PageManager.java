/*
 * Keeps an ordered stack of PageInfo entries, appended by addPage and removed by removePage, with
 * the last element treated as the top. Pages can be looked up by position, by unique id, or as the
 * top entry. toJSONArray serializes every page through PageInfo.toJSON in stack order. The list is
 * a CopyOnWriteArrayList, so the lookup and serialization loops walk a snapshot while other
 * threads add or remove pages.
 */
package com.alipay.android.phone.xriver.bundlex.page;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面管理
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class PageManager {
    public static ChangeQuickRedirect 支;
    private static final String TAG = "PageManager";
    /**
     * Bottom of the stack is index 0 and the top is size minus one. The same page may be added
     * more than once.
     */
    private List<PageInfo> mPageStack;

    public PageManager() {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        // Left null when the constructor returns early through the ConstructorCode branch.
        mPageStack = new CopyOnWriteArrayList<>();
    }

    /**
     * 添加页面
     */
    public void addPage(PageInfo page) {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(page, this, 支, "1", PageInfo.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        mPageStack.add(page);
    }

    /**
     * 移除页面
     */
    public void removePage(PageInfo page) {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(page, this, 支, "6", PageInfo.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Matches by equals, which PageInfo does not override, so only the same instance is
        // removed, and only its first occurrence.
        mPageStack.remove(page);
    }

    /**
     * 根据id查找获取对应的页面信息
     */
    public PageInfo findPageByUniqueId(String pageUniqueId) {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(pageUniqueId, this, 支, "2", String.class, PageInfo.class);
            if (proxyResult.isSupported) {
                return (PageInfo) proxyResult.result;
            }
        }
        // Linear scan from bottom to top that returns the first match. TextUtils.equals treats two
        // nulls as equal, so a null id matches a page whose unique id is null.
        for (PageInfo pageInfo : mPageStack) {
            if (TextUtils.equals(pageInfo.getUniqueId(), pageUniqueId)) {
                return pageInfo;
            }
        }
        return null;
    }

    /**
     * 获取栈顶的页面信息
     */
    public PageInfo getTopPage() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "5", PageInfo.class);
            if (proxyResult.isSupported) {
                return (PageInfo) proxyResult.result;
            }
        }
        // After adding A and then B, the top is B. An empty stack gives null instead of throwing.
        return mPageStack.isEmpty() ? null : mPageStack.get(mPageStack.size() - 1);
    }

    /**
     * 获取指定位置的页面信息
     */
    public PageInfo getPageAt(int index) {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(Integer.valueOf(index), this, 支, "3", Integer.TYPE, PageInfo.class);
            if (proxyResult.isSupported) {
                return (PageInfo) proxyResult.result;
            }
        }
        synchronized (this) {
            try {
                // A negative or too-large index is logged and yields null rather than an exception
                // reaching the caller.
                return mPageStack.get(index);
            } catch (IndexOutOfBoundsException e) {
                CSLogger.error(TAG, "getPageAt error: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * 获取页面总数
     */
    public int getPageCount() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "4", Integer.TYPE);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return mPageStack.size();
    }

    public JSONArray toJSONArray() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "7", JSONArray.class);
            if (proxyResult.isSupported) {
                return (JSONArray) proxyResult.result;
            }
        }
        JSONArray result = new JSONArray();
        // The loop sees a snapshot, so a page added while it runs is left out of this array.
        for (PageInfo page : mPageStack) {
            result.add(page.toJSON());
        }
        return result;
    }

    @Override
    public String toString() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "8", String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Each PageInfo prints in Object's default form, since PageInfo has no toString of its
        // own.
        return "PageManager{mPageStack=" + mPageStack + '}';
    }
}
