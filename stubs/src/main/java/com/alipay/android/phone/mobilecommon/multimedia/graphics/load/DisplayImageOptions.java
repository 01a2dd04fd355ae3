// Stand-in for the host's image display options.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.BaseOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

public class DisplayImageOptions {
    private final int width;
    private final int height;
    private final String bizType;
    private final CutScaleType scaleType;
    private final BaseOptions baseOptions;
    private final APDisplayer displayer;

    private DisplayImageOptions(Builder b) {
        this.width = b.width;
        this.height = b.height;
        this.bizType = b.bizType;
        this.scaleType = b.scaleType;
        this.baseOptions = b.baseOptions;
        this.displayer = b.displayer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getBizType() {
        return bizType;
    }

    public CutScaleType getScaleType() {
        return scaleType;
    }

    public BaseOptions getBaseOptions() {
        return baseOptions;
    }

    public APDisplayer getDisplayer() {
        return displayer;
    }

    public static class Builder {
        private int width;
        private int height;
        private String bizType;
        private CutScaleType scaleType = CutScaleType.KEEP_RATIO;
        private BaseOptions baseOptions;
        private APDisplayer displayer;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder imageScaleType(CutScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder baseOptions(BaseOptions baseOptions) {
            this.baseOptions = baseOptions;
            return this;
        }

        public Builder displayer(APDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
