// Stand-in for the rendering engine's event-listener interface (engine events by type and subtype).
package com.antfin.cube.platform.handler;

import java.util.Map;

public interface ICKEventListener {
    void event(String type, String subType, String message, Map<String, Object> map);
}
