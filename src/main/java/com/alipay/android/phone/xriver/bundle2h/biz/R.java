package com.alipay.android.phone.xriver.bundle2h.biz;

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
	
	@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
	public static final class style
	{
		public static int TransparentNoAnimationTheme = 2130771968;
		public static int cardsdk_present = 2130771969;
		
		public static ChangeQuickRedirect quickRedirect;
		
		public style()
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
}
