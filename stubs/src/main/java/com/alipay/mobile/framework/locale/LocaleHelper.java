// Stand-in for the host's LocaleHelper: describes the application's current locale, e.g. "zh_CN" or "en".
package com.alipay.mobile.framework.locale;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Locale;

public class LocaleHelper {
    private static final LocaleHelper INSTANCE = new LocaleHelper();

    public static LocaleHelper getInstance() {
        return INSTANCE;
    }

    public String getAlipayLocaleDes() {
        Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
        Locale locale = null;
        if (ctx != null && !ctx.getResources().getConfiguration().getLocales().isEmpty()) {
            locale = ctx.getResources().getConfiguration().getLocales().get(0);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }
}
