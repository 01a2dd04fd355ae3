/*
 * Feeds a settings menu from JSON. Built-in entries from jMenus and custom text entries from
 * jCustomMenus become an ItemDataBean, and clicks on custom entries are forwarded to the page's
 * activity as an event. When a navigation bar icon path arrives, it requests a 20 dp image from
 * the card integration image handler and passes a successfully loaded bitmap to the
 * ShowViewCallback. After destroy drops the callback, loaded images are discarded. Each method
 * first offers the call to PatchProxy when changeQuickRedirect is set, and returns early on a
 * supported proxy result.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antui.dialog.menu.CustomContentClickListener;
import com.alipay.mobile.antui.dialog.menu.ItemDataBean;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.compositeui.menu.APSettingsMenuDelegate;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.protocol.ACIImageCallback;
import com.alipay.mobile.cardintegration.protocol.ACIImageLoadResult;
import com.alipay.mobile.cardintegration.protocol.ACIImageRequest;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置菜单delegate
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHSettingsMenuDelegate extends APSettingsMenuDelegate implements ACIImageCallback, CustomContentClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Supplies page info for image requests and the activity that receives click events. It must
     * be non-null by the time showMenuItemOnNavigationBar or onClick runs, since both dereference
     * it.
     */
    private GAPage page;
    /**
     * Built-in menu entries, each an Integer or String key; bindMenus ignores elements of any
     * other type.
     */
    private JSONArray jMenus;
    /**
     * Custom entries as JSON objects; only those with a name key become menu items.
     */
    private JSONArray jCustomMenus;
    /**
     * Receives loaded navigation bar bitmaps; destroy sets it to null.
     */
    private ShowViewCallback callback;

    public BHSettingsMenuDelegate(GAPage page, JSONArray jMenus, JSONArray jCustomMenus, ShowViewCallback callback) {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{page, jMenus, jCustomMenus, callback});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.page = page;
        this.jMenus = jMenus;
        this.jCustomMenus = jCustomMenus;
        this.callback = callback;
    }

    /**
     * A null argument keeps the current value, so a caller can update one list without passing the
     * others. An empty array still replaces the old one.
     */
    public void setParam(GAPage page, JSONArray jMenus, JSONArray jCustomMenus) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{page, jMenus, jCustomMenus, GAPage.class, JSONArray.class, JSONArray.class, void.class}, this, changeQuickRedirect, "14").isSupported) {
            return;
        }
        if (page != null) {
            this.page = page;
        }
        if (jMenus != null) {
            this.jMenus = jMenus;
        }
        if (jCustomMenus != null) {
            this.jCustomMenus = jCustomMenus;
        }
    }

    public ItemDataBean getItemDataBean() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(this, changeQuickRedirect, "5", ItemDataBean.class);
            if (patchResult.isSupported) {
                return (ItemDataBean) patchResult.result;
            }
        }
        // Returns null rather than an empty bean when both lists are null or empty. When only one
        // list has entries, only that list field of the bean is set.
        if (!hasMenus() && !hasCustomMenus()) return null;

        ItemDataBean itemDataBean = new ItemDataBean();
        bindMenus(itemDataBean);
        bindCustomMenus(itemDataBean);
        return itemDataBean;
    }

    // AP接口实现
    @Override
    public void showMenuItemOnNavigationBar(String filePath) {
        if (changeQuickRedirect != null && PatchProxy.proxy(filePath, this, changeQuickRedirect, "15", String.class, void.class).isSupported) {
            return;
        }
        // The superclass handler runs before the early returns, so it sees every path, including
        // empty ones.
        super.showMenuItemOnNavigationBar(filePath);
        if(TextUtils.isEmpty(filePath)) return;
        GAPageInfo pageInfo = page.getPageInfo();
        if(pageInfo == null) return;

        HashMap option = new HashMap<>();
        // The file path serves as both URL and identifier, and the page's biz code as both biz id
        // and clean tag. Width and height are 20 dp converted to pixels for the current density.
        ACIImageRequest request = new ACIImageRequest.Builder()
                .setBizId(pageInfo.getBizCode())
                .setCleanTag(pageInfo.getBizCode())
                .setIdentifier(filePath)
                .setUrl(filePath)
                .setWidth(DensityUtil.dip2px(getContext(), 20f))
                .setHeight(DensityUtil.dip2px(getContext(), 20f))
                .setOption(option)
                .build();
        // The result comes back through this delegate's ACIImageCallback methods; only onSucc acts
        // on it.
        ACIHandlerAdapter.getInstance().getImageHandler().loadImage(request, this);
    }

    public void onSucc(ACIImageLoadResult result) {
        if (changeQuickRedirect != null && PatchProxy.proxy(result, this, changeQuickRedirect, "13", ACIImageLoadResult.class, void.class).isSupported) {
            return;
        }
        // A result without a bitmap is dropped, and after destroy the null callback drops it too.
        if(result == null || result.bitmap == null) return;
        if (callback != null) {
            callback.showMenuItemLift(result.bitmap);
        }
    }

    /**
     * Load failures here, and progress reports in onProcess, take no action.
     */
    public void onError(ACIImageLoadResult result) {
        if (changeQuickRedirect != null && PatchProxy.proxy(result, this, changeQuickRedirect, "10", ACIImageLoadResult.class, void.class).isSupported) {
            return;
        }
    }

    public void onProcess(String url, int percent) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{url, percent, String.class, int.class, void.class}, this, changeQuickRedirect, "11").isSupported) {
            return;
        }
    }

    /**
     * Releases only the callback; the page and both menu arrays stay referenced.
     */
    public void destroy() {
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            return;
        }
        callback = null;
    }

    public boolean onSettingMenuCloseDidSelect() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(this, changeQuickRedirect, "12", boolean.class);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        // Returns false from its own body.
        return false;
    }

    // 自定义菜单监听
    public CustomContentClickListener getCustomContentClickListener() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(this, changeQuickRedirect, "4", CustomContentClickListener.class);
            if (patchResult.isSupported) {
                return (CustomContentClickListener) patchResult.result;
            }
        }
        // Returns this delegate, so clicks on custom items arrive in onClick.
        return this;
    }

    public void onClick(int position) {
        if (changeQuickRedirect != null && PatchProxy.proxy(Integer.valueOf(position), this, changeQuickRedirect, "9", int.class, void.class).isSupported) {
            return;
        }
        // Sends customPopMenuClicked to the page's activity with {"index": position}, passing null
        // as the last argument.
        JSONObject paramsMap = new JSONObject();
        paramsMap.put("index", position);
        page.getActivity().sendEvent("customPopMenuClicked", paramsMap, null);
    }


    private boolean hasMenus() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(this, changeQuickRedirect, "7", boolean.class);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        return jMenus != null && jMenus.size() > 0;
    }

    private boolean hasCustomMenus() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(this, changeQuickRedirect, "6", boolean.class);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        return jCustomMenus != null && jCustomMenus.size() > 0;
    }

    private void bindMenus(ItemDataBean itemDataBean) {
        if (changeQuickRedirect != null && PatchProxy.proxy(itemDataBean, this, changeQuickRedirect, "2", ItemDataBean.class, void.class).isSupported) {
            return;
        }
        if (!hasMenus()) return;
        // The list is created whenever jMenus has entries, so it can end up empty if no entry
        // passes the filter.
        itemDataBean.apItemList = new ArrayList<>();

        // For jMenus [1007, "1008", "abc", 3.5] the loop yields items with ids "1007" and "1008".
        // The Integer is turned into a string, "abc" fails isSupportMenu, and 3.5 is neither an
        // Integer nor a String.
        for (int i = 0; i < jMenus.size(); i++) {
            Object menu = jMenus.get(i);
            String key = null;
            if (menu instanceof Integer) {
                key = String.valueOf(menu);
            } else if (menu instanceof String) {
                key = ((String)menu);
            }
            if (!TextUtils.isEmpty(key) && isSupportMenu(key)) {
                ItemDataBean.ApItem apItem = new ItemDataBean.ApItem();
                apItem.id = key;
                itemDataBean.apItemList.add(apItem);
            }
        }
    }

    private boolean isSupportMenu(String key) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(key, this, changeQuickRedirect, "8", String.class, boolean.class);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        // Only these two keys are accepted; any other key is left out of the built-in list.
        return TextUtils.equals(key, "1007") || TextUtils.equals(key, "1008");
    }

    private void bindCustomMenus(ItemDataBean itemDataBean) {
        if (changeQuickRedirect != null && PatchProxy.proxy(itemDataBean, this, changeQuickRedirect, "1", ItemDataBean.class, void.class).isSupported) {
            return;
        }
        if (!hasCustomMenus()) return;
        itemDataBean.customItemList = new ArrayList<>();

        // Entries without a name key are skipped, so positions in customItemList count only the
        // named entries.
        for (int i = 0; i < jCustomMenus.size(); i++) {
            JSONObject menu = jCustomMenus.getJSONObject(i);
            if (menu.containsKey("name")) {
                ItemDataBean.CustomItem customItem = new ItemDataBean.CustomItem();
                customItem.content = menu.getString("name");
                itemDataBean.customItemList.add(customItem);
            }
        }
    }

    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public interface ShowViewCallback {
        /**
         * Called by onSucc with each non-null bitmap loaded for the navigation bar item.
         */
        void showMenuItemLift(Bitmap bitmap);
    }
}
