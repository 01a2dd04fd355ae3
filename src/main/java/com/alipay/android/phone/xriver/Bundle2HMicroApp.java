/*
 * A micro app subclass of ACMicroApp whose lifecycle callbacks each call the parent implementation
 * and write a CSLogger info line tagged Bundle2HMicroApp. None of the overrides changes what the
 * parent returns or does; they only add logging around it, except getEntryClassName, which returns
 * null.
 */
package com.alipay.android.phone.xriver;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.resource.CustomPkgStrategy;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class Bundle2HMicroApp extends ACMicroApp {

    private static final String LOG_TAG = "Bundle2HMicroApp";

    @Override
    protected void onCreate(Bundle extras) {
        super.onCreate(extras);
        // The extras are joined into the message by string concatenation, so a null bundle is
        // logged as "null".
        CSLogger.info(LOG_TAG, "onCreate:" + extras);
    }

    @Override
    public void onReady(Bundle extras) {
        super.onReady(extras);
        CSLogger.info(LOG_TAG, "onReady");
    }

    @Override
    protected void onStart() {
        super.onStart();
        CSLogger.info(LOG_TAG, "onStart");
    }

    @Override
    protected void onRestart(Bundle extras) {
        // Unlike the other hooks, the log line comes before the parent call, so it is written even
        // if super.onRestart throws.
        CSLogger.info(LOG_TAG, "onRestart");
        super.onRestart(extras);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CSLogger.info(LOG_TAG, "onStop");
    }

    @Override
    protected void onDestroy(Bundle extras) {
        super.onDestroy(extras);
        CSLogger.info(LOG_TAG, "onDestroy");
    }

    @Override
    protected boolean B2HCanRestart (JSONObject obj) {
        CSLogger.info(LOG_TAG, "default B2HCanRestart");
        return super.B2HCanRestart(obj);
    }

    /**
     * No entry class name is supplied; callers of this micro app receive null.
     */
    @Override
    public String getEntryClassName() {
        return null;
    }

    @Override
    protected CustomPkgStrategy getPkgStrategy(Bundle params) {
        // The strategy from the parent is returned unchanged.
        CustomPkgStrategy strategy = super.getPkgStrategy(params);
        CSLogger.info(LOG_TAG, "Bundle2HMicroApp getPkgStrategy");
        return strategy;
    }
}
