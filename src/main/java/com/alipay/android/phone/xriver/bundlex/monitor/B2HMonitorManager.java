/*
 * Keeps one monitor per app id in a map and forwards page, parameter and error reports to the
 * monitor registered under the given id. getInstance builds the single shared manager and turns
 * reporting on only when SwitchUtils.enableYuyanDataReport() allows it. With reporting off, every
 * report method, initMonitor and the lookup return without effect. The expected order is
 * initMonitor for an id, then report calls with that same id, then leaveApp, which schedules a
 * task that deletes the id from the map. Reports for an id with no entry are dropped silently.
 */
package com.alipay.android.phone.xriver.bundlex.monitor;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.log.B2HAPILog;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Used to cache TinyApp ID and corresponding B2HMonitor, collect various H5 data, and report the results
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HMonitorManager {
    public static ChangeQuickRedirect patchRedirect;
    private String TAG;
    /**
     * Set only by getInstance, right after it creates the shared instance; an instance made with
     * the public constructor keeps it false, so all its report calls do nothing.
     */
    private boolean enableReport;
    /**
     * Keyed by app id; entries are added by initMonitor and removed one id at a time by the task
     * that leaveApp schedules.
     */
    Map<String, B2HMonitor> monitors;
    private static B2HMonitorManager mInstance = null;

    public B2HMonitorManager() {
        if (patchRedirect != null) {
            ConstructorCode _constructor = PatchProxy.proxy(patchRedirect, "1");
                if (_constructor != null) {
                  _constructor.afterSuper(this);
                  return;
                }
         }
        // These defaults run only when no redirect supplies constructor code; when one does, the
        // body is skipped and monitors stays null.
        this.TAG = "B2HMonitorManager";
        this.monitors = new HashMap<String, B2HMonitor>();
        this.enableReport = false;
    }

    public static B2HMonitorManager getInstance() {
        if (patchRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, patchRedirect, "2", B2HMonitorManager.class);
            if (result.isSupported) {
                return (B2HMonitorManager) result.result;
            }
        }
        // The switch is read once, when the instance is first created; later changes to it do not
        // affect an existing instance.
        if (B2HMonitorManager.mInstance == null) {
            B2HMonitorManager.mInstance = new B2HMonitorManager();
            if (SwitchUtils.enableYuyanDataReport()) {
                B2HMonitorManager.mInstance.enableReport = true;
            }
        }
        return B2HMonitorManager.mInstance;
    }

    public void onPageResume(String tinyAppId, String taskId) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {tinyAppId, taskId, String.class, String.class, void.class}, this, patchRedirect, "12").isSupported) {
            return;
        }

        if (!this.enableReport) {
            return;
        }

        // Unlike the log methods, this and the two parameter setters have no try block, so an
        // exception from the monitor reaches the caller.
        B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
        if(monitor != null) {
            monitor.onPageResume(taskId);
        }
    }

    public void setAppCommonParams(String tinyAppId, String key, Object value) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {tinyAppId, key, value, String.class, String.class, Object.class, void.class}, this, patchRedirect, "13").isSupported) {
            return;
        }

        if (!this.enableReport) {
            return;
        }

        B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
        if(monitor != null) {
            monitor.setCommonParams(key, value);
        }
    }

    public void setPageCommonParams(String tinyAppId, String key, Object value) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {tinyAppId, key, value, String.class, String.class, Object.class, void.class}, this, patchRedirect, "14").isSupported) {
            return;
        }

        if (!this.enableReport) {
            return;
        }

        B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
        if(monitor != null) {
            monitor.setCommonPageParams(key, value);
        }
    }

    public void logAppVisited(String tinyAppId) {
        if (patchRedirect != null && PatchProxy.proxy(tinyAppId, this, patchRedirect, "6", String.class, void.class).isSupported) {
            return;
        }
        // Any Throwable from the lookup or the monitor is caught and logged here, so a failing
        // report never reaches the caller.
        try {
            if (!this.enableReport) {
                return;
            }

            B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
            if(monitor != null) {
                monitor.logAppVisited();
            }
        } catch (Throwable e) {
            CSLogger.error("B2HMonitorManager", e);
        }
    }


    public void logPageVisited(String taskId, boolean isFirstPage) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {taskId, isFirstPage, String.class, boolean.class, void.class}, this, patchRedirect, "11").isSupported) {
            return;
        }
        try {
            if (!this.enableReport) {
                return;
            }

            // Looked up in the same map as every other report: callers pass the app engine id the
            // app's monitor was created under, not a task id.
            B2HMonitor monitor = getMonitorByAppInstanceId(taskId);
            if(monitor != null) {
                monitor.logPageVisited(isFirstPage);
            }

        } catch (Throwable e) {
            CSLogger.error("B2HMonitorManager", e);
        }
    }

    public void logJsApiError(String tinyAppId, B2HAPILog.APILogType type, String url, JSONObject args, Object err) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {tinyAppId, type, url, args, err, String.class, B2HAPILog.APILogType.class, String.class, JSONObject.class, Object.class, void.class}, this, patchRedirect, "8").isSupported) {
            return;
        }
        try {
            if (!this.enableReport) {
                return;
            }

            B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
            if(monitor != null) {
                monitor.logJsApiError(type, url, args, err);
            }
        } catch (Throwable e) {
            CSLogger.error("B2HMonitorManager", e);
        }
    }

    public void logNetworkPerformanceError(String tinyAppId, String selector, String url, String error) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {tinyAppId, selector, url, error, String.class, String.class, String.class, String.class, void.class}, this, patchRedirect, "10").isSupported) {
            return;
        }

        try {
            if (!this.enableReport) {
                return;
            }

            B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
            if(monitor != null) {
                monitor.logNetworkPerformanceError(selector, url, error);
            }
        } catch (Throwable e) {
            CSLogger.error("B2HMonitorManager", e);
        }
    }



    public void logErrorPageUI(String tinyAppId, String key) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {tinyAppId, key, String.class, String.class, void.class}, this, patchRedirect, "7").isSupported) {
            return;
        }
        try {
            if (!this.enableReport) {
                return;
            }

            B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
            if(monitor != null) {
                monitor.logErrorPageUI(key);
            }
        } catch (Throwable e) {
            CSLogger.error("B2HMonitorManager", e);
        }
    }

    /**
     * Report JS error message
     * @param tinyAppId
     * @param error
     */
    public void logJsError(String tinyAppId, String error) {
        if (patchRedirect != null && PatchProxy.proxy(new Object[] {tinyAppId, error, String.class, String.class, void.class}, this, patchRedirect, "9").isSupported) {
            return;
        }
        try {
            if (!this.enableReport) {
                return;
            }

            B2HMonitor monitor = getMonitorByAppInstanceId(tinyAppId);
            if(monitor != null) {
                monitor.logJsError(error);
            }
        } catch (Throwable e) {
            CSLogger.error("B2HMonitorManager", e);
        }
    }

    /**
     * Create a B2HMonitor for TinyApp and add it to the cache
     * @param tinyAppId
     */
    public void initMonitor(String tinyAppId) {
        if (patchRedirect != null && PatchProxy.proxy(tinyAppId, this, patchRedirect, "4", String.class, void.class).isSupported) {
            return;
        }
        if(!this.enableReport) {
            return;
        }
        // A second call for an id that already has a monitor keeps the existing one, so its
        // collected data is not reset. For example, initMonitor("a") called twice leaves one
        // monitor under "a".
        B2HMonitor monitor = monitors.get(tinyAppId);
        if(monitor == null) {
            monitor = new B2HMonitor();
            this.monitors.put(tinyAppId, monitor);
        }
    }

    /**
     * Returns null when reporting is off or no monitor exists for the id; each caller in this
     * class checks for null before using the result.
     */
    public B2HMonitor getMonitorByAppInstanceId(String appInstanceId) {
        if (patchRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(appInstanceId, this, patchRedirect, "3", String.class, B2HMonitor.class);
            if (result.isSupported) {
                return (B2HMonitor) result.result;
            }
        }
        if(!this.enableReport) {
            return null;
        }
        return this.monitors.get(appInstanceId);
    }

    /**
     * Leave a TinyApp and release corresponding data after 3s
     * @param tinyAppId
     */
    public void leaveApp(String tinyAppId) {
        // Unlike the other methods, this does not check enableReport; with reporting off the map
        // is empty, so the scheduled removal finds nothing.
        if (patchRedirect != null && PatchProxy.proxy(tinyAppId, this, patchRedirect, "5", String.class, void.class).isSupported) {
            return;
        }
        // Each call creates its own Timer. The task captures this manager and the id, and is
        // handed to DexAOPEntry.timerScheduleProxy with a delay of 3000L. Until the task runs,
        // reports for the id still reach its monitor.
        Timer timer = new Timer();
        DexAOPEntry.java_util_Timer_init_proxy(timer);
        B2HMonitorManager$1 task = new B2HMonitorManager$1(this, tinyAppId);
        DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
        DexAOPEntry.timerScheduleProxy(timer, task, 3000L);
    }
}
