/*
 * Records what happens to one mini program instance, its lifecycle events and its pages, and uses
 * that record to decide whether the instance may be restarted and to report a launch that never
 * shows a page. addTrackEvent appends events to a list, and addTrackPage hands each page event to
 * a PageManager; shouldRestart, genCanRestartParams and the delayed no-page check all read both.
 * checkIfAppNoPage schedules NoPageCheckRunnable on the main thread after a delay set by a switch.
 * The constructor takes the creation time, and shouldRestart measures the instance's age from it.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.page.PageManager;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App track
 * 小程序追踪器，记录小程序 Create, Page, Error, Destroy 事件
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class AppTracker {
    private static final String TAG = "AppTracker";
    /**
     * Copy-on-write, so the delayed check can iterate over a snapshot while other callers keep
     * appending; events stay in arrival order.
     */
    private List<TrackEvent> mEventList;//小程序 track 事件 Create, Page, OnShow, Error, Destroy
    private PageManager mPageManager;

    /**
     * Wall-clock milliseconds at construction; the expiry test in shouldRestart subtracts it from
     * the current time.
     */
    private long mCreateTime;
    String mAppId;


    /**
     * taskRecordId is passed with every report the no-page check sends.
     */
    public AppTracker(String appId, String taskRecordId) {
        mEventList = new CopyOnWriteArrayList<>();
        mPageManager = new PageManager();
        this.mAppId = appId;
        this.taskRecordId = taskRecordId;
        this.mCreateTime = System.currentTimeMillis();
    }

    public void addTrackEvent(TrackEvent event) {
        CSLogger.info(TAG, "addTrackEvent: " + event);
        // Only a create event affects taskAttrs: a non-empty chInfo is stored under "chInfo", and
        // a later create event carrying chInfo overwrites it. Every event, create included, is
        // still appended.
        if (event instanceof TrackEventAppCreate) {
            TrackEventAppCreate trackEventAppCreate = (TrackEventAppCreate) event;
            //chInfo
            String chInfo = trackEventAppCreate.getChInfo();
            if (!TextUtils.isEmpty(chInfo)) {
                taskAttrs.put("chInfo", chInfo);
            }
        }
        mEventList.add(event);
    }

    private String taskRecordId = "";
    /**
     * getTaskAttrs returns this map itself, so callers read and change the live map.
     */
    private Map<String, String> taskAttrs = new HashMap<>();

    public Map<String, String> getTaskAttrs() {
        return taskAttrs;
    }

    /**
     * Null is ignored; otherwise the concrete TrackPage subclass decides how the PageManager
     * changes.
     */
    public void addTrackPage(TrackPage trackPage) {
        CSLogger.info(TAG, "addTrackPage: " + trackPage);
        if (trackPage != null) {
            trackPage.process(mPageManager);
        }
    }


    /**
     * Checks run in a fixed order and the first match decides: any page gives true, the auto-kill
     * switch being off gives true, any error event gives false, an expired "t" entry gives false,
     * and otherwise the result is true. Example: no pages, switch on, no errors, t = 30000,
     * created 45000 ms ago, so 45000 > 30000 and the result is false.
     */
    public boolean shouldRestart() {
        //已有页面，由业务决定是否重启
        if (mPageManager.getPageCount() >= 1) {
            CSLogger.info(TAG, "shouldRestart: page size >= 1 , biz decide whether to restart");
            return true;
        }

        //关闭小程序自动兜底
        if (!SwitchUtils.enableAppAutoKill(mAppId)) {
            CSLogger.info(TAG, "shouldRestart: b2h_app_auto_kill switch is off");
            return true;
        }

        //有失败事件，不应该重启
        for (TrackEvent trackEvent : mEventList) {
            if (trackEvent instanceof TrackEventError) {
                CSLogger.info(TAG, "shouldRestart: " + trackEvent + ", error msg: " + ((TrackEventError) trackEvent).errMsg);
                return false;
            }
        }

        //有效期判断
        JSONObject autoKillItem = SwitchUtils.enableAppExpiredTime(mAppId);
        // Without an entry or its "t" key, age is never checked and restart stays allowed.
        if (autoKillItem != null && autoKillItem.containsKey("t")) {
            long expiredTime = autoKillItem.getLongValue("t");
            long curDuration = System.currentTimeMillis() - mCreateTime;
            CSLogger.info(TAG, "shouldRestart: expiredTime: " + expiredTime + ", duration: " + curDuration);

            // Strictly greater, so an age exactly equal to t still allows a restart.
            if (curDuration > expiredTime) {
                CSLogger.info(TAG, "shouldRestart false cause duration > expiredTime");
                return false;
            }
        }

        CSLogger.info(TAG, "shouldRestart true for no other abnormal case");

        return true;
    }

    /**
     * Each event's JSON is merged in turn onto the running result with JSONUtils. The page list is
     * then put under "pages", which replaces any "pages" key that an event supplied.
     */
    public JSONObject genCanRestartParams() {
        JSONObject jsonObject = new JSONObject();
        for (TrackEvent event : mEventList) {
            jsonObject = JSONUtils.mergeJsonWhitoutRecursive(jsonObject, event.toJSON());
        }
        jsonObject.put("pages", mPageManager.toJSONArray());
        return jsonObject;
    }


    public void checkIfAppNoPage() {
        // The switch gives seconds, and the value is converted to milliseconds for the scheduler.
        int noPageCheckTimeSeconds = SwitchUtils.getNoPageCheckTimeSeconds();
        CSLogger.info(TAG, "checkIfAppNoPage: noPageCheckTimeSeconds: " + noPageCheckTimeSeconds + " on " + this);
        //延迟超时检测
        ExecutorUtils.runOnMain(new NoPageCheckRunnable(this), noPageCheckTimeSeconds * 1000L);
    }


    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public static class NoPageCheckRunnable implements Runnable {
        private WeakReference<AppTracker> appTrackerWeakReference = null;

        public NoPageCheckRunnable(AppTracker appTracker) {
            this.appTrackerWeakReference = new WeakReference<>(appTracker);
        }

        @Override
        public void run() {
            CSLogger.info(TAG, "checkIfAppNoPage: begin");
            // The tracker has already been collected, so nothing is checked and only the end log
            // runs.
            if (appTrackerWeakReference == null || appTrackerWeakReference.get() == null) {

            } else {
                CSLogger.info(TAG, "checkIfAppNoPage: begin on " + appTrackerWeakReference.get());
                AppTracker appTracker = appTrackerWeakReference.get();
                int pageSize = appTracker.mPageManager.getPageCount();
                // Any page means the launch produced a page, so nothing is reported.
                if (pageSize > 0) {
                    CSLogger.info(TAG, "checkIfAppNoPage: pageCount: " + pageSize);
                    return;
                }

                // appDestroy先回，此时没页面没有问题
                for (TrackEvent trackEvent : appTracker.mEventList) {
                    if (trackEvent instanceof TrackEventAppDestroy) {
                        CSLogger.info(TAG, "checkIfAppNoPage: appDestroy " + trackEvent);
                        return;
                    }
                }

                //查询 error
                String errMsg = "no page on timeout";
                // Only the first error event in the list is reported. Its message replaces the
                // default reason unless it is empty, and the early return stops the default report
                // below from firing as well.
                for (TrackEvent trackEvent : appTracker.mEventList) {
                    if (trackEvent instanceof TrackEventError) {
                        CSLogger.info(TAG, "checkIfAppNoPage: no page on timeout error " + trackEvent);
                        String eventErrMsg = ((TrackEventError) trackEvent).getErrMsg();
                        if (!eventErrMsg.isEmpty()) {
                            errMsg = eventErrMsg;
                        }
                        Map<String, String> attrs = new HashMap<>();
                        attrs.put("reason", errMsg);
                        appendEvent(attrs, appTracker.mEventList);
                        CommonBizReportUtils.INSTANCE.logBizReport(appTracker.mAppId, "61017", attrs, appTracker.taskRecordId);
                        CSLogger.info(TAG, "checkIfAppNoPage: end");
                        return;
                    }
                }

                CSLogger.info(TAG, "checkIfAppNoPage: no page on timeout on" + appTrackerWeakReference.get());
                // No error event was found, so the report uses the default reason.
                Map<String,String > attrs = new HashMap<>();
                String eventErrMsg = "no page on timeout";
                attrs.put("reason", eventErrMsg);
                appendEvent(attrs, appTracker.mEventList);
                CommonBizReportUtils.INSTANCE.logBizReport(appTracker.mAppId, "61017", attrs, appTracker.taskRecordId);
            }

            CSLogger.info(TAG, "checkIfAppNoPage: end");
        }

        /**
         * Flattens the events into string attributes for the report. The keys are fixed, so a
         * later event of the same type overwrites an earlier one. The create test stands apart
         * from the else-if chain, so it runs for every event.
         */
        private void appendEvent(Map<String, String> attrs, List<TrackEvent> trackEvents) {
            if (attrs == null || trackEvents == null) return;
            for (TrackEvent trackEvent : trackEvents) {
                if (trackEvent instanceof TrackEventAppCreate) {
                    attrs.put("create", trackEvent.toJSON().toJSONString());
                }
                if (trackEvent instanceof TrackEventError) {
                    if (trackEvent.toJSON() != null) {
                        attrs.put("event", trackEvent.toJSON().toJSONString());
                    }
                } else if (trackEvent instanceof TrackEventOpenUrl) {
                    attrs.put("openurl", "yes");
                    attrs.put("openurl_data", trackEvent.toJSON().toJSONString());
                } else if (trackEvent instanceof TrackEventNavigateTo) {
                    attrs.put("navigateto", "yes");
                    attrs.put("navigateto_data", trackEvent.toJSON().toJSONString());
                } else if (trackEvent instanceof TrackEventMoveToBackground) {
                    attrs.put("movetobackground", "yes");
                    attrs.put("movetobackground_data", trackEvent.toJSON().toJSONString());
                } else if (trackEvent instanceof TrackEventJS) {
                    // Only the "appLaunch" entry of a JS event's parameters is kept, in its
                    // toString form.
                    JSONObject jsObject = trackEvent.toJSON();
                    Object jsObject2 = jsObject.get("appLaunch");
                    if (jsObject2 != null) {
                        attrs.put("appOnLaunch_data", jsObject2.toString());
                    }
                }
            }
        }
    }

}
