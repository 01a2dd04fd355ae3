// Stand-in for the host's APSettingsMenuManager: builds the settings-menu item of a navigation bar ("More" and
// "Close" words). "More" lists the delegate's items (host items by id, then custom items); a custom item is
// reported to the delegate's listener, a host item is printed, and so is a lifted item.
package com.alipay.mobile.beehive.compositeui.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.mobile.antui.dialog.AUFeedbackMenu;
import com.alipay.mobile.antui.dialog.menu.CustomContentClickListener;
import com.alipay.mobile.antui.dialog.menu.ItemDataBean;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.compositeui.menu.operator.menu.IMenuItemOperator;

import java.util.ArrayList;

public class APSettingsMenuManager {
    private static final APSettingsMenuManager INSTANCE = new APSettingsMenuManager();

    public static APSettingsMenuManager getInstance() {
        return INSTANCE;
    }

    public View createSettingsMenuNavigationItemWithAppId(final Context context, final String appId, final APSettingsMenuDelegate delegate) {
        if (context == null || delegate == null) {
            return null;
        }
        final Operator operator = new Operator(appId, delegate);
        delegate.attach(context, operator);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        int space = DensityUtil.dip2px(context, 8);
        final AUIconView more = new AUIconView(context);
        more.setText("More");
        more.setPadding(space, 0, space, 0);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.showMenu(more);
            }
        });
        AUIconView close = new AUIconView(context);
        close.setText("Close");
        close.setPadding(space, 0, space, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!delegate.onSettingMenuCloseDidSelect() && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        item.addView(more, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        item.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return item;
    }

    private static final class Operator implements IMenuItemOperator {
        private final String appId;
        private final APSettingsMenuDelegate delegate;
        private String liftedKey;

        Operator(String appId, APSettingsMenuDelegate delegate) {
            this.appId = appId;
            this.delegate = delegate;
        }

        @Override
        public void onMenuItemLift(String key) {
            liftedKey = key;
            // The host draws a lifted item with its own art, which this stand-in doesn't have.
            System.out.println("[APSettingsMenu] lifted item " + key + " (app " + appId + ")");
        }

        @Override
        public void onLiftedMenuItemClick() {
            if (liftedKey != null) {
                hostItemSelected(liftedKey);
            }
        }

        private void hostItemSelected(String id) {
            System.out.println("[APSettingsMenu] host menu item " + id + " selected (app " + appId + ")");
        }

        void showMenu(View anchor) {
            ItemDataBean data = delegate.getItemDataBean();
            final ArrayList<String> hostIds = new ArrayList<>();
            final ArrayList<MessagePopItem> entries = new ArrayList<>();
            if (data != null && data.apItemList != null) {
                for (ItemDataBean.ApItem apItem : data.apItemList) {
                    hostIds.add(apItem.id);
                    MessagePopItem entry = new MessagePopItem();
                    entry.title = "#" + apItem.id;
                    entries.add(entry);
                }
            }
            if (data != null && data.customItemList != null) {
                for (ItemDataBean.CustomItem customItem : data.customItemList) {
                    MessagePopItem entry = new MessagePopItem();
                    entry.title = customItem.content;
                    entries.add(entry);
                }
            }
            final AUFeedbackMenu menu = new AUFeedbackMenu(anchor.getContext(), entries);
            menu.setOnClickListener(new AUFeedbackMenu.OnMessageItemV2ClickListener() {
                @Override
                public void onItemClick(ArrayList<MessagePopItem> items, int position) {
                    menu.dismiss();
                    if (position < hostIds.size()) {
                        hostItemSelected(hostIds.get(position));
                        return;
                    }
                    CustomContentClickListener listener = delegate.getCustomContentClickListener();
                    if (listener != null) {
                        listener.onClick(position - hostIds.size());
                    }
                }

                @Override
                public void onItemOptionsClick(ArrayList<MessagePopItem> items, int position, int optionIndex) {
                    menu.dismiss();
                }
            });
            menu.showTipView(anchor);
        }
    }
}
