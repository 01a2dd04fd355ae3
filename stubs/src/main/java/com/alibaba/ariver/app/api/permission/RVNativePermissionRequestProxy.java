// Stand-in for the host container's permission-result proxy (found through RVProxy).
package com.alibaba.ariver.app.api.permission;

public interface RVNativePermissionRequestProxy {
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
