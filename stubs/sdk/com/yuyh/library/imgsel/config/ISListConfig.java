// Stand-in for an image picker's list settings (com.yuyh.library.imgsel). The system picker used here
// takes only the title and the maximum count; the colours and the camera tile have no effect.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String title;
    public final int maxNum;

    private ISListConfig(Builder builder) {
        this.title = builder.title;
        this.maxNum = builder.maxNum;
    }

    public static class Builder {
        private String title;
        private int maxNum = 9;

        public Builder rememberSelected(boolean remember) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder backResId(int resId) {
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
