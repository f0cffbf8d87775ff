// Stand-in for an image compression helper (com.nanchen.compresshelper): scales an image down to fit
// 1280 x 1280 pixels (keeping its shape) and re-encodes it as JPEG with Bitmap.compress at the set
// quality, into <destination dir>/<file name>.jpg.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CompressHelper {
    /**
     * Images are fitted to 1280 pixels on each side here, while the library's CompressHelper by
     * default fits them to 720 wide by 960 high.
     */
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final int quality;
    private final String fileName;
    private final String destinationDirectoryPath;

    private CompressHelper(Builder builder) {
        this.context = builder.context;
        this.quality = builder.quality;
        this.fileName = builder.fileName;
        this.destinationDirectoryPath = builder.destinationDirectoryPath;
    }

    /** The compressed copy, or the original file when it can't be decoded or written. */
    public File compressToFile(File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(destinationDirectoryPath != null ? destinationDirectoryPath
                : context.getCacheDir().getPath());
        dir.mkdirs();
        String name = fileName != null ? fileName.replaceAll("^/+", "") : String.valueOf(System.currentTimeMillis());
        File target = new File(dir, name + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return source;
            }
            return target;
        } catch (Exception e) {
            return source;
        } finally {
            bitmap.recycle();
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int quality = 80;
        private String fileName;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            this.destinationDirectoryPath = path;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
