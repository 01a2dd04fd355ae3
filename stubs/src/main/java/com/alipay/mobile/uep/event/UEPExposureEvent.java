// Stand-in for the host's UEP exposure event.
package com.alipay.mobile.uep.event;

public class UEPExposureEvent extends UEPBehavior {
    public enum ExposureState {
        ExposureStateStart,
        ExposureStateEnd
    }

    private UEPExposureEvent(String description) {
        super(description);
    }

    public static class Builder extends UEPBehavior.Builder<Builder> {
        private boolean exposeOnce;
        private ExposureState state;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public Builder exposeOnce() {
            this.exposeOnce = true;
            return this;
        }

        public Builder state(ExposureState state) {
            this.state = state;
            return this;
        }

        @Override
        public UEPExposureEvent build() {
            return new UEPExposureEvent(describe("exposure") + " once=" + exposeOnce + " state=" + state);
        }
    }
}
