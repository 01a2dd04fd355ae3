/*
 * An immutable connection log entry, made through its Builder. The builder takes the fixed header
 * fields, optionally a font source, and any number of key=value pairs. build() snapshots them into
 * a log object whose buildLogMessage renders one pipe-separated line. The pairs map is copied at
 * build time, so later changes to the builder do not alter a log that has already been built.
 */
package com.alipay.android.phone.xriver.bundlex.log;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One resource connection log line (font or asset load): phase, instance, group, url, and the
 * pairs the caller adds (source, size, errorCode ...).
 */
@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public class B2HConnectionLog {

    public enum Type {
        Font, Asset
    }

    /** Where a font came from: memory cache, an alipays:// local resource, the bundle, or the network. */
    public enum FontType {
        Cache, Alipays, Package, Online
    }

    private final String phase;
    private final String instanceId;
    private final String groupId;
    private final String url;
    private final Type type;
    private final FontType fontType;
    /**
     * A LinkedHashMap keeps insertion order, so pairs print in the order they were added.
     */
    private final Map<String, String> pairs;

    private B2HConnectionLog(Builder builder) {
        this.phase = builder.phase;
        this.instanceId = builder.instanceId;
        this.groupId = builder.groupId;
        this.url = builder.url;
        this.type = builder.type;
        this.fontType = builder.fontType;
        this.pairs = new LinkedHashMap<>(builder.pairs);
    }

    public String buildLogMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Connection][").append(phase).append("] instanceId=").append(instanceId)
                .append("|groupId=").append(groupId)
                .append("|type=").append(type)
                .append("|url=").append(url);
        // The fontType segment is printed only when it was set, so a log whose builder never had
        // setFontType called omits it entirely.
        if (fontType != null) {
            sb.append("|fontType=").append(fontType);
        }
        for (Map.Entry<String, String> entry : pairs.entrySet()) {
            sb.append('|').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static class Builder {
        private final String phase;
        private final String instanceId;
        private final String groupId;
        private final String url;
        private final Type type;
        private FontType fontType;
        private final Map<String, String> pairs = new LinkedHashMap<>();

        /**
         * Package-private, so builders come from the log package, where B2HLogUtils' factory
         * methods supply the phase.
         */
        Builder(String phase, String instanceId, String groupId, String url, Type type) {
            this.phase = phase;
            this.instanceId = instanceId;
            this.groupId = groupId;
            this.url = url;
            this.type = type;
        }

        public Builder setFontType(FontType fontType) {
            this.fontType = fontType;
            return this;
        }

        public Builder addPair(String key, String value) {
            // A null key is dropped silently, while a null value is kept and prints as "null". A
            // repeated key replaces the earlier value but keeps its first position.
            if (key != null) {
                pairs.put(key, value);
            }
            return this;
        }

        public B2HConnectionLog build() {
            return new B2HConnectionLog(this);
        }
    }
}
