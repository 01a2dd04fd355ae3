// Stand-in for the host card-integration download result: code 0 means the file was got.
package com.alipay.mobile.cardintegration.protocol;

public class ACIDownloadResult {
    private final int resultCode;
    private final String filePath;

    public ACIDownloadResult(int resultCode, String filePath) {
        this.resultCode = resultCode;
        this.filePath = filePath;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getFilePath() {
        return filePath;
    }
}
