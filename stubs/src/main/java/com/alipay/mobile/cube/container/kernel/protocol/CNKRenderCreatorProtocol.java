// Stand-in for the container kernel's CNKRenderCreatorProtocol: holds the widget event answer type.
package com.alipay.mobile.cube.container.kernel.protocol;

import java.util.Map;

public interface CNKRenderCreatorProtocol {
    interface CNKSetWidgetEventCallback {
        void callback(Map<String, Object> result);
    }
}
