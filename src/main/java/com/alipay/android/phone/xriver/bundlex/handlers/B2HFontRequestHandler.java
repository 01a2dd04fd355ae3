/*
 * Serves font requests from the rendering engine, choosing a source by the form of the URL: an
 * in-memory cache, a built-in font read from app assets for "alipays" URLs, a resource from the
 * current app's package for "/" paths, or else the download handler's file cache and then a
 * network download. Each branch reports through the listener with a CNKHttpResponse, where status
 * 200 and data mean success and an error message means failure. Built-in and package fonts are
 * stored in memCache, so a repeated URL takes the first branch. Connection logs are written only
 * when connection logging is enabled, while monitor errors are recorded in every failing branch.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.log.B2HConnectionLog;
import com.alipay.android.phone.xriver.bundlex.log.B2HLogUtils;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.cubeapp.IACApp;
import com.alipay.mobile.antcardsdk.cubeapp.model.IACPkg;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadCallback;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadRequest;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadResult;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPageMonitor62004Event;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPageMonitorManager;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.utils.CNKFileUtil;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.platform.handler.ICKRequestHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName:B2HFontRequestHandler
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HFontRequestHandler implements ICKRequestHandler {

    /**
     * Tag passed to every CSLogger call in this class.
     */
    private static final String LOG_TAG = "CNKPageRequestHandler";

    /**
     * Keyed by the full request URL and filled only by the built-in and package branches, not by
     * online downloads, which rely on the download handler's own cache. It is a concurrent map
     * because package reads store into it from a background thread. No entry is removed in this
     * class.
     */
    Map<String, byte[]> memCache;

    public B2HFontRequestHandler() {
        memCache = new ConcurrentHashMap<String, byte[]>();
    }

    /**
     * The memory cache is checked first, so a URL loaded once is served from memory whatever its
     * form. The listener is called before return in the memory, built-in, error and file-cache
     * branches, but later on another thread for package reads and downloads.
     */
    @Override
    public void sendRequest(ICKHttpRequest request, final ICKOnHttpListener listener) {
        boolean connectionLogEnabled = B2HLogUtils.isConnectionLogEnabled();
        final String url = request.getUrl();
        // Used only to find the app whose package holds "/" resources. It is read straight from
        // the parameter map, which getLogInstanceId, by contrast, checks for null.
        String appInstanceId = (String) request.getParameters().get("PARAM_KEY_APP_INSTANCE");
        // The instance id also names the app for monitor errors, so it is read with logging off too.
        String logInstanceId = getLogInstanceId(request);
        // The identity hash of the request ties the start and end log entries of one request into
        // a group; it stays empty when logging is off because no log reads it.
        String logGroupId;
        if (connectionLogEnabled) {
            logGroupId = "" + System.identityHashCode(request);
        } else {
            logGroupId = "";
        }

        // One response object is shared by the memory, built-in and package branches; the online
        // branch builds its own for each outcome.
        CNKHttpResponse response = new CNKHttpResponse();

        if (memCache.containsKey(url)) {
            response.statusCode = 200;
            response.data = memCache.get(url);

            CSLogger.info(LOG_TAG, "CNKPageRequestHandler read from memory cache, fileId : " + request.getUrl());
            // The listener is notified first, so both log entries for a cache hit are written only
            // after the data has been handed over.
            listener.onHttpFinish(response);

            if (connectionLogEnabled) {
                logConnectionStart(logInstanceId, logGroupId, url, B2HConnectionLog.FontType.Cache);
                logConnectionSuccess(logInstanceId, logGroupId, url, "memory_cache", safeGetDataLength(response.data), B2HConnectionLog.FontType.Cache);
            }
        } else if (url.startsWith("alipays")) {
            // 读取内置字体
            if (connectionLogEnabled) {
                logConnectionStart(logInstanceId, logGroupId, url, B2HConnectionLog.FontType.Alipays);
            }
            String[] tmps = url.split("/");
            if (tmps.length > 0){
                final String fontName = tmps[tmps.length - 1];
                // An empty path from the font handler, or no application context, sends the
                // request to the asset_not_found branch.
                String fontPath = ACIHandlerAdapter.getInstance().getFontHandler().getFontPath(fontName);
                final Context context = CNKUtil.getApplicationContext();
                if (!TextUtils.isEmpty(fontPath) && context != null) {
                    fontPath = fontPath.replace("local://", "");
                    CSLogger.info(LOG_TAG, "CNKPageRequestHandler read alipay font, url : " + request.getUrl() + ", fontPath : " + fontPath + ", fontName : " + fontName);
                    final byte[] data = CNKFileUtil.readAssetFile(context.getResources(), fontPath);
                    response.statusCode = 200;
                    response.data = data;
                    listener.onHttpFinish(response);
                    // Stored only after the listener has the data, so the next request for this
                    // URL is answered from memory.
                    memCache.put(url, data);
                    if (connectionLogEnabled) {
                        logConnectionSuccess(logInstanceId, logGroupId, url, "local_resource", safeGetDataLength(data), B2HConnectionLog.FontType.Alipays);
                    }
                } else {
                    // Failures leave statusCode at its default 0 and data null, with an empty
                    // error code; callers tell failure apart by the status and message.
                    response.errorCode = "";
                    response.errorMessage = "asset_not_found, " + url;
                    listener.onHttpFinish(response);

                    if (connectionLogEnabled) {
                        logConnectionError(logInstanceId, logGroupId, url, "asset_not_found", B2HConnectionLog.FontType.Alipays);
                    }
                    // Monitor errors are recorded whether or not connection logging is enabled.
                    B2HMonitorManager.getInstance().logNetworkPerformanceError(getAppInstanceId(logInstanceId), url, "asset_not_found", "asset_not_found");
                }
            }
        } else if (url.startsWith("/") && url.length() > 1) {
            if (connectionLogEnabled) {
                logConnectionStart(logInstanceId, logGroupId, url, B2HConnectionLog.FontType.Package);
            }
            // The leading slash is dropped to form the package key, e.g. "/fonts/a.ttf" looks up
            // "fonts/a.ttf".
            final String resourcePath = url.substring(1);
            CSLogger.info(LOG_TAG, "CNKPageRequestHandler read bundle tar font, url : " + request.getUrl() + ", engineId : " + appInstanceId);
            // The app is found by the app-instance parameter, not by logInstanceId, which prefers
            // the page id.
            final IACApp ap = ACAppCache.INSTANCE.getApp(appInstanceId);
            if (ap == null) {
                CSLogger.warn(LOG_TAG, "CNKPageRequestHandler read bundle tar font, ap is null, url : " + request.getUrl() + ", engineId : " + appInstanceId);
                if (connectionLogEnabled) {
                    logConnectionError(logInstanceId, logGroupId, url, "app_not_found", B2HConnectionLog.FontType.Package);
                }
                response.errorCode = "";
                response.errorMessage = "app_not_found, " + url;
                listener.onHttpFinish(response);
                B2HMonitorManager.getInstance().logNetworkPerformanceError(getAppInstanceId(logInstanceId), url, "app_not_found", "app_not_found");
                // Returns right after reporting so no package lookup is tried without an app.
                return;
            }
            final IACPkg pkg = ap.getPkg();
            if (pkg == null) {
                CSLogger.warn(LOG_TAG, "CNKPageRequestHandler read bundle tar font, pkg is null, url : " + request.getUrl() + ", engineId : " + appInstanceId);
                if (connectionLogEnabled) {
                    logConnectionError(logInstanceId, logGroupId, url, "package_not_found", B2HConnectionLog.FontType.Package);
                }
                response.errorCode = "";
                response.errorMessage = "package_not_found, " + url;
                listener.onHttpFinish(response);
                B2HMonitorManager.getInstance().logNetworkPerformanceError(getAppInstanceId(logInstanceId), url, "package_not_found", "package_not_found");
                return;
            }

            // The resource is read on a background thread; sendRequest has already returned when
            // this runs, and the listener is called from that thread.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // A null resource ends the request as resource_not_found; otherwise the object
                    // is used as the font bytes.
                    if (pkg.getResource(resourcePath) == null) {
                        CSLogger.warn(LOG_TAG, "CNKPageRequestHandler read bundle tar font, resource is null, url : " + request.getUrl() + ", engineId : " + appInstanceId);
                        if (connectionLogEnabled) {
                            logConnectionError(logInstanceId, logGroupId, url, "resource_not_found", B2HConnectionLog.FontType.Package);
                        }
                        response.errorCode = "";
                        response.errorMessage = "resource_not_found, " + url;
                        listener.onHttpFinish(response);
                        B2HMonitorManager.getInstance().logNetworkPerformanceError(getAppInstanceId(logInstanceId), url, "resource_not_found", "resource_not_found");
                        return;
                    }
                    // The package resource is cast to a byte array; the response returns it
                    // directly.
                    byte[] data = (byte[]) pkg.getResource(resourcePath);
                    response.statusCode = 200;
                    response.data = data;
                    listener.onHttpFinish(response);

                    memCache.put(url, data);
                    if (connectionLogEnabled) {
                        logConnectionSuccess(logInstanceId, logGroupId, url, "bundle_resource", safeGetDataLength(data), B2HConnectionLog.FontType.Package);
                    }
                }
            };
            B2HThreadUtil.postUrgent(run);
        } else {
            if (connectionLogEnabled) {
                logConnectionStart(logInstanceId, logGroupId, url, B2HConnectionLog.FontType.Online);
            }
            // Start time for the cost figure in the page monitor event; only the download path
            // measures it.
            final long startTimeStamp = System.currentTimeMillis();

            // The full URL is the file id, and this same request is used for the cache read now
            // and again after the download.
            ACIDownloadRequest request2 = new ACIDownloadRequest();
            request2.bizType = "Kernel";
            request2.businessId = "Kernel";
            request2.filedId = request.getUrl();

            CSLogger.info(LOG_TAG, "CNKPageRequestHandler read from cache, fileId : " + request.getUrl());

            // The download handler's file cache is checked synchronously; an empty array counts as
            // a miss and leads to a download.
            byte[] cacheData = ACIHandlerAdapter.getInstance().getDownloadHander().loadCacheForFile(request2);

            if (cacheData != null && cacheData.length > 0) {
                CNKHttpResponse cacheResponse = new CNKHttpResponse();

                cacheResponse.statusCode = 200;
                cacheResponse.data = cacheData;
                // A file-cache hit is returned without being added to memCache, so each later
                // request reads the file cache again.
                listener.onHttpFinish(cacheResponse);

                CSLogger.info(LOG_TAG, "CNKPageRequestHandler read from cache success, fileId : " + request.getUrl());
                if (connectionLogEnabled) {
                    logConnectionSuccess(logInstanceId, logGroupId, url, "network_cache", safeGetDataLength(cacheData), B2HConnectionLog.FontType.Online);
                }
            } else {
                // The download result arrives later through one of the two callback methods below.
                ACIHandlerAdapter.getInstance().getDownloadHander().downloadFile(request2, new ACIDownloadCallback() {
                    @Override
                    public void onDownloadFinished(String filedId, ACIDownloadResult result) {
                        CNKHttpResponse response = new CNKHttpResponse();

                        // Success needs a non-null result with result code 0; any other code is a
                        // failure.
                        boolean success = (result!= null && result.getResultCode() == 0);
                        if (!success) {
                            // A missing result has no code to report.
                            String resultCode = result == null ? "" : String.valueOf(result.getResultCode());
                            // The failure response carries only "download error"; the actual
                            // result code goes to the logs and monitor.
                            response.errorCode = "";
                            response.errorMessage = "download error";
                            listener.onHttpFinish(response);
                            CSLogger.info(LOG_TAG, "onDownloadFinished error : " + resultCode + ", fileId : " + request.getUrl());
                            if (connectionLogEnabled) {
                                logConnectionError(logInstanceId, logGroupId, url, "download_failed", B2HConnectionLog.FontType.Online, resultCode);
                            }
                            B2HMonitorManager.getInstance().logNetworkPerformanceError(getAppInstanceId(logInstanceId), url, resultCode, "download_failed");
                            return;
                        }

                        // The bytes are read back from the download handler's cache after a
                        // successful download, not taken from the result. If that read gives null,
                        // the listener gets an error response, yet the success log is still
                        // written and the monitor event still counts the download as a success.
                        response.data = ACIHandlerAdapter.getInstance().getDownloadHander().loadCacheForFile(request2);
                        if (response.data != null) {
                            response.statusCode = 200;
                        } else {
                            response.errorCode = "";
                            response.errorMessage = "download error";
                        }

                        listener.onHttpFinish(response);
                        CSLogger.info(LOG_TAG, "onDownloadFinished success, fileId : " + request.getUrl());
                        if (connectionLogEnabled) {
                            logConnectionSuccess(logInstanceId, logGroupId, url, "network_download", safeGetDataLength(response.data), B2HConnectionLog.FontType.Online);
                        }

                        // The monitor event is sent only when the request names a page instance
                        // that can still be found.
                        CNKRenderInstance renderInstance = getRenderInstance(request);
                        if (renderInstance != null) {
                            // Elapsed time from the request to the end of the download, e.g. a
                            // start at 1000 ms and a finish at 1350 ms give "350".
                            long costTime = System.currentTimeMillis() - startTimeStamp;
                            CNKPageMonitor62004Event event = new CNKPageMonitor62004Event();

                            event.params = new HashMap<>();
                            event.params.put("pageId", renderInstance.getCreateParams().getCNKModel().getTemplateId());
                            event.params.put("bizCode", renderInstance.getCreateParams().getCNKModel().getBizCode());
                            event.params.put("version", renderInstance.getCreateParams().getCNKModel().getVersion());

                            event.params.put("string1", request.getUrl());
                            event.params.put("number1", String.valueOf(costTime));
                            // Failures returned earlier, so success is true here and number2 is
                            // "1".
                            event.params.put("number2", String.valueOf(success ? 1 : 0));
                            // Byte count of the read-back data, or "0" if the cache read gave
                            // null.
                            event.params.put("number3", String.valueOf(safeGetDataLength(response.data)));

                            CNKPageMonitorManager.getInstance().commitBatchEvent(event);
                        }
                    }

                    @Override
                    public void onDownloadError(String filedId, ACIDownloadResult result) {
                        CNKHttpResponse response = new CNKHttpResponse();

                        response.errorCode = "";
                        response.errorMessage = "download error";
                        listener.onHttpFinish(response);
                        CSLogger.info(LOG_TAG, "onDownloadError : " + result.getResultCode() + ", fileId : " + request.getUrl());
                        if (connectionLogEnabled) {
                            logConnectionError(logInstanceId, logGroupId, url, "download_error", B2HConnectionLog.FontType.Online, String.valueOf(result.getResultCode()));
                        }
                        B2HMonitorManager.getInstance().logNetworkPerformanceError(getAppInstanceId(logInstanceId), url, String.valueOf(result.getResultCode()), "download_error");
                    }
                });
            }
        }
    }

    /**
     * Looks up the render instance named by the page-instance parameter; gives null when there are
     * no parameters, no such key, or no matching instance.
     */
    final CNKRenderInstance getRenderInstance(ICKHttpRequest request) {
        final CNKRenderInstance[] renderInstance = new CNKRenderInstance[1];

        Map params = request.getParameters();
        if (params != null && params.containsKey("PARAM_KEY_PAGE_INSTANCE")) {
            String instanceId = (String) params.get("PARAM_KEY_PAGE_INSTANCE");
            renderInstance[0] = CNKPageInstanceManager.instanceManager().findRenderInstance(instanceId);
        }

        return renderInstance[0];
    }


    /**
     * Start entry of a Font connection log, tagged with the branch's font type.
     */
    private void logConnectionStart(String logInstanceId, String logGroupId, String url, B2HConnectionLog.FontType fontType) {
        B2HConnectionLog.Builder builder = B2HLogUtils.createConnectionStartLog(logInstanceId, logGroupId, url, B2HConnectionLog.Type.Font, null);
        builder.setFontType(fontType);
        B2HLogUtils.info(builder.build().buildLogMessage());
    }

    /**
     * Success entry that adds the source branch and the data size in bytes, e.g. source
     * "memory_cache", size "2048".
     */
    final void logConnectionSuccess(String logInstanceId, String logGroupId, String url, String source, int dataSize, B2HConnectionLog.FontType fontType) {
        B2HConnectionLog.Builder builder = B2HLogUtils.createConnectionSuccessLog(logInstanceId, logGroupId, url, B2HConnectionLog.Type.Font, null);

        builder.setFontType(fontType).addPair("source", source).addPair("size", String.valueOf(dataSize));
        B2HLogUtils.info(builder.build().buildLogMessage());
    }

    /**
     * Passes an empty code, so no errorCode pair is added.
     */
    final void logConnectionError(String logInstanceId, String logGroupId, String url, String errorMessage, B2HConnectionLog.FontType fontType) {
        logConnectionError(logInstanceId, logGroupId, url, errorMessage, fontType, "");
    }

    /**
     * Adds errorCode only for a non-null, non-empty code and writes the entry at error level.
     */
    final void logConnectionError(String logInstanceId, String logGroupId, String url, String errorMessage, B2HConnectionLog.FontType fontType, String code) {
        B2HConnectionLog.Builder builder = B2HLogUtils.createConnectionErrorLog(logInstanceId, logGroupId, url, B2HConnectionLog.Type.Font, null, errorMessage);
        builder.setFontType(fontType);
        if (code != null && !code.isEmpty()) {
            builder.addPair("errorCode", code);
        }
        B2HLogUtils.error(builder.build().buildLogMessage());
    }

    /**
     * The page-instance id takes precedence: with both parameters present the page id is returned.
     * A missing map or missing keys give "".
     */
    private String getLogInstanceId(ICKHttpRequest request) {
        Map params = request.getParameters();

        if (params == null) return "";

        if (params.containsKey("PARAM_KEY_PAGE_INSTANCE")) {
            return (String) params.get("PARAM_KEY_PAGE_INSTANCE");
        } else if (params.containsKey("PARAM_KEY_APP_INSTANCE")) {
            return (String) params.get("PARAM_KEY_APP_INSTANCE");
        }
        return "";
    }

    /**
     * Maps an instance id to the app's engine id for monitor errors; gives null when no app is
     * cached under that id.
     */
    final String getAppInstanceId(String logInstanceId) {
        ACMicroAppInterface appInterface = ACAppCache.INSTANCE.getAppByInstanceId(logInstanceId);
        if (appInterface != null) {
            return appInterface.getAppEngineId();
        }
        return null;
    }

    /**
     * Treats null data as zero bytes, so logs and monitor events can report a size for failed
     * reads.
     */
    final int safeGetDataLength(byte []data) {
        return data != null ? data.length : 0;
    }

    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public static class CNKHttpResponse implements ICKHttpResponse {
        public int statusCode;
        public byte[] data;
        public String errorCode;
        public String errorMessage;

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public String getErrorCode() {
            return errorCode;
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
