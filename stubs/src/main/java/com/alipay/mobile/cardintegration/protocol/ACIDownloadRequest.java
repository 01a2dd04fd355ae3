// Stand-in for the host card-integration download request.
package com.alipay.mobile.cardintegration.protocol;

public class ACIDownloadRequest {
    public String bizType;
    public String businessId;
    public String filedId;
}
