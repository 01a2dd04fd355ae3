// Stand-in for the container kernel's CNKDefines: shared kernel types (cube exception, exception
// listener, template request callback, version match type).
package com.alipay.mobile.cube.container.kernel;

import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateResponse;

import java.util.Map;

public class CNKDefines {

    public CNKDefines() {
    }

    public static class CNKCubeException {
        public int errorType;
        public String info;
        public Map<String, Object> params;

        @Override
        public String toString() {
            return "CNKCubeException{errorType=" + errorType + ", info=" + info + ", params=" + params + "}";
        }
    }

    /** Receives the cube exceptions of a render and of its render instances. */
    public interface CNKExceptionListener {
        void onException(CNKCubeException exception);
    }

    public interface CNKTemplateRequestCallback {
        void onFinish(CNKTemplateResponse response);
    }

    /** A request with no match type asks for its exact version. */
    public enum CNKVersionMatchType {
        CNKVersionMatch_Biggest
    }
}
