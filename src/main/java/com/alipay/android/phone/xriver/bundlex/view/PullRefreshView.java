/*
 * Pull-to-refresh container that adds two touch rules on top of AUV2PullRefreshView: a down event
 * that arrives while no refresh is running calls setEnabled(false), and a move event during a
 * refresh is not intercepted. dispatchTouchEvent applies the down rule and then hands the event to
 * the parent class, whose ViewGroup dispatch drives onInterceptTouchEvent and onTouchEvent. Those
 * two overrides send an exact PullRefreshView through DexAOPEntry and send subclasses straight to
 * the private stub bodies. Every method first consults the static quickRedirect and returns the
 * proxy's result instead of running its own body when that result is supported.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.view.ViewGroup_onInterceptTouchEvent_androidviewMotionEvent_stub;
import com.alipay.dexaop.stub.android.view.View_onTouchEvent_androidviewMotionEvent_stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antui.v2.basic.AUV2PullRefreshView;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class PullRefreshView extends AUV2PullRefreshView
        implements ViewGroup_onInterceptTouchEvent_androidviewMotionEvent_stub,
        View_onTouchEvent_androidviewMotionEvent_stub {
    /**
     * Shared by all instances and null unless assigned from outside; while null, every method runs
     * its own body. Each method passes a distinct index string, from "2" to "8" in this class.
     */
    public static ChangeQuickRedirect quickRedirect;

    public PullRefreshView(Context context) {
        super(context);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false on ACTION_MOVE while a refresh runs leaves that move with the child views
     * instead of this container; every other action, including down and up, is decided by the
     * parent class.
     */
    private boolean __onInterceptTouchEvent_stub_private(MotionEvent ev) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(ev, this, redirect, "3", MotionEvent.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && isRefreshing()) {
            CSLogger.debug("PullRefreshView onInterceptTouchEvent enable false");
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Public entry required by the intercept stub interface; after its own redirect check it
     * always runs the private intercept body.
     */
    public boolean __onInterceptTouchEvent_stub(MotionEvent ev) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(ev, this, redirect, "2", MotionEvent.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return __onInterceptTouchEvent_stub_private(ev);
    }

    /**
     * On a down event that starts while no refresh is running, the view is disabled before the
     * parent class handles the event, so the parent sees the new state; during a refresh the
     * enabled state is left as it is.
     */
    private boolean __onTouchEvent_stub_private(MotionEvent ev) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(ev, this, redirect, "5", MotionEvent.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isRefreshing()) {
            CSLogger.debug("PullRefreshView onInterceptTouchEvent enable false");
            setEnabled(false);
        }
        return super.onTouchEvent(ev);
    }

    public boolean __onTouchEvent_stub(MotionEvent ev) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(ev, this, redirect, "4", MotionEvent.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return __onTouchEvent_stub_private(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(ev, this, redirect, "6", MotionEvent.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Runs before interception, so on a fresh down the setEnabled(false) is already in place
        // when the parent routes the event onward; the matching check in the private touch body
        // repeats it only if the event reaches onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isRefreshing()) {
            CSLogger.debug("PullRefreshView dispatchTouchEvent enable false, is refresh " + isRefreshing());
            setEnabled(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(ev, this, redirect, "7", MotionEvent.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // subclasses bypass the AOP proxy
        if (getClass() != PullRefreshView.class) {
            return __onInterceptTouchEvent_stub_private(ev);
        }
        // For an exact PullRefreshView the call goes through DexAOPEntry with the class literal
        // and this instance rather than straight to the private body.
        return DexAOPEntry.android_view_ViewGroup_onInterceptTouchEvent_proxy(PullRefreshView.class, this, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(ev, this, redirect, "8", MotionEvent.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // subclasses bypass the AOP proxy
        if (getClass() != PullRefreshView.class) {
            return __onTouchEvent_stub_private(ev);
        }
        return DexAOPEntry.android_view_View_onTouchEvent_proxy(PullRefreshView.class, this, ev);
    }

}
