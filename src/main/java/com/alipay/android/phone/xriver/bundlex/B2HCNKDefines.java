/*
 * Extends CNKDefines with one constant, the event name "pageStop". The constructor only runs the
 * superclass constructor and the quickRedirect check.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class B2HCNKDefines
extends CNKDefines
{
	public static ChangeQuickRedirect quickRedirect;
	public static final String B2HCNKSendEventOnActivityStop = "pageStop";
	
	public B2HCNKDefines()
	{
		// The superclass constructor runs first, so even a proxied construction completes
		// CNKDefines setup.
		super();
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
}
