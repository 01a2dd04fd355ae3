// Stand-in for the host's SchemeService: records each scheme; one that names an app (appId or saId query
// parameter) starts that app with the other query parameters, else the scheme is unhandled (non-zero).
package com.alipay.mobile.framework.service.common;

import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchemeService {
    private final List<String> processed = Collections.synchronizedList(new ArrayList<>());

    public int process(Uri uri) {
        return process(uri, false, null, null);
    }

    public int process(Uri uri, boolean fromInside, String source, Bundle extras) {
        processed.add(String.valueOf(uri));
        System.out.println("[scheme] process " + uri + " inside=" + fromInside + " source=" + source + " extras=" + extras);
        if (uri == null || uri.isOpaque()) {
            return 1;
        }
        String appId = uri.getQueryParameter("appId");
        if (appId == null) {
            appId = uri.getQueryParameter("saId");
        }
        if (appId == null || appId.isEmpty()) {
            System.out.println("[scheme] no app for " + uri);
            return 1;
        }
        Bundle params = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            if (!"appId".equals(name) && !"saId".equals(name)) {
                params.putString(name, uri.getQueryParameter(name));
            }
        }
        if (extras != null) {
            params.putAll(extras);
        }
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(source, appId, params);
        return 0;
    }

    public List<String> getProcessed() {
        synchronized (processed) {
            return new ArrayList<>(processed);
        }
    }
}
