/*
 * Creates and owns one native engine that backs the CKEngine interface. The constructor registers
 * widget components and module classes with this engine's managers, then has native code create
 * the engine, either directly or through B2HAppEngineFix when fixEngine is set, and stores the
 * returned id, handle and engine string. The id is recorded in CKEngineManager; onDestroyed
 * releases the native state by handle or by engine string, following the same flag, then recycles
 * the id and removes its external handlers. Each method first checks the static quickRedirect, and
 * when PatchProxy reports the call as supported, its result replaces the method body.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.EngineConfig;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.CKComponentManager;
import com.antfin.cube.cubebridge.JSRuntime.CKModuleManager;
import com.antfin.cube.cubebridge.JSRuntime.common.CKComponentHolderImpl;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubebridge.api.CKWidgetInfo;
import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconPageKit;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CubeWorkletController;
import com.antfin.cube.cubecore.component.CKComponentProxy;
import com.antfin.cube.platform.api.CKGlobalHandler;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.draw.CSFont;
import com.antfin.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class B2HAppBaseEngine
implements CKEngine
{
	private static final String LOG_TAG = "[Bundle2HSDK:B2HAppBaseEngine] ";
	/**
	 * While null, every method runs its own body; once set, PatchProxy gets the first chance at
	 * each call, including constructors.
	 */
	public static ChangeQuickRedirect quickRedirect;
	/**
	 * Read once from EngineConfig when the class loads. onDestroyed reads it again, so it must
	 * keep the same value from an engine's creation to its destruction, or the wrong native clean
	 * path runs.
	 */
	public static boolean fixEngine = EngineConfig.INSTANCE.getFixB2HEngineId();
	/**
	 * Taken from the "engineId" entry of the native result; it is also the key used with
	 * CKEngineManager and the global external handlers. It stays null if native creation returned
	 * no map.
	 */
	private String appInstanceId;
	private String bizCode;
	/**
	 * Native handle parsed from the "engineHandler" string; 0 until creation succeeds, and reset
	 * to 0 after clean on the non-fixEngine path.
	 */
	private AtomicLong engineHandler;
	private CKComponentManager mComponentManager;
	private CKHandlerManager mHandlerManager;
	private CKModuleManager mModuleManager;
	/**
	 * Filled only on the fixEngine path, and only when native returns "engineStr"; onDestroyed
	 * hands it to B2HAppEngineFix.clean and then empties it.
	 */
	private String engineMapString;
	protected B2HAppEngineFix b2HEngineFix;
	
	public B2HAppBaseEngine(String bizCode, Map<String, Object> properties, ArrayList<CKWidgetInfo> cKWidgetInfos, Collection<CKModuleModel> modules, byte[] snapshot, String appId, int contextId, int bundleType)
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			ConstructorCode code = PatchProxy.proxy(localChangeQuickRedirect, "1", new Object[] { bizCode, properties, cKWidgetInfos, modules, snapshot, appId, Integer.valueOf(contextId), Integer.valueOf(bundleType) });
			if (code != null)
			{
				code.afterSuper(this);
				return;
			}
		}
		// Fields are set here rather than at declaration so that a constructor handled by the
		// proxy returns before any of them are created.
		this.engineHandler = new AtomicLong();
		this.mComponentManager = new CKComponentManager();
		this.mHandlerManager = new CKHandlerManager();
		this.mModuleManager = new B2HModuleManager();
		this.engineMapString = "";
		this.b2HEngineFix = new B2HAppEngineFix();
		
		// Widgets must be registered first, because their tags are passed to native engine
		// creation below.
		ArrayList<String> tags = registerWidgets(cKWidgetInfos);
		
		// registerModule never reads its extras argument, so passing null has no effect.
		Bundle modeuClassDic = null;
		registerModule(modules, modeuClassDic);
		
		Map<String, String> engineDic = null;
		// Example: bundleType 1, appId "a", bizCode "b" gives {bundleType=1, appId=a, bizCode=b}
		// for the native side.
		Map<String, Object> bundleInfo = new HashMap();
		bundleInfo.put("bundleType", Integer.valueOf(bundleType));
		bundleInfo.put("appId", appId);
		bundleInfo.put("bizCode", bizCode);
		if (fixEngine)
		{
			Logger.info("[Bundle2HSDK:B2HAppBaseEngine] ", "nativeCreateFalconBaseEngine fixEngine");
			engineDic = this.b2HEngineFix.nativeCreateFalconBaseEngine(properties, tags, snapshot, bundleInfo, contextId);
		}
		else
		{
			Logger.info("[Bundle2HSDK:B2HAppBaseEngine] ", "nativeCreateFalconBaseEngine");
			engineDic = nativeCreateFalconBaseEngine(properties, tags, snapshot, bundleInfo, contextId);
		}
		if (engineDic != null)
		{
			this.appInstanceId = ((String)engineDic.get("engineId"));
			
			// The handle comes back as a decimal string. A missing or non-numeric value makes
			// parseLong throw, and the constructor fails.
			this.engineHandler.set(Long.parseLong((String)engineDic.get("engineHandler")));
			// On the non-fixEngine path, engineMapString stays empty even if native returned
			// "engineStr".
			if ((fixEngine) && (engineDic.containsKey("engineStr"))) {
				this.engineMapString = ((String)engineDic.get("engineStr"));
			}
		}
		else
		{
			// Fields keep their defaults: appInstanceId null, handle 0, engine string empty.
			CKLogUtil.e("[Bundle2HSDK:B2HAppBaseEngine] nativeCreateFalconBaseEngine error");
		}
		this.bizCode = bizCode;
		// Runs after either branch, keyed by whatever appInstanceId holds at this point.
		CKEngineManager.record(this.appInstanceId, this);
		
		CKLogUtil.i("[Bundle2HSDK:B2HAppBaseEngine] init [" + getEngineId() + "] bizCode:" + bizCode + ", appInstanceId:" + this.appInstanceId + ", engineHandler:" + this.engineHandler + " engine str " + this.engineMapString);
	}
	
	/**
	 * Merges the caller's widgets with CKFalconPageKit's defaults, caller's first, and returns
	 * every tag in that order, including tags whose component could not be registered. Example:
	 * caller widgets [x] and defaults [d1, d2] give tags [x, d1, d2]. A null or empty input yields
	 * only the default tags.
	 */
	private ArrayList<String> registerWidgets(ArrayList<CKWidgetInfo> widgets)
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(widgets, this, localChangeQuickRedirect, "25", ArrayList.class, ArrayList.class);
			if (localPatchProxyResult.isSupported) {
				return (ArrayList)localPatchProxyResult.result;
			}
		}
		ArrayList<String> tags = new ArrayList();
		ArrayList<CKWidgetInfo> allWidgets = new ArrayList();
		if ((widgets != null) && (widgets.size() > 0)) {
			for (CKWidgetInfo w : widgets) {
				allWidgets.add(w);
			}
		}
		// getDefaultWidgets is cast through a raw ArrayList so its elements can be iterated as
		// CKWidgetInfo.
		for (CKWidgetInfo w : (ArrayList<CKWidgetInfo>)(ArrayList)CKFalconPageKit.getDefaultWidgets()) {
			allWidgets.add(w);
		}
		for (CKWidgetInfo w : allWidgets)
		{
			String tag = w.getTag();
			tags.add(tag);
			try
			{
				String comName = w.getClassName();
				if (!TextUtils.isEmpty(comName))
				{
					// A component holder is registered only for widgets that name a class; its
					// wrap-size flag and methods come from the widget info.
					CKComponentHolderImpl comHolder = new CKComponentHolderImpl(w.getClassName(), w.getMethods(), w.isWrapSize());
					// The constructor is set on CKComponentProxy before the tag is registered with
					// the component manager.
					CKComponentProxy.getInstance().initializeConstructor(comName, w.getConstructor());
					this.mComponentManager.registerComponent(tag, comHolder);
				}
				else
				{
					CKLogUtil.e("register component tag " + tag + " error className is " + w.getClassName());
				}
			}
			catch (Throwable e)
			{
				CKLogUtil.e("registerComponents error ", e);
			}
		}
		return tags;
	}
	
	/**
	 * Forwards the config to this engine's own handler manager, which getHandlerManager returns.
	 */
	public void init(CKHandlerManager.InitConfig config)
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if ((localChangeQuickRedirect == null) || (!PatchProxy.proxy(config, this, localChangeQuickRedirect, "16", CKHandlerManager.InitConfig.class, void.class).isSupported)) {
			this.mHandlerManager.init(config);
		}
	}
	
	public String getAppInstanceId()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "3", String.class);
			if (localPatchProxyResult.isSupported) {
				return (String)localPatchProxyResult.result;
			}
		}
		return this.appInstanceId;
	}
	
	public String getBizCode()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "4", String.class);
			if (localPatchProxyResult.isSupported) {
				return (String)localPatchProxyResult.result;
			}
		}
		return this.bizCode;
	}
	
	public long getEngineHandler()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "9", long.class);
			if (localPatchProxyResult.isSupported) {
				return ((Long)localPatchProxyResult.result).longValue();
			}
		}
		// Returns 0 before a successful native creation and again after onDestroyed on the
		// non-fixEngine path.
		synchronized (this)
		{
			return this.engineHandler.get();
		}
	}
	
	public String getEngineMapString()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "11", String.class);
			if (localPatchProxyResult.isSupported) {
				return (String)localPatchProxyResult.result;
			}
		}
		return this.engineMapString;
	}
	
	/**
	 * Registers each module in the collection with the manager from getModuleManager, so a proxied
	 * getModuleManager changes where modules go. A null or empty collection does nothing. Types
	 * whose registration returns non-null are gathered with their methods in a local JSONObject.
	 */
	public void registerModule(Collection<CKModuleModel> modulesSet, Bundle extras)
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		// arguments first, then their classes, then the return class
		if ((localChangeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { modulesSet, extras, Collection.class, Bundle.class, void.class }, this, localChangeQuickRedirect, "24").isSupported)) {
			if ((modulesSet != null) && (!modulesSet.isEmpty()))
			{
				JSONObject moduleMethodsMap = new JSONObject();
				for (CKModuleModel model : modulesSet)
				{
					String type = model.type;
					String className = model.fullClsName;
					String[] methods = model.methods;
					boolean moduleSigleInstance = model.global;
					CKLogUtil.i(CKLogUtil.LogTitle.nativeAPI, "[" + getEngineId() + "] registerModulesToManager. type:" + type + ", className:" + className + ", methods:" + methods);
					// A non-null return from registerModule counts as a successful registration.
					if (getModuleManager().registerModule(type, className, methods, moduleSigleInstance) != null) {
						moduleMethodsMap.put(type, methods);
					}
				}
			}
		}
	}
	
	public CKHandlerManager getHandlerManager()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "14", CKHandlerManager.class);
			if (localPatchProxyResult.isSupported) {
				return (CKHandlerManager)localPatchProxyResult.result;
			}
		}
		return this.mHandlerManager;
	}
	
	public CKComponentManager getComponentManager()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "6", CKComponentManager.class);
			if (localPatchProxyResult.isSupported) {
				return (CKComponentManager)localPatchProxyResult.result;
			}
		}
		return this.mComponentManager;
	}
	
	public CKModuleManager getModuleManager()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "15", CKModuleManager.class);
			if (localPatchProxyResult.isSupported) {
				return (CKModuleManager)localPatchProxyResult.result;
			}
		}
		return this.mModuleManager;
	}
	
	public CKEngine.ENGINE_TYPE getEngineType()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "12", CKEngine.ENGINE_TYPE.class);
			if (localPatchProxyResult.isSupported) {
				return (CKEngine.ENGINE_TYPE)localPatchProxyResult.result;
			}
		}
		// Every instance reports TYPE_COMMON unless the call is proxied.
		return CKEngine.ENGINE_TYPE.TYPE_COMMON;
	}
	
	/**
	 * Same value as getAppInstanceId, so it is null if native creation failed.
	 */
	public String getEngineId()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "10", String.class);
			if (localPatchProxyResult.isSupported) {
				return (String)localPatchProxyResult.result;
			}
		}
		return this.appInstanceId;
	}
	
	/**
	 * Returns bizCode, the same field that getBizCode returns.
	 */
	public String getBizId()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "5", String.class);
			if (localPatchProxyResult.isSupported) {
				return (String)localPatchProxyResult.result;
			}
		}
		return this.bizCode;
	}
	
	/**
	 * Both paths release native state first, then recycle the id in CKEngineManager and remove its
	 * entry from the global external handlers. The fixEngine path cleans by engine string, the
	 * other by handle.
	 */
	public void onDestroyed()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if ((localChangeQuickRedirect == null) || (!PatchProxy.proxy(this, localChangeQuickRedirect, "22", void.class).isSupported))
		{
			CKLogUtil.i("destroy", "[" + getEngineId() + "] bizCode:" + this.bizCode + ", appInstanceId:" + this.appInstanceId);
			if (fixEngine)
			{
				CKLogUtil.i("destroy", "new clean [" + getEngineId() + "] bizCode:" + this.bizCode + ", appInstanceId:" + this.appInstanceId);
				// The stored engine string is passed here and cleared right after, so a second
				// call passes an empty string.
				B2HAppEngineFix.clean(this.engineMapString, this.appInstanceId);
				this.engineMapString = "";
				CKEngineManager.recycle(this.appInstanceId);
				CKGlobalHandler.getInstance().mExternalCommonHandlers.remove(this.appInstanceId);
			}
			else
			{
				// The handle is read before it is zeroed; after this, getEngineHandler returns 0.
				clean(this.engineHandler.get(), this.appInstanceId);
				this.engineHandler.set(0L);
				CKEngineManager.recycle(this.appInstanceId);
				CKGlobalHandler.getInstance().mExternalCommonHandlers.remove(this.appInstanceId);
			}
		}
	}
	
	/**
	 * The constructor reads "engineId" and "engineHandler" from the returned map, plus "engineStr"
	 * when fixEngine is set; a null map is logged as an error.
	 */
	private native Map<String, String> nativeCreateFalconBaseEngine(Map<String, Object> properties, ArrayList<String> tags, byte[] snapshot, Map<String, Object> bundleInfo, int contextId);
	
	/**
	 * Takes the long handle that getEngineHandler returns.
	 */
	public native void nativeCreateApp(long engineHandler);
	
	private static native void clean(long engineHandler, String appInstanceId);
	
	/**
	 * Like the two static calls below, this addresses the engine by its long handle, not by its
	 * id.
	 */
	public static native void nativeSaveDebugInfo(long engineHandler, boolean enabled, String info, int firstValue, int secondValue);
	
	public static native void nativeJSAPICallback(long engineHandler, String callbackId, Map<String, Object> data, boolean keep);
	
	public static native void nativeNotifyAppEvent(long engineHandler, String eventName, Map<String, Object> data);
	
	/**
	 * No custom fonts unless the call is proxied; this and the two getters below return null by
	 * default.
	 */
	public HashMap<String, CSFont> getCustomFonts()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "7", HashMap.class);
			if (localPatchProxyResult.isSupported) {
				return (HashMap)localPatchProxyResult.result;
			}
		}
		return null;
	}
	
	public Map<String, Float> getCustomUnitRadio()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "8", Map.class);
			if (localPatchProxyResult.isSupported) {
				return (Map)localPatchProxyResult.result;
			}
		}
		return null;
	}
	
	public Map<String, String> getExposureAttrs()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(this, localChangeQuickRedirect, "13", Map.class);
			if (localPatchProxyResult.isSupported) {
				return (Map)localPatchProxyResult.result;
			}
		}
		return null;
	}
	
	/**
	 * The body does nothing unless quickRedirect is set; the emotions map is only handed to
	 * PatchProxy.
	 */
	public void registerEmotions(Map<String, String> emotions)
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null) {
			PatchProxy.proxy(emotions, this, localChangeQuickRedirect, "23", Map.class, void.class);
		}
	}
	
	/**
	 * This public overload does nothing unless proxied; the constructor uses the private ArrayList
	 * overload, which does the actual registration.
	 */
	public void registerWidgets(Collection<CKWidgetInfo> widgets)
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null) {
			PatchProxy.proxy(widgets, this, localChangeQuickRedirect, "26", Collection.class, void.class);
		}
	}
	
	/**
	 * The controller is not stored, and the method does nothing unless proxied.
	 */
	public void setWorkletController(CubeWorkletController controller)
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null) {
			PatchProxy.proxy(controller, this, localChangeQuickRedirect, "27", CubeWorkletController.class, void.class);
		}
	}
}
