// Stand-in for the host card-integration statistics record (one exposure or click).
package com.alipay.mobile.cardintegration.protocol;

import java.util.Map;

public class ACIStatisticsInfo {
    public enum ACIStatisticsSourceType {
        ACIStatisticsType_exposure,
        ACIStatisticsType_click
    }

    public Map<String, Object> jsExtOptions;
    public float percent;
    public String scmId;
    public String spmId;
    public Object target;
    public String xPath;
    public boolean addManualSpm;
    public boolean isSetAddManualSpm;
    public String spmBizCode;
    public ACIStatisticsSourceType sourceType;
    public long timestamp;
    public Map<String, String> extrParam4;

    @Override
    public String toString() {
        return "ACIStatisticsInfo{" + sourceType + ", spm=" + spmId + ", scm=" + scmId + ", percent=" + percent
                + ", biz=" + spmBizCode + ", params=" + extrParam4 + "}";
    }
}
