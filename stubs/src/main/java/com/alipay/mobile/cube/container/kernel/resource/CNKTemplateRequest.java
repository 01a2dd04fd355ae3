// Stand-in for the container kernel's CNKTemplateRequest: one template lookup.
package com.alipay.mobile.cube.container.kernel.resource;

import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.models.CNKModel;

import java.util.Map;

public class CNKTemplateRequest {
    public CNKModel CNKModel;
    public CNKDefines.CNKVersionMatchType versionMatchType;
    public boolean downloadRemote;
    public boolean sync;
    public boolean safe;
    public Map<String, Object> options;
}
