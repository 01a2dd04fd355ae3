// Stand-in for the container kernel's CNKTemplateResponse: the template found for a request, or an error.
package com.alipay.mobile.cube.container.kernel.resource;

import com.alipay.mobile.cube.container.kernel.models.CNKTemplate;
import com.alipay.mobile.cube.container.kernel.models.CNKTemplateError;

public class CNKTemplateResponse {
    public enum LoadStatus {
        LoadStatus_cache
    }

    public CNKTemplate tpl;
    public LoadStatus status;
    public CNKTemplateError error;

    @Override
    public String toString() {
        return "CNKTemplateResponse{tpl=" + tpl + ", status=" + status + ", error=" + error + "}";
    }
}
