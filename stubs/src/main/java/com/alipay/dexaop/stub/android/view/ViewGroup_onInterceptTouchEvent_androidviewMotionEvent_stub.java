// Stand-in for the host's AOP hook interface of ViewGroup.onInterceptTouchEvent.
package com.alipay.dexaop.stub.android.view;

import android.view.MotionEvent;

public interface ViewGroup_onInterceptTouchEvent_androidviewMotionEvent_stub {
    boolean __onInterceptTouchEvent_stub(MotionEvent ev);
}
