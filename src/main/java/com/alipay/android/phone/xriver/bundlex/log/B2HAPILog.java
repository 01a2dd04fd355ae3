/*
 * Builds one text line for a JS API call log. The package-private constructor fixes the header
 * fields, addPair appends phase-specific key=value segments, and buildLogMessage joins everything.
 * Instances can only be created inside the log package, as B2HLogUtils does.
 */
package com.alipay.android.phone.xriver.bundlex.log;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * One JS API call log line: which instance and call group, which API family and name, how it was
 * called, and the phase-specific pairs (params, result, error).
 */
@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public class B2HAPILog {

    /** The JS API family: native module, "ac", "my" or tecla. */
    public enum APILogType {
        NA, AC, MY, TE
    }

    public enum CallType {
        CALL, CALL_SYNC
    }

    private final String phase;
    private final String instanceId;
    private final String groupId;
    private final APILogType apiType;
    private final String api;
    private final CallType callType;
    private final StringBuilder pairs = new StringBuilder();

    B2HAPILog(String phase, String instanceId, String groupId, APILogType apiType, String api, CallType callType) {
        this.phase = phase;
        this.instanceId = instanceId;
        this.groupId = groupId;
        this.apiType = apiType;
        this.api = api;
        this.callType = callType;
    }

    /**
     * Appends "|key=value" exactly as given, and a null value prints as "null". For example,
     * addPair("keepAlive", "true") adds "|keepAlive=true". Returns this so calls can be chained.
     */
    B2HAPILog addPair(String key, String value) {
        pairs.append('|').append(key).append('=').append(value);
        return this;
    }

    /**
     * The header always comes first and the pairs follow in the order they were added, e.g.
     * "[API][start] instanceId=...|callType=CALL|params=...".
     */
    public String buildLogMessage() {
        return "[API][" + phase + "] instanceId=" + instanceId + "|groupId=" + groupId + "|type=" + apiType
                + "|api=" + api + "|callType=" + callType + pairs;
    }
}
