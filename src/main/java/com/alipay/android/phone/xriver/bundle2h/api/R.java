package com.alipay.android.phone.xriver.bundle2h.api;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public final class R
{
	public static ChangeQuickRedirect quickRedirect;
	
	public R()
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
}
