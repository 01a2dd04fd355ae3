/*
 * Handles the end of a page load. It stores the loaded instance as the container's firstInstance,
 * connects it to mPage and attaches scroll listening. It then binds a new page view context, built
 * from the container and its activity, to the render instance. Last, it sends any pending event
 * actions and displays the page.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.render.B2HPageLoadResult;
import com.alipay.android.phone.xriver.bundlex.render.IB2HPageLoadListener;
import com.alipay.android.phone.xriver.bundlex.session.B2HPageViewContextImpl;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;

/**
 * load page listener
 */
public class CSGAPageContainer$10 implements IB2HPageLoadListener {
    final CSGAPageContainer this$0;

    public CSGAPageContainer$10(CSGAPageContainer cSGAPageContainer) {
        this.this$0 = cSGAPageContainer;
    }

    @Override
    public void onPageLoadComplete(B2HPageLoadResult b2HPageLoadResult) {
        CSLogger.info("CSGAPageContainer", "onPageCardInstanceCreated instance: " + b2HPageLoadResult);
        // firstInstance is set first because the next two calls read it back from the container.
        this.this$0.firstInstance = b2HPageLoadResult.getInstance();
        // The cast requires the loaded instance to also be a CNKIItem, or a ClassCastException is
        // thrown.
        this.this$0.mPage.connectItem((CNKIItem) this.this$0.firstInstance);
        this.this$0.setScrollListener4CardInstance(this.this$0.firstInstance);
        B2HPageViewContextImpl pageViewContext = new B2HPageViewContextImpl(this.this$0.getActivity(), this.this$0);
        b2HPageLoadResult.getCnkAppRenderInstance().bindPageViewContext(pageViewContext);
        // Pending event actions are sent only after the view context is bound, and display runs
        // last.
        this.this$0.popEventActionAndSendIfNeeded();
        this.this$0.display();
    }
}
