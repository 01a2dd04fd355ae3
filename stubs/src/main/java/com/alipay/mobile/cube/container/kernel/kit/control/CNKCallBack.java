// Stand-in for the container kernel's CNKCallBack: a one-shot result callback.
package com.alipay.mobile.cube.container.kernel.kit.control;

import java.util.Map;

public interface CNKCallBack {
    void callback(Map<String, Object> result);
}
