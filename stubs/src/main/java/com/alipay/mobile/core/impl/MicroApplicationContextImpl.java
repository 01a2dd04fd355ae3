// Stand-in for the host's MicroApplicationContextImpl: the app registry (descriptions -> app classes that
// startApp instantiates and runs), the service registry, activity tracking and the startApp advice pipeline.
package com.alipay.mobile.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilesdk.eventcenter.api.EventCenter;
import com.alipay.mobile.aspect.AdviceRegistry;
import com.alipay.mobile.aspect.events.PreferBundleEvent;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.minicore_compomentservices.api.MiniToB2HPreferBundleSubscriberCompService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MicroApplicationContextImpl implements MicroApplicationContext {
    /** Advices registered for this prefix (AdviceRegistry.register) run around every startApp form. */
    public static final String POINTCUT_START_APP = "com.alipay.mobile.core.impl.MicroApplicationContextImpl.startApp";
    /** Intent extra that ties an activity started through startActivity to its app. */
    public static final String EXTRA_APP_TOKEN = "mpaas_micro_app_token";

    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, ApplicationDescription> descriptions = new ConcurrentHashMap<>();
    private final List<MicroApplication> runningApps = new CopyOnWriteArrayList<>();
    private final Map<String, WeakReference<MicroApplication>> appTokens = new ConcurrentHashMap<>();
    private final AtomicLong tokenSeq = new AtomicLong();
    private final List<String> records = Collections.synchronizedList(new ArrayList<>());
    private final ActivityTracker activityTracker = new ActivityTracker();

    public MicroApplicationContextImpl() {
        registerService(ConfigService.class.getName(), new ConfigService());
        registerService(TaskScheduleService.class.getName(), new TaskScheduleService());
        registerService(SchemeService.class.getName(), new SchemeService());
        registerService(MultimediaImageService.class.getName(), new MultimediaImageService());
        registerService(MultimediaImageProcessor.class.getName(), new MultimediaImageProcessor());
    }

    /**
     * Reads every "metainfo.json" a bundle ships on the class path, as the host does when it loads
     * bundles: "services" [{interface, className}] are created, registered and created as services;
     * a prefer-bundle component service's subscriber is subscribed to PreferBundleEvent; "advices"
     * [{pointcut, className}] are registered around that pointcut.
     */
    public void loadMetaInfo(ClassLoader loader) {
        try {
            java.util.Set<String> seen = new java.util.HashSet<>();
            Enumeration<URL> urls = loader.getResources("metainfo.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!seen.add(url.toString())) {
                    continue;
                }
                JSONObject meta;
                try (InputStream in = url.openStream()) {
                    meta = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                JSONArray serviceList = meta.getJSONArray("services");
                for (int i = 0; serviceList != null && i < serviceList.size(); i++) {
                    JSONObject item = serviceList.getJSONObject(i);
                    Object service = Class.forName(item.getString("className"), true, loader).getDeclaredConstructor().newInstance();
                    registerService(item.getString("interface"), service);
                    try {
                        service.getClass().getMethod("create", Bundle.class).invoke(service, new Bundle());
                    } catch (NoSuchMethodException e) {
                        // a plain service has no create hook
                    }
                    if (service instanceof MiniToB2HPreferBundleSubscriberCompService) {
                        EventCenter.getInstance().subscribe(PreferBundleEvent.class,
                                (com.alipay.android.phone.mobilesdk.eventcenter.api.BaseSubscriber) ((MiniToB2HPreferBundleSubscriberCompService) service).getSubscriber());
                    }
                    record("metainfo service " + item.getString("interface") + " -> " + item.getString("className"));
                }
                JSONArray adviceList = meta.getJSONArray("advices");
                for (int i = 0; adviceList != null && i < adviceList.size(); i++) {
                    JSONObject item = adviceList.getJSONObject(i);
                    AdviceRegistry.register(item.getString("pointcut"),
                            (com.alipay.mobile.aspect.Advice) Class.forName(item.getString("className"), true, loader).getDeclaredConstructor().newInstance());
                    record("metainfo advice " + item.getString("pointcut") + " -> " + item.getString("className"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("metainfo load failed", e);
        }
    }

    @Override
    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    @Override
    public void registerService(String name, Object service) {
        if (service == null) {
            services.remove(name);
        } else {
            services.put(name, service);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return name == null ? null : (T) services.get(name);
    }

    @Override
    public void addDescription(ApplicationDescription... list) {
        if (list == null) {
            return;
        }
        for (ApplicationDescription d : list) {
            if (d != null && d.getAppId() != null) {
                descriptions.put(d.getAppId(), d);
                record("addDescription " + d);
            }
        }
    }

    @Override
    public ApplicationDescription findDescriptionByAppId(String appId) {
        return appId == null ? null : descriptions.get(appId);
    }

    @Override
    public void deleteDescriptionByAppId(String... appIds) {
        if (appIds == null) {
            return;
        }
        for (String id : appIds) {
            if (id != null && descriptions.remove(id) != null) {
                record("deleteDescription " + id);
            }
        }
    }

    @Override
    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        runStartApp("void " + POINTCUT_START_APP + "(String, String, Bundle)", new Object[]{sourceAppId, targetAppId, params});
    }

    @Override
    public void startApp(String sourceAppId, String targetAppId, Bundle params, Bundle sceneParams, FragmentActivity activity) {
        runStartApp("void " + POINTCUT_START_APP + "(String, String, Bundle, Bundle, FragmentActivity)",
                new Object[]{sourceAppId, targetAppId, params, sceneParams, activity});
    }

    /**
     * Advices see each form's own arguments in call order: {sourceAppId, targetAppId, params} or
     * {sourceAppId, targetAppId, params, sceneParams, activity}. Called off the main thread, the start is
     * posted to the main thread.
     */
    private void runStartApp(String pointCut, Object[] args) {
        Looper main = Looper.getMainLooper();
        if (main != null && Looper.myLooper() != main) {
            new Handler(main).post(() -> runStartApp(pointCut, args));
            return;
        }
        Bundle sceneParams = args.length > 3 ? (Bundle) args[3] : null;
        record("startApp source=" + args[0] + " target=" + args[1] + " params=" + args[2] + " scene=" + sceneParams);
        try {
            AdviceRegistry.proceed(pointCut, this, args, () -> {
                doStartApp((String) args[0], (String) args[1], (Bundle) args[2], sceneParams);
                return null;
            });
        } catch (Exception e) {
            record("startApp " + args[1] + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    private void doStartApp(String sourceAppId, String targetAppId, Bundle params, Bundle sceneParams) throws Exception {
        Bundle startParams = params != null ? params : new Bundle();
        PreferBundleEvent event = new PreferBundleEvent(targetAppId, startParams);
        EventCenter.getInstance().post(event);
        if (!event.getContext().getPreferBundles().isEmpty()) {
            record("app " + targetAppId + " prefers bundles " + event.getContext().getPreferBundles());
        }
        MicroApplication running = findAppById(targetAppId);
        if (running != null) {
            runningApps.remove(running);
            runningApps.add(running);
            record("restart running app " + targetAppId);
            running.restart(startParams);
            return;
        }
        ApplicationDescription d = findDescriptionByAppId(targetAppId);
        if (d == null) {
            record("no description for app " + targetAppId + ": start recorded only");
            return;
        }
        if (d.getClassName() == null) {
            record("app " + targetAppId + " (engine " + d.getEngineType() + ") has no app class here: not started");
            return;
        }
        ClassLoader cl = d.getClassLoader() != null ? d.getClassLoader() : getClass().getClassLoader();
        MicroApplication app = (MicroApplication) Class.forName(d.getClassName(), true, cl).getDeclaredConstructor().newInstance();
        app.setAppId(targetAppId);
        app.setSourceId(sourceAppId);
        app.setParams(startParams);
        app.setSceneParams(sceneParams != null ? sceneParams : new Bundle());
        app.setMicroApplicationContext(this);
        runningApps.add(app);
        record("create app " + targetAppId + " as " + d.getClassName());
        try {
            app.create(startParams);
            app.start();
        } catch (RuntimeException e) {
            runningApps.remove(app);
            throw e;
        }
    }

    /** A new host process: the apps of the one before are not running in it. */
    public void forgetRunningApps() {
        runningApps.clear();
    }

    @Override
    public MicroApplication findAppById(String appId) {
        for (int i = runningApps.size() - 1; i >= 0; i--) {
            MicroApplication app = runningApps.get(i);
            if (appId != null && appId.equals(app.getAppId())) {
                return app;
            }
        }
        return null;
    }

    @Override
    public MicroApplication findTopRunningApp() {
        int n = runningApps.size();
        return n == 0 ? null : runningApps.get(n - 1);
    }

    @Override
    public void finishApp(String sourceAppId, String targetAppId, Bundle params) {
        MicroApplication app = findAppById(targetAppId);
        record("finishApp " + targetAppId + (app == null ? " (not running)" : ""));
        if (app != null) {
            app.destroy(params);
        }
    }

    /** Called by MicroApplication.destroy: the app no longer runs. */
    public void onAppDestroyed(MicroApplication app) {
        runningApps.remove(app);
        appTokens.values().removeIf(ref -> ref.get() == null || ref.get() == app);
        record("app destroyed " + app.getAppId());
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        Activity top = activityTracker.top();
        return top != null ? new WeakReference<>(top) : null;
    }

    @Override
    public void startActivity(MicroApplication app, Intent intent) {
        if (app != null && !runningApps.contains(app)) {
            record("startActivity " + intent.getComponent() + " ignored: app " + app.getAppId() + " is not running");
            return;
        }
        String token = "app-" + tokenSeq.incrementAndGet();
        if (app != null) {
            appTokens.put(token, new WeakReference<>(app));
            intent.putExtra(EXTRA_APP_TOKEN, token);
        }
        Context ctx = activityTracker.top();
        if (ctx == null) {
            ctx = getApplicationContext();
        }
        record("startActivity " + intent.getComponent() + " for app " + (app != null ? app.getAppId() : null));
        if (ctx == null) {
            record("startActivity: no activity and no application context");
            return;
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** The app an activity's intent belongs to: by the startActivity token, else by its "appId" extra. */
    public MicroApplication findAppByIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String token = intent.getStringExtra(EXTRA_APP_TOKEN);
        if (token != null) {
            WeakReference<MicroApplication> ref = appTokens.get(token);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        return findAppById(intent.getStringExtra("appId"));
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /** What the registry was asked (startApp, descriptions, activities), oldest first. */
    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private void record(String line) {
        records.add(line);
        System.out.println("[framework] " + line);
    }

    /** Keeps live activities in the order they were last resumed; the last one is the top activity. */
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private final List<WeakReference<Activity>> stack = new CopyOnWriteArrayList<>();

        private synchronized void remove(Activity activity) {
            stack.removeIf(ref -> ref.get() == null || ref.get() == activity);
        }

        private synchronized void moveToTop(Activity activity) {
            remove(activity);
            stack.add(new WeakReference<>(activity));
        }

        /** Forgets every activity: a new application context starts with none. */
        public synchronized void clear() {
            stack.clear();
        }

        public synchronized Activity top() {
            Activity fallback = null;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a == null || a.isDestroyed()) {
                    continue;
                }
                if (!a.isFinishing()) {
                    return a;
                }
                if (fallback == null) {
                    fallback = a;
                }
            }
            return fallback;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            remove(activity);
        }
    }
}
