/*
 * Base class for a view embedded in a host page that links the host's embed-view lifecycle to a
 * kernel render instance. onCreate looks up the app and render instance from its creation params.
 * The widget handle and its data map must be supplied through setB2HInstance and
 * setB2HInstanceData before sendEvent, which throws if the render instance or widget handle is
 * missing. sendEvent sends resize events to the kernel size API and all other events to the
 * engine, converting the engine's result map into JSON for the caller's callback. The surface,
 * snapshot, visibility and permission hooks only log.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;
import android.webkit.ValueCallback;

import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.api.KernelWrapperApi;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngine;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.protocol.CNKRenderCreatorProtocol;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = "")
public abstract class B2HEmbedView implements IEmbedView {

  private final static String LOG_TAG = "B2HComponent:B2HEmbedView";

  protected ACMicroAppInterface mApp;
  /**
   * Found in onCreate by the "instanceId" param; it is null before onCreate and after onDestroy,
   * and either case makes sendEvent throw.
   */
  protected CNKRenderInstance mRenderInstance;
  protected String mViewId;
  /**
   * Passed to both the kernel resize call and the engine event call; it is set only through
   * setB2HInstanceData and is not cleared by onDestroy.
   */
  private Map<String, Object> mB2hInstanceData;
  /**
   * Widget handle passed to the engine when sending events; it must be set before sendEvent.
   */
  private Object mB2hInstance;

  public static final String COMPONENT_EVENT_SIZE_CHANGED = "nbcomponent.b2h.resize";

  public void setB2HInstance(Object instance) {
    this.mB2hInstance = instance;
  }

  public void setB2HInstanceData(Map<String, Object> instanceData) {
    this.mB2hInstanceData = instanceData;
  }

  @Override
  public void onCreate(Map<String, String> originParams) {
    mApp = ACAppCache.INSTANCE.getApp(originParams.get("appInstanceId"));
    mRenderInstance = CNKPageInstanceManager.instanceManager().findRenderInstance(originParams.get("instanceId"));
    // A failed lookup is only logged, so creation goes on and the view keeps null fields.
    if (mApp == null || mRenderInstance == null) {
      CSLogger.error(LOG_TAG, "no app or page context, something wrong!");
    }
    mViewId = originParams.get("viewId");
  }

  @Override
  public void onDestroy() {
    mApp = null;
    mRenderInstance = null;
    mB2hInstance = null;
  }

  public void onParamChanged(String[] oldKeys, String[] newKeys) {
    // Keys are paired by index, so null arrays or arrays of different length are ignored entirely.
    if (oldKeys == null || newKeys == null || oldKeys.length != newKeys.length) {
      return;
    }
    for (int i = 0; i < oldKeys.length; i++) {
      // Only the "id" key is tracked: oldKeys {"id","w"} with newKeys {"v2","100"} sets mViewId to
      // "v2"; if "id" appears twice, the later pair wins.
      if ("id".equals(oldKeys[i])) {
        mViewId = newKeys[i];
      }
    }
  }

  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    CSLogger.info(LOG_TAG, "onRequestPermissionResult" + requestCode + " " + permissions + " " + grantResults);
  }

  public void onEmbedViewVisibilityChanged(int visibility) {
    CSLogger.info(LOG_TAG, "onEmbedViewVisibilityChanged" + visibility);
  }

  public Bitmap getSnapshot() {
    CSLogger.info(LOG_TAG, "getSnapshot");
    return null;
  }

  public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback) {
    CSLogger.info(LOG_TAG, "onSurfaceAvailable" + width + " " + height);
  }

  public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    CSLogger.info(LOG_TAG, "onSurfaceSizeChanged" + width + " " + height);
  }

  /**
   * Always returns false after logging.
   */
  public boolean onSurfaceDestroyed(Surface surface) {
    CSLogger.info(LOG_TAG, "onSurfaceDestroyed");
    return false;
  }

  public void triggerPreSnapshot() {
    CSLogger.info(LOG_TAG, "triggerPreSnapshot");
  }

  public void sendEvent(String eventName, final JSONObject data, final IEmbedCallback callback) {
    // Only the render instance and widget handle are checked; mApp may still be null here.
    if (mRenderInstance == null || mB2hInstance == null) {
      throw new IllegalStateException("You should call super.onCreate first!!!");
    }
    if (TextUtils.isEmpty(eventName) || data == null) {
      CSLogger.info(LOG_TAG, "sendEvent eventName or data is empty");
      return;
    }
    CSLogger.info(LOG_TAG, "sendEvent : " + eventName + " , data:" + data);
    // Resize events go straight to the kernel instead of being dispatched to the widget
    if (COMPONENT_EVENT_SIZE_CHANGED.equalsIgnoreCase(eventName)) {
      // getIntValue reads a missing key as 0, so data {"width":300} resizes the widget to 300 by
      // 0.
      int width = data.getIntValue("width");
      int height = data.getIntValue("height");
      KernelWrapperApi.pageWidgetSizeChanged(mB2hInstanceData, width, height);
      // The caller's callback is never invoked for resize events.
      return;
    }
    CNKEngine.sendWidgetEvent(mB2hInstance, mB2hInstanceData, eventName, data, new CNKRenderCreatorProtocol.CNKSetWidgetEventCallback() {
      @Override
      public void callback(Map<String, Object> result) {
        // The callback is optional; a non-null one receives the engine's result map wrapped in a
        // JSONObject.
        if (callback != null) {
          callback.onResponse(new JSONObject(result));
        }
      }
    });
  }
}
