// Stand-in for the rendering engine's network-request handler interface and its request/response types.
package com.antfin.cube.platform.handler;

import java.util.Map;

public interface ICKRequestHandler {
    void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener);

    interface ICKHttpRequest {
        String getUrl();

        Map<String, Object> getParameters();
    }

    interface ICKHttpResponse {
        int getStatusCode();

        byte[] getData();

        String getErrorCode();

        String getErrorMessage();
    }

    interface ICKOnHttpListener {
        void onHttpFinish(ICKHttpResponse response);
    }
}
