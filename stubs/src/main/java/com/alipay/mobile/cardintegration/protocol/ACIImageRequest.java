// Stand-in for the host card-integration image request, built with its Builder.
package com.alipay.mobile.cardintegration.protocol;

import java.util.Map;

public class ACIImageRequest {
    public String bizId;
    public String cleanTag;
    public String identifier;
    public String url;
    public int width;
    public int height;
    public Map<String, Object> option;

    public static class Builder {
        private final ACIImageRequest request = new ACIImageRequest();

        public Builder setBizId(String bizId) { request.bizId = bizId; return this; }

        public Builder setCleanTag(String cleanTag) { request.cleanTag = cleanTag; return this; }

        public Builder setIdentifier(String identifier) { request.identifier = identifier; return this; }

        public Builder setUrl(String url) { request.url = url; return this; }

        public Builder setWidth(int width) { request.width = width; return this; }

        public Builder setHeight(int height) { request.height = height; return this; }

        public Builder setOption(Map<String, Object> option) { request.option = option; return this; }

        public ACIImageRequest build() { return request; }
    }
}
