// Stand-in for the container kernel's CNKModel: identifies a template (biz, id, version, type) and
// carries its raw bytes.
package com.alipay.mobile.cube.container.kernel.models;

import java.util.Map;

public class CNKModel {
    private String bizCode;
    private String templateId;
    private String version;
    private String tplType;
    private byte[] rawData;
    private String md5;
    private Map<String, Object> ext;
    private String fileId;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizcode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTplType() {
        return tplType;
    }

    public void setTplType(String tplType) {
        this.tplType = tplType;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{bizCode=" + bizCode + ", templateId=" + templateId + ", version=" + version
                + ", tplType=" + tplType + ", rawData=" + (rawData == null ? "null" : rawData.length + " bytes") + "}";
    }
}
