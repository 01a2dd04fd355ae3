// Stand-in for the host's image load result: the source path, and the raw bytes when animation data was wanted.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageDownloadRsp {
    private String sourcePath;
    private byte[] imageData;
    private String message;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "APImageDownloadRsp{path=" + sourcePath + ", bytes=" + (imageData == null ? 0 : imageData.length) + ", msg=" + message + "}";
    }
}
