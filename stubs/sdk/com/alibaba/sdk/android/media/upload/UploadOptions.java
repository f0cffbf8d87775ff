// Stand-in for the file-upload service's options (com.alibaba.sdk.android.media): the folder and the
// name the uploaded file is stored under.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    final String dir;
    final String aliases;

    private UploadOptions(Builder builder) {
        this.dir = builder.dir;
        this.aliases = builder.aliases;
    }

    public static class Builder {
        private String dir;
        private String aliases;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
