// Stand-in for the rendering engine's error report handed to ICKExceptionHandler.
package com.antfin.cube.platform.handler;

import java.util.Map;

public class CKException extends Exception {
    private final CKErrorType errorType;
    private final String errorMessage;
    private final String errorData;
    private String appInstanceId;
    private String pageInstanceId;
    private Map<String, Object> extParams;

    public CKException(CKErrorType errorType, String errorMessage, String errorData) {
        super(errorMessage);
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorData = errorData;
    }

    public CKErrorType getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorData() {
        return errorData;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public void setPageInstanceId(String pageInstanceId) {
        this.pageInstanceId = pageInstanceId;
    }

    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, Object> extParams) {
        this.extParams = extParams;
    }

    @Override
    public String toString() {
        return "CKException{type=" + errorType + ", message=" + errorMessage + ", data=" + errorData
                + ", app=" + appInstanceId + ", page=" + pageInstanceId + ", ext=" + extParams + "}";
    }
}
