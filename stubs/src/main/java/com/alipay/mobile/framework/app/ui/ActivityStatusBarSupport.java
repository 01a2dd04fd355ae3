// Stand-in for the host's ActivityStatusBarSupport: an activity that tells BaseActivity its status bar colour.
package com.alipay.mobile.framework.app.ui;

public interface ActivityStatusBarSupport {
    int getStatusBarColor();

    int getSupportType();
}
