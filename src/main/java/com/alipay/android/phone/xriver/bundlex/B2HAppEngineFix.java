/*
 * Declares native engine calls that mirror B2HAppBaseEngine's but address an engine by a string
 * instead of a long handle. When fixEngine is set, B2HAppBaseEngine creates its engine through an
 * instance of this class and later passes the stored engineMapString to the static clean. The
 * constructor does nothing beyond the quickRedirect check.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Map;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class B2HAppEngineFix
{
	public static ChangeQuickRedirect quickRedirect;
	
	public B2HAppEngineFix()
	{
		ChangeQuickRedirect localChangeQuickRedirect = quickRedirect;
		if (localChangeQuickRedirect != null)
		{
			ConstructorCode code = PatchProxy.proxy(localChangeQuickRedirect, "0");
			if (code != null)
			{
				code.afterSuper(this);
				return;
			}
		}
	}
	
	/**
	 * Its result is read by B2HAppBaseEngine's constructor: "engineId", "engineHandler" and, when
	 * present, "engineStr".
	 */
	protected native Map<String, String> nativeCreateFalconBaseEngine(Map<String, Object> properties, ArrayList<String> tags, byte[] snapshot, Map<String, Object> bundleInfo, int contextId);
	
	protected native void nativeCreateApp(String engineStr);
	
	protected static native void nativeSaveDebugInfo(String engineStr, boolean enabled, String info, int firstValue, int secondValue);
	
	/**
	 * Called from B2HAppBaseEngine.onDestroyed with the engine string and id, and only when
	 * fixEngine is set.
	 */
	protected static native void clean(String engineStr, String appInstanceId);
	
	protected static native void nativeNotifyAppEvent(String engineStr, String eventName, Map<String, Object> data);
	
	protected static native void nativeJSAPICallback(String engineStr, String callbackId, Map<String, Object> data, boolean keep);
}
