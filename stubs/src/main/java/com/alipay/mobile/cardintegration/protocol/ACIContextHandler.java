// Stand-in for the host card-integration context handler: gives the top activity and the app context.
package com.alipay.mobile.cardintegration.protocol;

import android.app.Activity;
import android.content.Context;

public interface ACIContextHandler {
    Activity getTopActivity();

    Context getApplicationContext();
}
