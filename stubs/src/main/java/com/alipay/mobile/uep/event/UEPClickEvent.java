// Stand-in for the host's UEP click event.
package com.alipay.mobile.uep.event;

public class UEPClickEvent extends UEPBehavior {
    private UEPClickEvent(String description) {
        super(description);
    }

    public static class Builder extends UEPBehavior.Builder<Builder> {
        public Builder(long timestamp) {
            super(timestamp);
        }

        @Override
        public UEPClickEvent build() {
            return new UEPClickEvent(describe("click"));
        }
    }
}
