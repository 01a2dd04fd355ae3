/*
 * Card event handler that resizes a half-screen page to fit its card. onEvent and onEventLog do
 * nothing except offer the call to the patch redirect. onLayout, for a present-style page with
 * auto height, takes the laid-out card's rect and passes its width and height to
 * updateHalfViewSize. When the page supports a transparent navigation bar and the device needs
 * edge-to-edge, the bottom bar height is added to the height first.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.graphics.Rect;
import android.view.View;

import com.alipay.android.phone.xriver.bundlex.utils.StartParamsKt;
import com.alipay.android.phone.xriver.bundlex.view.B2HScreenUtils;
import com.alipay.android.phone.xriver.bundlex.view.SystemUIHelper;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antcardsdk.api.CSCardEvent;
import com.alipay.mobile.antcardsdk.api.model.CSEvent;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$4 extends CSCardEvent {
    public static ChangeQuickRedirect $redirectTarget;
    final CSGAPageContainer pageContainer;

    public CSGAPageContainer$4(CSGAPageContainer container) {
        super();
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{container});
            if (code != null) {
                this.pageContainer = (CSGAPageContainer) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.pageContainer = container;
    }

    @Override // com.alipay.mobile.antcardsdk.api.CSCardEvent
    public void onEvent(CSEvent event) {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            PatchProxy.proxy(event, this, changeQuickRedirect, "1", CSEvent.class, void.class);
        }
    }

    @Override // com.alipay.mobile.antcardsdk.api.CSCardEvent
    public void onLayout(View root, CSCardInstance card, Rect rect) {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            // Arguments first, then their types, then the return type
            Object[] proxyArgs = new Object[7];
            proxyArgs[0] = root;
            proxyArgs[3] = View.class;
            proxyArgs[1] = card;
            proxyArgs[4] = CSCardInstance.class;
            proxyArgs[2] = rect;
            proxyArgs[5] = Rect.class;
            proxyArgs[6] = void.class;
            if (PatchProxy.proxy(proxyArgs, this, changeQuickRedirect, "3").isSupported) {
                return;
            }
        }
        // Resizing needs every one of these: page info present, a style present, open type
        // OpenType_Present, auto height on, and a non-null rect. If any of them fails, the layout
        // pass is ignored.
        if (!(this.pageContainer.mPageInfo == null || this.pageContainer.mPageInfo.getStyle() == null || this.pageContainer.mPageInfo.getStyle().mType != GAPageInfo.OpenType.OpenType_Present || !this.pageContainer.mPageInfo.getStyle().isAutoHeight() || rect == null)) {
            boolean supportTransparentNavigationBar = StartParamsKt.isSupportTransparentNavigationBar(this.pageContainer.mPageInfo);
            // Example: a 1080x600 rect, with a transparent navigation bar, edge-to-edge needed and
            // a 126 px bottom bar, gives updateHalfViewSize(1080, 726). If either condition is
            // false, the call is (1080, 600).
            int heigth = rect.height();
            if (supportTransparentNavigationBar && SystemUIHelper.Companion.needSupportEdgeToEdge()) {
                heigth += B2HScreenUtils.INSTANCE.getBottomBarHeight(this.pageContainer.getContext());
            }
            this.pageContainer.updateHalfViewSize(rect.width(), heigth);
        }
    }

    @Override // com.alipay.mobile.antcardsdk.api.CSCardEvent
    public void onEventLog(CSEvent event) {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            PatchProxy.proxy(event, this, changeQuickRedirect, "2", CSEvent.class, void.class);
        }
    }
}
