// Stand-in for the container kernel's CNKEventListener: receives a render instance's click logs and layout.
package com.alipay.mobile.cube.container.kernel.protocol;

import android.graphics.Rect;

import com.alipay.mobile.cube.container.kernel.models.CNKEvent;

import java.util.Map;

public interface CNKEventListener {
    void onEventLog(CNKEvent event);

    void onLayout(Rect frame, Map<String, Object> jsExtOptions);
}
