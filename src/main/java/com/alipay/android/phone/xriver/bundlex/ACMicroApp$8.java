/*
 * Process foreground/background callback that reports the ACMicroApp page's activity changes as
 * B2H tasks. Moving to background posts PAGE_RESIGN_ACTIVE_TASK under acMicroApp.taskRecordId and
 * records a TrackEventMoveToBackground. Moving to foreground posts PAGE_BECOME_ACTIVE_TASK only
 * when a background move came first. The isBackground field carries that state between the two
 * callbacks.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.xriver.android.taskwatch.TaskManager;
import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.xriver.bundlex.track.TrackEventMoveToBackground;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$8 implements ProcessFgBgWatcher.FgBgCallback {
    public static ChangeQuickRedirect aPatchRedirect;
    final ACMicroApp acMicroApp;
    /**
     * Starts false, so a first foreground callback posts nothing.
     */
    private boolean isBackground;

    public ACMicroApp$8(ACMicroApp app) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        ConstructorCode proxy = changeQuickRedirect != null ? PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app}) : null;
        if (proxy == null) {
            this.acMicroApp = app;
            this.isBackground = false;
            return;
        }
        this.acMicroApp = (ACMicroApp) proxy.getFieldValue(0);
        proxy.afterSuper(this);
    }

    public void onMoveToBackground(String str) {
        if (aPatchRedirect == null || !PatchProxy.proxy(str, this, aPatchRedirect, "1", String.class, void.class).isSupported) {
            TaskModel taskModel = TaskManager.INSTANCE.obtainB2HTaskModel("PAGE_RESIGN_ACTIVE_TASK", this.acMicroApp.taskRecordId, "0");
            // Each background call posts a new task, even if a background call was already seen.
            TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(taskModel);
            this.isBackground = true;
            // The event is stamped with the current wall-clock time in milliseconds.
            this.acMicroApp.addTrackEvent(new TrackEventMoveToBackground(System.currentTimeMillis()));
        }
    }

    public void onMoveToForeground(String str) {
        if (aPatchRedirect == null || !PatchProxy.proxy(str, this, aPatchRedirect, "2", String.class, void.class).isSupported) {
            // Only report becoming active after a previous move to background
            if (this.isBackground) {
                TaskModel taskModel = TaskManager.INSTANCE.obtainB2HTaskModel("PAGE_BECOME_ACTIVE_TASK", this.acMicroApp.taskRecordId, "0");
                TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(taskModel);
            }
            // Cleared on every foreground call. The sequence foreground, background, foreground,
            // foreground posts nothing, then resign, then become, then nothing.
            this.isBackground = false;
        }
    }
}
