/*
 * Declares what the B2H runtime can ask of a running mini app, beyond IACApp. It covers the app's
 * engine id and render handle, its module registry and B2H package, and its launch parameters and
 * prefetched data. It also covers its component manager and page-load data. Setters such as
 * setModuleRegistry, setAppEngineId and setAppRender pair with getters that hand those objects
 * back. startPage, sendAppEvent and destroyApp drive the app's lifecycle, and getPkg narrows the
 * package type to ACPkg.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import com.alipay.android.phone.xriver.bundlex.component.B2HComponentManager;
import com.alipay.android.phone.xriver.bundlex.module.B2HPackage;
import com.alipay.android.phone.xriver.bundlex.module.NativeModuleRegistry;
import com.alipay.android.phone.xriver.bundlex.track.TrackEvent;
import com.alipay.android.phone.xriver.bundlex.track.TrackPage;
import com.alipay.mobile.antcardsdk.cubeapp.IACApp;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.render.CNKRender;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * B2H扩展点接口，封装了小程序上下文信息
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface ACMicroAppInterface extends IACApp {

    /**
     * 设置模块导出注册信息
     */
    void setModuleRegistry(NativeModuleRegistry registry);

    /**
     * 获取小程序内部id
     */
    String getAppEngineId();

    /**
     * 设置小程序内部id
     */
    void setAppEngineId(String appEngineId);

    /**
     * 设置小程序内部RenderKit的句柄
     */
    void setAppRender(CNKRender appRender);

    /**
     * 获取小程序内部RenderKit的句柄
     */
    CNKRender getAppRender();

    /**
     * 获取b2h应用信息
     */
    B2HPackage getB2HPackage();

    /**
     * 获取小程序展示实例id
     */
    @Override
    String getId();

    /**
     * 发送事件通知(交互主动触发)
     */
    void sendAppEvent(String eventName, Map<String, Object> eventParam);

    /**
     * 应用销毁
     */
    void destroyApp();

    /**
     * 获取启动入参
     */
    Map<String, Object> getLaunchParams();

    /**
     *小程序启动
     */
    void startPage(Map<String, Object> launchParams, ACIJSCallback  jsCallback);

    String getGA();

    /**
     * 获取应用包对象
     */
    @Override
    ACPkg getPkg();

    /**
     * 获取应用的预获取数据
     */
    Map<String, String> getPrefetchData();

    /**
     * 获取Gmr业务编码
     */
    String getGmrBizCode();

    /**
     * 获取运行时的b2h组件管理器
     */
    B2HComponentManager getComponentManager();

    /**
     * Takes one TrackEvent per call.
     */
    void addTrackEvent(TrackEvent event);

    /**
     * Takes one TrackPage per call, the page-level counterpart of addTrackEvent.
     */
    void addTrackPage(TrackPage page);

    /**
     * 获取加载过程的数据
     */
    IB2HPageLoadManager getPageLoadManager();
}
