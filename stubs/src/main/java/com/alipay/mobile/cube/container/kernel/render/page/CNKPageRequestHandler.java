// Stand-in for the container kernel's CNKPageRequestHandler: the default page request handler. There is
// no network, so every request is answered at once with a failure response.
package com.alipay.mobile.cube.container.kernel.render.page;

import com.antfin.cube.platform.handler.ICKRequestHandler;

public class CNKPageRequestHandler implements ICKRequestHandler {

    @Override
    public void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener) {
        String url = request != null ? request.getUrl() : null;
        System.out.println("[CNKPageRequestHandler] no network, request fails: " + url);
        if (listener == null) {
            return;
        }
        listener.onHttpFinish(new ICKHttpResponse() {
            @Override
            public int getStatusCode() {
                return 0;
            }

            @Override
            public byte[] getData() {
                return null;
            }

            @Override
            public String getErrorCode() {
                return "no_network";
            }

            @Override
            public String getErrorMessage() {
                return "no network in this host: " + url;
            }
        });
    }
}
