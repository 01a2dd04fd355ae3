/*
 * Timer task that logs the id of the app being left and removes that id's monitor from the
 * manager's shared monitors map. The manager builds it with itself and the app instance id, then
 * schedules it. When it fires, run either passes the call to DexAOPEntry (if the AOP flag bit is
 * set) or runs the private body directly. __run_stub is a second entry point that leads to the
 * same body.
 */
package com.alipay.android.phone.xriver.bundlex.monitor;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.TimerTask;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HMonitorManager$1 extends TimerTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Manager whose package-private monitors map this task edits directly when it fires.
     */
    final B2HMonitorManager manager;
    final String appInstanceId;

    public B2HMonitorManager$1(B2HMonitorManager manager, String appInstanceId) {
        super();
        // When the redirect returns constructor code, both final fields come from its field values
        // 0 and 1 instead of the arguments, and afterSuper completes construction.
        if (patchRedirect != null) {
            ConstructorCode e = PatchProxy.proxy(patchRedirect, "0", new Object[] { manager, appInstanceId });
                if (e != null) {
                    this.manager = (B2HMonitorManager)e.getFieldValue(0);
                    this.appInstanceId = (String)e.getFieldValue(1);
                    e.afterSuper(this);
                    return;
                }
         }
        this.manager = manager;
        this.appInstanceId = appInstanceId;
    }

    private void __run_stub_private() {
        if (patchRedirect != null && PatchProxy.proxy(this, patchRedirect, "2", void.class).isSupported) {
            return;
        }
        CSLogger.error("B2HMonitorManager", "leaveApp: " + appInstanceId);
        // Removing an id that has no entry does nothing, so a task for an app that was never
        // initialised has no effect beyond the log line.
        manager.monitors.remove(appInstanceId);
    }

    public void __run_stub() {
        if (patchRedirect != null && PatchProxy.proxy(this, patchRedirect, "1", void.class).isSupported) {
            return;
        }
        this.__run_stub_private();
    }

    @Override
    public void run() {
        if (patchRedirect != null && PatchProxy.proxy(this, patchRedirect, "3", void.class).isSupported) {
            return;
        }
        // Hand the run over to the AOP hook when it is enabled for this exact class
        if ((DexAOPCenter.sFlag & 2) != 0 && ((Object) this).getClass() == B2HMonitorManager$1.class) {
            // The exact getClass comparison keeps subclasses out of the hook; they fall through to
            // the private body below.
            DexAOPEntry.java_lang_Runnable_run_proxy(B2HMonitorManager$1.class, this);
            return;
        }
        this.__run_stub_private();
    }
}
