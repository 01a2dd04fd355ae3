// Stand-in for the host's Behavor log record: holds the fields the code sets.
package com.alipay.mobile.common.logging.api.behavor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Behavor {
    private String seedID;
    private int loggerLevel;
    private String behaviourPro;
    private String param1;
    private String param2;
    private String param3;
    private final Map<String, String> extParams = new LinkedHashMap<>();

    public void setSeedID(String seedID) {
        this.seedID = seedID;
    }

    public String getSeedID() {
        return seedID;
    }

    public void setLoggerLevel(int loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public void setBehaviourPro(String behaviourPro) {
        this.behaviourPro = behaviourPro;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void addExtParam(String key, String value) {
        extParams.put(key, value);
    }

    @Override
    public String toString() {
        return "Behavor{seedID=" + seedID + ", level=" + loggerLevel + ", pro=" + behaviourPro + ", param1=" + param1
                + ", param2=" + param2 + ", param3=" + param3 + ", ext=" + extParams + "}";
    }
}
