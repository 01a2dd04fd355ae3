// Stand-in for the container kernel's CNKPageExternalCommonHandler: the per-app providers (assets,
// prefetch data) and config params the engine asks pages' external questions through.
package com.alipay.mobile.cube.container.kernel.render.page;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKPageExternalCommonHandler {

    public interface CKAssetsCommonProvider {
        byte[] readAssetFile(String assetPath);

        String[] getAssetFileNameList();
    }

    public interface CKPrefetchProvider {
        Map<String, String> getPrefetchData();
    }

    public static class CardWidgetInfo {
        public String className;
        public String tag;
        public boolean isWrapSize;

        @Override
        public String toString() {
            return "[" + tag + "," + className + "," + isWrapSize + "]";
        }
    }

    private volatile CKAssetsCommonProvider assetsCommonProvider;
    private volatile CKPrefetchProvider prefetchProvider;
    private final Map<String, Map<String, Object>> configParams = new ConcurrentHashMap<>();

    public void setAssetsCommonProvider(CKAssetsCommonProvider provider) {
        this.assetsCommonProvider = provider;
    }

    public CKAssetsCommonProvider getAssetsCommonProvider() {
        return assetsCommonProvider;
    }

    public void setPrefetchProvider(CKPrefetchProvider provider) {
        this.prefetchProvider = provider;
    }

    public CKPrefetchProvider getPrefetchProvider() {
        return prefetchProvider;
    }

    /** Params for one app id; a null app id is kept under "". */
    public void setConfigParams(String appId, Map<String, Object> params) {
        configParams.put(appId == null ? "" : appId, params == null ? Collections.emptyMap() : params);
    }
}
