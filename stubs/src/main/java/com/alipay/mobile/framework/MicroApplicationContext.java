// Stand-in for the host's MicroApplicationContext: app descriptions, running apps, services and activities.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;

import java.lang.ref.WeakReference;

public interface MicroApplicationContext {
    Context getApplicationContext();

    void registerService(String name, Object service);

    <T> T findServiceByInterface(String name);

    void addDescription(ApplicationDescription... descriptions);

    ApplicationDescription findDescriptionByAppId(String appId);

    void deleteDescriptionByAppId(String... appIds);

    void startApp(String sourceAppId, String targetAppId, Bundle params);

    void startApp(String sourceAppId, String targetAppId, Bundle params, Bundle sceneParams, FragmentActivity activity);

    MicroApplication findAppById(String appId);

    MicroApplication findTopRunningApp();

    void finishApp(String sourceAppId, String targetAppId, Bundle params);

    WeakReference<Activity> getTopActivity();

    void startActivity(MicroApplication app, Intent intent);
}
