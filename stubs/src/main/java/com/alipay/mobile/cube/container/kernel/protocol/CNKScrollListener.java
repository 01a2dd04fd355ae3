// Stand-in for the container kernel's CNKScrollListener: receives page root scroll deltas and offsets.
package com.alipay.mobile.cube.container.kernel.protocol;

import java.util.Map;

public interface CNKScrollListener {
    void onScroll(Map<String, Object> options);
}
