package com.briterex.hanju.tools.blur;

import android.graphics.Bitmap;

/**
 * Blurred copies of pictures for header backgrounds.
 */
public class BlurTool {

    /**
     * A blurred copy: the picture is shrunk to a quarter, then box-blurred (radius 2, three
     * passes), which looks like a gaussian blur once it is stretched back over the header.
     */
    public static Bitmap blurImageAmeliorate(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, source.getWidth() / 4);
        int height = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            int px = x + dx, py = y + dy;
                            if (px >= 0 && px < width && py >= 0 && py < height) {
                                int c = pixels[py * width + px];
                                r += (c >> 16) & 0xff;
                                g += (c >> 8) & 0xff;
                                b += c & 0xff;
                                n++;
                            }
                        }
                    }
                    out[y * width + x] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            int[] swap = pixels;
            pixels = out;
            out = swap;
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }
}
