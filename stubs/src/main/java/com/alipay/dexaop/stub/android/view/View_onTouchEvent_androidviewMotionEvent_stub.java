// Stand-in for the host's AOP hook interface of View.onTouchEvent.
package com.alipay.dexaop.stub.android.view;

import android.view.MotionEvent;

public interface View_onTouchEvent_androidviewMotionEvent_stub {
    boolean __onTouchEvent_stub(MotionEvent ev);
}
