/*
 * A title bar that builds its middle and right areas from a JSON config and turns taps into
 * events. updateTitleBar keeps the last non-null params and applies the background color. It
 * builds a middle view tree from "middleArea" through getMiddleAreaItem and its text, image and
 * viewGroup helpers. It fills the right area from "rightArea" with text and icon buttons and an
 * optional pop menu. The right side is one shared commonRightContainer, which starts hidden; each
 * path that adds content there makes it visible. Button taps go to the page's card instance, while
 * the back press goes to the hosting GAIActivity.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.handlers.AlipayHandlerUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAIActivity;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.antui.basic.AULinearLayout;
import com.alipay.mobile.antui.basic.AURelativeLayout;
import com.alipay.mobile.antui.basic.AUTextView;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.antui.dialog.AUFeedbackMenu;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.iconfont.model.IconInfo;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.compositeui.menu.APSettingsMenuManager;
import com.alipay.mobile.beehive.compositeui.menu.operator.menu.IMenuItemOperator;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.protocol.ACIImageRequest;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar extends AUTitleBar implements BHSettingsMenuDelegate.ShowViewCallback {
    private static final String EventTitleBarPopMenuShow = "showRightPopMenu";
    private static final String EventTitleBarBackPressed = "backButtonClicked";
    private static final String cBackgroundColor = "backgroundColor";
    private static final String cMiddleArea = "middleArea";
    private static final String cRightArea = "rightArea";
    /**
     * Holds the channels of the last color passed to setBackgroundColor, each from 0 to 255, and
     * is refreshed on every call.
     */
    public int mBgAlpha;
    public int mBgRed;
    public int mBgGreen;
    public int mBgBlue;
    public GAPageInfo.TitleBar mTitleInfo;
    public int mY;
    public int mOldAlpha;
    /**
     * Set whenever a right-area item has a "menuItems" key, and null when that array is empty.
     * While it is non-null, the right-area click handlers open it instead of sending their own
     * action.
     */
    AUFeedbackMenu mPopMenu;
    /**
     * Holds the last non-null params given to updateTitleBar. The pop-menu click handler also
     * reads it to find the card instance.
     */
    JSONObject titleBarParams;
    /**
     * A horizontal container added to the bar's right once. Its children, in order, are the custom
     * right buttons (index 0 when present), menuItemContainer and settingsMenuItemContainer.
     */
    AULinearLayout commonRightContainer;
    /**
     * The slot for the lifted-menu image that showMenuItemLift places.
     */
    AURelativeLayout menuItemContainer;
    /**
     * Created on first use by setSettingPopMenuItem and cleared by destroy.
     */
    BHSettingsMenuDelegate delegate;
    private AULinearLayout customRightContainer;
    private AULinearLayout customMiddleContainer;
    private AURelativeLayout settingsMenuItemContainer;
    /**
     * The constructor's context; sendEvent delivers events only when it is a GAIActivity.
     */
    private Context mContext;

    /**
     * Builds the hidden right container before any update arrives, and routes the back button to a
     * "backButtonClicked" event.
     */
    public BHTitleBar(Context context) {
        super(context);
        mContext = context;

        initCommonRightContainer(context);

        setOnBackListener(new BHTitleBar$1(this));
    }

    /**
     * Splits the color into its channels. For example, 0x80FF0000 gives alpha 128, red 255, green
     * 0 and blue 0.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        mBgAlpha = a;
        mBgRed = r;
        mBgGreen = g;
        mBgBlue = b;
    }

    /**
     * Passing null reapplies the stored params, so the same layout can be rebuilt. With neither
     * new nor stored params, nothing happens. Every step runs inside one try block, so a bad color
     * or malformed JSON stops the remaining steps and is only logged.
     */
    public void updateTitleBar(JSONObject params) {
        if (params != null) {
            this.titleBarParams = params;
        }
        if (this.titleBarParams == null) {
            return;
        }

        try {
            if (titleBarParams.containsKey(cBackgroundColor)) {
                String backgroundColor = titleBarParams.getString(cBackgroundColor);
                if (!TextUtils.isEmpty(backgroundColor)) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A value it
                    // cannot parse throws and ends the whole update in the catch below.
                    this.setBackgroundColor(Color.parseColor(backgroundColor));
                }
            }

            if (titleBarParams.containsKey(cMiddleArea)) {
                String middleArea = titleBarParams.getString(cMiddleArea);
                if (!TextUtils.isEmpty(middleArea)) {
                    // The default title text is hidden as soon as "middleArea" is non-empty, even
                    // if no view can be built from it.
                    this.getTitleText().setVisibility(View.GONE);
                    // The middle container is reused and emptied on each update, so a repeated
                    // update replaces the custom title instead of adding to it.
                    if (customMiddleContainer == null) {
                        customMiddleContainer = new AULinearLayout(this.getContext());
                        customMiddleContainer.setOrientation(AULinearLayout.HORIZONTAL);
                    } else {
                        customMiddleContainer.removeAllViews();
                    }
                    JSONObject parentItem = JSON.parseObject(middleArea);
                    View view = getMiddleAreaItem(parentItem);
                    if (view != null) {
                        // -2 equals WRAP_CONTENT, while image views default to a 24dip square.
                        int defaultWidth = -2;
                        int defaultHeight = -2;
                        if (view instanceof ImageView) {
                            defaultWidth = CNKUtil.parseCubeUnit(this.getContext(), "24dip");
                            defaultHeight = CNKUtil.parseCubeUnit(this.getContext(), "24dip");
                        }
                        // Explicit sizes go through parseCubeUnit, so "48" means 48px and a value
                        // with a unit, such as "24dip", is converted by CNKUtil.
                        int width = parentItem.containsKey("width") ? parseCubeUnit(parentItem.getString("width")) : defaultWidth;
                        int height = parentItem.containsKey("height") ? parseCubeUnit(parentItem.getString("height")) : defaultHeight;
                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(width, height);
                        // The margin array is ordered left, top, right, bottom, the same order as
                        // the "margin" string.
                        int[] margins = getNodeMargin(parentItem);
                        titleParams.leftMargin   = margins[0];
                        titleParams.topMargin    = margins[1];
                        titleParams.rightMargin  = margins[2];
                        titleParams.bottomMargin = margins[3];
                        customMiddleContainer.addView(view, titleParams);
                        this.setTitleView(customMiddleContainer);
                    }
                }
            }

            if (titleBarParams.containsKey(cRightArea)) {
                String rightArea = titleBarParams.getString(cRightArea);
                // The right area is built only when a card instance can be found from the params,
                // because every right button sends its events to that instance.
                CSCardInstance cardInstance = AlipayHandlerUtil.getPageCardInstance(this.titleBarParams);
                if (cardInstance != null && !TextUtils.isEmpty(rightArea)) {
                    if (commonRightContainer.getVisibility() == GONE) {
                        commonRightContainer.setVisibility(View.VISIBLE);
                    }
                    // Detaching the container first means the re-add below never targets a view
                    // that already has a parent, which Android rejects.
                    commonRightContainer.removeView(customRightContainer);
                    if (customRightContainer == null) {
                        customRightContainer = new AULinearLayout(this.getContext());
                        customRightContainer.setOrientation(AULinearLayout.HORIZONTAL);
                    } else {
                        customRightContainer.removeAllViews();
                    }
                    JSONArray array = JSON.parseArray(rightArea);
                    // An empty or null array leaves the custom container detached, which removes
                    // the previous right buttons from the bar.
                    if (array != null && array.size() > 0) {
                        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // customRightContainer is re-added on every update, ahead of the menu
                        // slots, because it was just removed from its parent.
                        commonRightContainer.addView(customRightContainer, 0, containerParams);
                        for (int i = 0; i < array.size(); i++) {
                            // An item with "title" becomes a text button; "title" can be an object
                            // with value, color and colorDark, or a plain string. An item without
                            // "title" but with "icon" becomes an icon. Any other title type adds
                            // nothing.
                            JSONObject item = array.getJSONObject(i);

                            if (item.containsKey("title")) {
                                Object title = item.get("title");
                                if (title instanceof JSONObject) {
                                    JSONObject titleObj = (JSONObject)title;
                                    String titleValue = titleObj.getString("value");
                                    String colorValue = titleObj.getString("color");
                                    String colorValueDark = titleObj.getString("colorDark");
                                    String actionValue = item.getString("action");
                                    addRightText(titleValue, colorValue, colorValueDark, actionValue, cardInstance);
                                } else if (title instanceof String){
                                    String titleValue = (String) title;
                                    String actionValue = item.getString("action");
                                    addRightText(titleValue, null, null, actionValue, cardInstance);
                                }
                            } else if (item.containsKey("icon")) {
                                String iconValue = item.getString("icon");
                                String actionValue = item.getString("action");
                                addRightIcon(iconValue, actionValue, cardInstance);
                            }
                            // 如果配置了右上角气泡菜单
                            if (item.containsKey("menuItems")) {
                                // When several items carry "menuItems", the last one wins. The
                                // menu is shared by every right button, not tied to this item.
                                mPopMenu = this.buildPopupMenus(item.getJSONArray("menuItems"));
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The exception is only logged, so any views added before the failure stay in place.
            CSLogger.error(e);
        }
    }

    /**
     * Builds the pop menu items; action and actionData are kept in externParam.
     */
    private ArrayList<MessagePopItem> buildMoreActionMenus(JSONArray menuItems) {
        // Null entries are skipped, so the result can be shorter than the input. The index the
        // click handler receives is a position in this list.
        ArrayList<MessagePopItem> result = new ArrayList<MessagePopItem>();
        for (int i = 0; i < menuItems.size(); i++) {
            JSONObject item = menuItems.getJSONObject(i);
            if (item != null) {
                MessagePopItem menuItem = new MessagePopItem();
                String title = item.getString("value");
                if (!TextUtils.isEmpty(title)) {
                    menuItem.title = title;
                }
                String icon = item.getString("icon");
                if (!TextUtils.isEmpty(icon)) {
                    IconInfo iconInfo = new IconInfo();
                    iconInfo.icon = icon;
                    iconInfo.type = 1;
                    menuItem.icon = iconInfo;
                }
                // A map is set even when it stays empty, so the click handler always finds a
                // non-null externParam on these items.
                HashMap<String, Object> externParam = new HashMap<String, Object>();
                if (item.containsKey("action")) {
                    externParam.put("action", item.getString("action"));
                }
                if (item.containsKey("actionData")) {
                    externParam.put("actionData", item.getJSONObject("actionData"));
                }
                menuItem.externParam = externParam;
                result.add(menuItem);
            }
        }
        return result;
    }

    /**
     * Returns null for a missing or empty array. updateTitleBar stores that null in mPopMenu, and
     * the buttons then fall back to sending their own action.
     */
    private AUFeedbackMenu buildPopupMenus(JSONArray menuItemsData) {
        if (menuItemsData == null || menuItemsData.isEmpty()) {
            CSLogger.info("buildPopupMenus: menuItems is null or empty");
            return null;
        }

        AUFeedbackMenu mPopMenu = new AUFeedbackMenu(this.getContext(), buildMoreActionMenus(menuItemsData));
        mPopMenu.setOnLoadImageListener(new BHTitleBar$2(this));

        // The click listener receives this same menu so that it can dismiss it.
        mPopMenu.setOnClickListener(new BHTitleBar$3(this, mPopMenu));

        return mPopMenu;
    }

    /**
     * Shows the menu anchored on the tapped view. When a card instance is given, it also sends
     * "showRightPopMenu" with an empty map. Without a menu, nothing happens.
     */
    final void showPopMenu(View anchor, CSCardInstance cardInstance) {
        if (mPopMenu != null) {
            mPopMenu.showTipView(anchor);
            if (cardInstance != null) {
                cardInstance.sendEvent(EventTitleBarPopMenuShow, new HashMap<>(), null);
            }
        }
    }

    /**
     * One delegate is kept across calls; later calls only refresh its parameters. The settings
     * menu view itself is rebuilt on every call.
     */
    public void setSettingPopMenuItem(JSONArray items, JSONArray liftedItems,
                                      String liftedMenuKey, GAPage gaPage, String appId) {
        if (delegate == null) {
            delegate = new BHSettingsMenuDelegate(gaPage, items, liftedItems, this);
        } else {
            delegate.setParam(gaPage, items, liftedItems);
        }

        View menuView = APSettingsMenuManager.getInstance().createSettingsMenuNavigationItemWithAppId(getContext(), appId, delegate);
        // On a null view, the method returns before the lifted key is applied, but the delegate
        // has already been updated.
        if (menuView == null) {
            CSLogger.error("setSettingPopMenuItem: createSettingsMenuNavigationItemWithAppId return null");
            return;
        }

        if (commonRightContainer.getVisibility() == GONE) {
            commonRightContainer.setVisibility(VISIBLE);
        }

        // Emptying the slot first keeps exactly one settings menu view in it.
        settingsMenuItemContainer.removeAllViews();
        settingsMenuItemContainer.addView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 如果有lifted参数则触发抬起菜单
        if (!TextUtils.isEmpty(liftedMenuKey)) {
            IMenuItemOperator operator = delegate.getMenuItemOperator();
            if (operator != null) {
                operator.onMenuItemLift(liftedMenuKey);
            }
        }
    }

    /**
     * Releases the settings delegate, and a later setSettingPopMenuItem call creates a fresh one.
     * The pop menu and the built views are left untouched.
     */
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
            delegate = null;
        }
    }

    /**
     * Called through the ShowViewCallback interface. The work is posted so the view changes run on
     * this view's UI thread, whichever thread calls it.
     */
    @Override
    public void showMenuItemLift(final Bitmap bitmap) {
        post(new BHTitleBar$4(this, bitmap));
    }


    // <editor-fold desc="UI 辅助方法">

    private void initCommonRightContainer(Context context) {
        // The guard keeps the container from being built or added to the bar more than once.
        if (commonRightContainer != null) {
            return;
        }
        commonRightContainer = new AULinearLayout(context);
        commonRightContainer.setOrientation(LinearLayout.HORIZONTAL);
        menuItemContainer = new AURelativeLayout(context);
        // menuItemContainer is added before the settings slot, so the lifted image sits to the
        // left of the settings menu, with a 12dip gap between them.
        commonRightContainer.addView(menuItemContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        settingsMenuItemContainer = new AURelativeLayout(context);
        LinearLayout.LayoutParams settingMenuItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        settingMenuItemParams.leftMargin = DensityUtil.dip2px(context, 12);
        commonRightContainer.addView(settingsMenuItemContainer, settingMenuItemParams);

        // The container stays hidden until content arrives; the code paths that fill it make it
        // visible.
        commonRightContainer.setVisibility(GONE);
        this.addButtonViewToRight(commonRightContainer);
    }

    /**
     * Dispatches on "type": "text", "image" or "viewGroup". Any other, empty or missing type
     * returns null, which callers skip. Through getViewGroupNode, nodes can nest to any depth.
     */
    private View getMiddleAreaItem(JSONObject node) {
        if (node.containsKey("type")) {
            String type = node.getString("type");
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            if (TextUtils.equals(type, "text")) {
                return getTextNode(node);
            } else if (TextUtils.equals(type, "image")) {
                return getImageNode(node);
            } else if (TextUtils.equals(type, "viewGroup")) {
                return getViewGroupNode(node);
            }
        }
        return null;
    }

    /**
     * The defaults are #333333 text at 18dip on one line, ending in an ellipsis. The node's keys
     * can override color, size, background and padding.
     */
    private TextView getTextNode(JSONObject node) {
        if (node == null) {
            return null;
        }
        if (!node.containsKey("text")) {
            return null;
        }
        TextView textView = new TextView(getContext());
        textView.setText(node.getString("text"));
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        if (node.containsKey("textColor")) {
            textView.setTextColor(Color.parseColor(node.getString("textColor")));
        }

        if (node.containsKey("textSize")) {
            // textSize goes through parseCubeUnit and is applied in pixels, so "36" means 36px,
            // unlike the 18dip default.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parseCubeUnit(node.getString("textSize")));
        }

        if (node.containsKey("background") && !TextUtils.isEmpty(node.getString("background"))) {
            textView.setBackgroundColor(Color.parseColor(node.getString("background")));
        }

        // Padding is 0 on every side when the key is absent or does not have exactly four parts.
        int[] paddings = getNodePadding(node);
        textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        return textView;
    }

    private ImageView getImageNode(JSONObject node) {
        if (node == null) {
            return null;
        }
        if (!node.containsKey("src")) {
            return null;
        }
        AUImageView imageView = new AUImageView(getContext());
        // The load is asynchronous: the view is returned empty, and the bitmap is set later
        // through BHTitleBar$8.
        loadHttpImage(imageView, node.getString("src"));

        if (node.containsKey("background") && !TextUtils.isEmpty(node.getString("background"))) {
            imageView.setBackgroundColor(Color.parseColor(node.getString("background")));
        }

        int[] paddings = getNodePadding(node);
        imageView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        return imageView;
    }

    private ViewGroup getViewGroupNode(JSONObject node) {

        // Only the "horizontal", "vertical" and "relative" layouts build a group; any other layout
        // returns null. Children are built recursively, and null items or children that cannot be
        // built are skipped.
        if (!node.containsKey("layout")) {
            return null;
        }
        String layout = node.getString("layout");
        ViewGroup viewGroup = null;
        if (TextUtils.equals(layout, "horizontal") || TextUtils.equals(layout, "vertical")) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            if (TextUtils.equals(layout, "vertical")) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            viewGroup = linearLayout;
        } else if (TextUtils.equals(layout, "relative")) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            viewGroup = relativeLayout;
        }
        if (viewGroup == null) {
            return null;
        }
        if (node.containsKey("background") && !TextUtils.isEmpty(node.getString("background"))) {
            viewGroup.setBackgroundColor(Color.parseColor(node.getString("background")));
        }
        int[] paddings = getNodePadding(node);
        viewGroup.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);

        if (node.containsKey("items")) {
            JSONArray array = node.getJSONArray("items");
            if (array == null || array.size() <= 0) {
                return viewGroup;
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                View view = getMiddleAreaItem(item);
                if (view == null) {
                    continue;
                }
                int defaultWidth = -2;
                int defaultHeight = -2;
                if (view instanceof ImageView) {
                    defaultWidth = CNKUtil.parseCubeUnit(this.getContext(), "24dip");
                    defaultHeight = CNKUtil.parseCubeUnit(this.getContext(), "24dip");
                }
                int width = item.containsKey("width") ? parseCubeUnit(item.getString("width")) : defaultWidth;
                int height = item.containsKey("height") ? parseCubeUnit(item.getString("height")) : defaultHeight;
                if (TextUtils.equals(layout, "horizontal") || TextUtils.equals(layout, "vertical")) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    // An "align" of "center" centers children across the main axis: horizontally
                    // in a vertical layout and vertically in a horizontal one.
                    if (node.containsKey("align") && TextUtils.equals(node.getString("align"), "center")) {
                        if (TextUtils.equals(layout, "vertical")) {
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                        } else {
                            params.gravity = Gravity.CENTER_VERTICAL;
                        }
                    }
                    int[] margins = getNodeMargin(item);
                    params.leftMargin = margins[0];
                    params.topMargin = margins[1];
                    params.rightMargin = margins[2];
                    params.bottomMargin = margins[3];
                    viewGroup.addView(view, params);
                } else if (TextUtils.equals(layout, "relative")) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    if (node.containsKey("align") && TextUtils.equals(node.getString("align"), "center")) {
                        // Every centered child is placed at the same center point, so several
                        // children overlap there. Children with no rule stack at the top-left
                        // instead.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                    int[] margins = getNodeMargin(item);
                    params.leftMargin = margins[0];
                    params.topMargin = margins[1];
                    params.rightMargin = margins[2];
                    params.bottomMargin = margins[3];
                    viewGroup.addView(view, params);
                }
            }
        }
        return viewGroup;
    }

    /**
     * The dark color applies only when dark mode is on and colorDark is set. Otherwise color is
     * used, and with neither the text keeps its default color. Each button gets a 12dip right
     * margin.
     */
    private void addRightText(String value, String color, String colorDark, String action, CSCardInstance cardInstance) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        AUTextView titleView = new AUTextView(this.getContext());
        titleView.setText(value);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        if (AUTokenManager.isDarkMode(this.getContext()) && !TextUtils.isEmpty(colorDark)) {
            titleView.setTextColor(Color.parseColor(colorDark));
        } else if (!TextUtils.isEmpty(color)) {
            titleView.setTextColor(Color.parseColor(color));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = CNKUtil.parseCubeUnit(this.getContext(), "12dip");
        customRightContainer.addView(titleView, params);
        // The listener is attached even when the action is empty. BHTitleBar$5 then opens the pop
        // menu or drops the tap.
        titleView.setOnClickListener(new BHTitleBar$5(this, titleView, cardInstance, action));
    }

    private void addRightIcon(String value, String action, CSCardInstance cardInstance) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (value.startsWith("http://") || value.startsWith("https://")) {
            AUImageView rightImageView = new AUImageView(this.getContext());
            LinearLayout.LayoutParams rightImageViewLayoutParams = new LinearLayout.LayoutParams(CNKUtil.parseCubeUnit(this.getContext(), "24dip"), CNKUtil.parseCubeUnit(this.getContext(), "24dip"));
            rightImageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            rightImageViewLayoutParams.rightMargin = CNKUtil.parseCubeUnit(this.getContext(), "12dip");
            customRightContainer.addView(rightImageView, rightImageViewLayoutParams);
            loadHttpImage(rightImageView, value);
            if (!TextUtils.isEmpty(action)) {
                rightImageView.setOnClickListener(new BHTitleBar$6(this, action, rightImageView, cardInstance));
            }
        } else if (value.startsWith("icon://")) {
            AUIconView iconView = new AUIconView(this.getContext());
            // The prefix is removed, and the rest of the string is passed unchanged as the
            // iconfont unicode.
            iconView.setIconfontUnicode(value.replace("icon://", ""));
            LinearLayout.LayoutParams rightImageViewLayoutParams = new LinearLayout.LayoutParams(CNKUtil.parseCubeUnit(this.getContext(), "24dip"), CNKUtil.parseCubeUnit(this.getContext(), "24dip"));
            rightImageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            rightImageViewLayoutParams.rightMargin = CNKUtil.parseCubeUnit(this.getContext(), "12dip");
            customRightContainer.addView(iconView, rightImageViewLayoutParams);
            if (!TextUtils.isEmpty(action)) {
                iconView.setOnClickListener(new BHTitleBar$7(this, action, iconView, cardInstance));
            }
        }
    }

    private void loadHttpImage(final ImageView iv, String httpUrl) {
        // The URL serves as both the request identifier and the source, and the "CubePage" tag is
        // used for both the business id and the clean tag.
        ACIImageRequest request = new ACIImageRequest.Builder()
                .setBizId("CubePage")
                .setCleanTag("CubePage")
                .setIdentifier(httpUrl)
                .setUrl(httpUrl)
                .setWidth(0)
                .setHeight(0)
                .setOption(new HashMap<>())
                .build();

        ACIHandlerAdapter.getInstance().getImageHandler().loadImage(request, new BHTitleBar$8(this, iv));
    }

    /**
     * Parses "padding" as four comma-separated values: left, top, right, bottom. For example,
     * "4,8,4,8" gives 4px, 8px, 4px, 8px after parseCubeUnit. Any other count of parts leaves all
     * four at zero.
     */
    private int[] getNodePadding(JSONObject node) {
        int[] result = new int[4];
        if (node.containsKey("padding")) {
            String padding = node.getString("padding");
            String[] values = padding.split(",");
            if (values.length != 4) {
                return result;
            }
            result[0] = parseCubeUnit(values[0]);
            result[1] = parseCubeUnit(values[1]);
            result[2] = parseCubeUnit(values[2]);
            result[3] = parseCubeUnit(values[3]);
        }
        return result;
    }

    /**
     * Uses the same four-part format, order and zero fallback as getNodePadding, but reads the
     * "margin" key.
     */
    private int[] getNodeMargin(JSONObject node) {
        int[] result = new int[4];
        if (node.containsKey("margin")) {
            String margin = node.getString("margin");
            String[] values = margin.split(",");
            if (values.length != 4) {
                return result;
            }
            result[0] = parseCubeUnit(values[0]);
            result[1] = parseCubeUnit(values[1]);
            result[2] = parseCubeUnit(values[2]);
            result[3] = parseCubeUnit(values[3]);

        }
        return result;
    }

    /**
     * A bare integer such as "20" is treated as "20px". Anything Integer.parseInt rejects, such as
     * "24dip" or null, is passed unchanged to CNKUtil.
     */
    private int parseCubeUnit(String size) {
        try {
            int width = Integer.parseInt(size);
            return CNKUtil.parseCubeUnit(this.getContext(), width + "px");
        } catch (Exception e) {
            return CNKUtil.parseCubeUnit(this.getContext(), size);
        }
    }
    // </editor-fold>

    // <editor-fold desc="事件发送">
    final void sendEvent(String eventName, JSONObject params) {
        // An empty event name is logged and dropped before any context check.
        if (TextUtils.isEmpty(eventName)) {
            CSLogger.info("eventName is empty, so don't send");
            return;
        }
        // Events reach the page only when the context is a GAIActivity; with any other context the
        // event is dropped without logging.
        if (mContext instanceof GAIActivity) {
            ((GAIActivity) mContext).sendEvent(eventName, params, null);
        }
    }
    // </editor-fold>
}
