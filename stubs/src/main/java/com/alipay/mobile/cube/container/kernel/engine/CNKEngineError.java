// Stand-in for the container kernel's CNKEngineError: the error a render launch returns.
package com.alipay.mobile.cube.container.kernel.engine;

public class CNKEngineError {
    public enum TPLEngineErrorCode {
        TPLEngineErrorCode_Other
    }

    public TPLEngineErrorCode code;
    public String info;

    @Override
    public String toString() {
        return "CNKEngineError{code=" + code + ", info=" + info + "}";
    }
}
