/*
 * Wraps the framework trace logger so every entry is tagged "Bundle2HSDK", joined with ":" and a
 * sub-tag when one is given. info, warn and error always log. debug logs only when the app is
 * debuggable, a check computed once and then reused. The logger and the debug flag are both
 * created lazily on first use and kept in static fields.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.content.Context;

import com.alipay.mobile.antcardsdk.CommonUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public final class CSLogger {
    private static final String LOG_TAG = "Bundle2HSDK";  

    /**
     * Three-state cache: -1 means not yet checked, 1 debuggable, 0 not. It is package-private, so
     * other classes in this package can read or set it.
     */
    static int isDebug = -1;
    
    private static boolean isDebugMode(){
        try{
            if(isDebug == -1){
                // 通过判断 debuggable 确定是否为debug模式
                Context context = CommonUtil.getApplicationContext();
                if(context == null){
                    // A missing context returns true without storing a result, so the check is
                    // retried on each call until a context is available.
                    return true; // 拿不到context时视为debug
                } 
                boolean debug = LoggingUtil.isDebuggable(context);
                isDebug = debug ? 1 : 0;
            }
            return isDebug == 1;
            
        } catch(Throwable e){
            // Any failure during the check is logged and treated as debug, again without caching,
            // so the next call tries again.
            getLogger().error("cardsdkLogger", e);
            return true; // 出现异常时视为debug
        }
        
    }
    
    private static TraceLogger mLogger;

    /**
     * Created on the first call and reused afterwards.
     */
    private static TraceLogger getLogger() {
        if (mLogger == null) {
            mLogger = LoggerFactory.getTraceLogger();
        }
        return mLogger;
    }

    public static void info(String msg) {
        getLogger().info(LOG_TAG, msg);
    }

    public static void info(String subTag, String msg) {
        getLogger().info(LOG_TAG + ":" + subTag, msg);
    }

    public static void debug(String msg) {
        if(isDebugMode()){
            getLogger().debug(LOG_TAG, msg);
        }
    }

    public static void debug(String subTag, String msg) {
        if(isDebugMode()){
            getLogger().debug(LOG_TAG + ":" + subTag, msg);
        }
    }

    public static void warn(String msg) {
        getLogger().warn(LOG_TAG, msg);
    }

    public static void warn(String subTag, String msg) {
        getLogger().warn(LOG_TAG + ":" + subTag, msg);
    }
    
    public static void warn(String subTag, Throwable exception) {
        getLogger().warn(LOG_TAG + ":" + subTag, exception);
    }

    public static void error(String msg) {
        getLogger().error(LOG_TAG, msg);
    }

    public static void error(String subTag, String msg) {
        getLogger().error(LOG_TAG + ":" + subTag, msg);
    }

    public static void error(Throwable e) {
        // 即使是release也打印exception
        getLogger().error(LOG_TAG, e);
    }

    /**
     * Unlike the other sub-tag overloads, subTag goes to the logger as its own argument instead of
     * being joined to the tag.
     */
    public static void error(String subTag, Throwable e) {
        // 即使是release也打印exception
        getLogger().error(LOG_TAG, subTag, e);
    }
    
}
