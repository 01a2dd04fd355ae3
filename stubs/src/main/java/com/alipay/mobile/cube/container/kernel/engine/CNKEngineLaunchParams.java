// Stand-in for the container kernel's CNKEngineLaunchParams: what a render is launched with.
package com.alipay.mobile.cube.container.kernel.engine;

import org.json.JSONObject;

import java.util.Map;

public class CNKEngineLaunchParams {
    public String bizCode;
    public String path;
    /** Launch options; each value carries its payload under "value". */
    public Map<String, JSONObject> options;
    public Map<String, Object> config;
}
