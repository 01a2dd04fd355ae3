// Stand-in for the container kernel's CNKTemplateError.
package com.alipay.mobile.cube.container.kernel.models;

public class CNKTemplateError {
    public enum CNKTemplateErrorCode {
        CNKTemplateErrorCode_NoLocalTPL
    }

    public CNKTemplateErrorCode code;
    public String info;

    @Override
    public String toString() {
        return "CNKTemplateError{code=" + code + ", info=" + info + "}";
    }
}
