// Stand-in for the host's AOP hook interfaces of android.view.View's listeners.
package com.alipay.dexaop.stub.android.view;

public final class View {
    private View() {
    }

    public interface OnClickListener_onClick_androidviewView_stub {
        void __onClick_stub(android.view.View view);
    }
}
