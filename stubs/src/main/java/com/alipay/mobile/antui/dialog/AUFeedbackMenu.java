// Stand-in for the host UI kit's AUFeedbackMenu: a pop menu under an anchor view that lists the items (icon and
// title) and reports the chosen one to the click listener.
package com.alipay.mobile.antui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alipay.mobile.antui.api.OnLoadImageListener;
import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.antui.basic.AUTextView;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;
import com.alipay.mobile.antui.utils.DensityUtil;

import java.util.ArrayList;

public class AUFeedbackMenu {
    public interface OnMessageItemV2ClickListener {
        void onItemClick(ArrayList<MessagePopItem> items, int position);

        void onItemOptionsClick(ArrayList<MessagePopItem> items, int position, int optionIndex);
    }

    private final Context context;
    private final ArrayList<MessagePopItem> items;
    private OnLoadImageListener onLoadImageListener;
    private OnMessageItemV2ClickListener onClickListener;
    private PopupWindow window;

    public AUFeedbackMenu(Context context, ArrayList<MessagePopItem> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<MessagePopItem>();
    }

    public void setOnLoadImageListener(OnLoadImageListener listener) {
        this.onLoadImageListener = listener;
    }

    public void setOnClickListener(OnMessageItemV2ClickListener listener) {
        this.onClickListener = listener;
    }

    public void showTipView(View anchor) {
        dismiss();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dip2px(context, 12);
        int iconSize = DensityUtil.dip2px(context, 20);
        for (int i = 0; i < items.size(); i++) {
            MessagePopItem item = items.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            if (item != null && item.icon != null && item.icon.icon != null) {
                View iconView;
                if (item.icon.type == 1) {
                    AUImageView imageView = new AUImageView(context);
                    if (onLoadImageListener != null) {
                        onLoadImageListener.loadImage(item.icon.icon, imageView, null);
                    }
                    iconView = imageView;
                } else {
                    AUIconView glyph = new AUIconView(context);
                    glyph.setIconfontUnicode(item.icon.icon);
                    iconView = glyph;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                lp.rightMargin = pad;
                row.addView(iconView, lp);
            }
            AUTextView title = new AUTextView(context);
            title.setText(item != null && item.title != null ? item.title : "");
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(items, position);
                    } else {
                        dismiss();
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
            window = null;
        }
    }
}
