// Stand-in for the card SDK's CSCubeException: a cube engine error with a code and optional params.
package com.alipay.mobile.antcardsdk.api;

import java.util.Map;

public class CSCubeException extends Exception {
    public int code;
    public Map<String, Object> params;

    public CSCubeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CSCubeException{code=" + code + ", message=" + getMessage() + ", params=" + params + "}";
    }
}
