/*
 * Captures pictures of the playing video from its TextureView: saveFrame writes one JPEG, and a
 * GIF recording runs as startGif, then stopGif or cancel. Recording state (frame folder, counters,
 * frame size, recording flag) is changed on the main thread by captureRun, which reposts itself
 * every frequency ms and writes each kept frame as a raw file of one palette index per pixel.
 * stopGif copies that state and hands it to a worker thread, which reads the raw files back in
 * order and packs them with writeLzw into one looping GIF under a fixed 256-colour global palette.
 * Both kinds of result reach their listeners through the main-thread handler.
 */
package com.briterex.hanju.ttkvod.play.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.listener.GSYVideoGifSaveListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Screenshots and short GIF clips of the playing video, taken from its TextureView.
 * saveFrame writes one JPEG. startGif captures a frame every frequency ms (keeping one in
 * sampleSize, each 1/scale of the view's size) into the given folder after delay ms; stopGif
 * writes them as an animated GIF (256 fixed colours) and reports it to the save listener. A view
 * that has no picture yet (no decoded frame) gives black frames. Results come on the main thread.
 */
public class GifHelper {

    /**
     * Upper bound on kept frames; once it is reached captureRun keeps ticking but writes nothing
     * more, and progress is reported against this number.
     */
    private static final int MAX_FRAMES = 300;

    private final GSYVideoGifSaveListener gifSaveListener;
    private final int delay;
    private final int sampleSize;
    private final int scale;
    private final int frequency;
    /**
     * Bound to the main looper, so captureRun and every listener call run on the main thread
     * whichever thread starts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GSYTextureView showView;
    private File frameDir;
    /**
     * Counts every capture tick, kept or not; frameCount counts the frames actually written.
     */
    private int captured;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;
    private boolean recording;

    private final Runnable captureRun = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            // Keeps one tick in sampleSize: with sampleSize 3, ticks 0, 3 and 6 write frames 0, 1
            // and 2, while ticks 1, 2, 4 and 5 only reschedule.
            if (captured++ % sampleSize == 0 && frameCount < MAX_FRAMES) {
                Bitmap bitmap = grab(frameWidth, frameHeight);
                // Frames are named by frameCount, so writeGif and cancel find them as frame_0 up
                // to frame_(count-1).
                writeFrame(bitmap, new File(frameDir, "frame_" + frameCount + ".raw"));
                bitmap.recycle();
                frameCount++;
                gifSaveListener.process(frameCount, MAX_FRAMES);
            }
            // Reposts itself until stopGif or cancel removes it or clears recording.
            handler.postDelayed(this, frequency);
        }
    };

    public GifHelper(GSYVideoGifSaveListener gifSaveListener, int delay, int sampleSize, int scale, int frequency) {
        this.gifSaveListener = gifSaveListener;
        this.delay = delay;
        // The clamps keep the modulo in captureRun and the divisions in startGif from dividing by
        // zero, and keep ticks at least 10 ms apart.
        this.sampleSize = Math.max(1, sampleSize);
        this.scale = Math.max(1, scale);
        this.frequency = Math.max(10, frequency);
    }

    public void setShowView(GSYTextureView showView) {
        this.showView = showView;
    }

    /**
     * Writes the current picture as a JPEG; high keeps full quality, else 70.
     */
    public void saveFrame(final File file, final boolean high, final GSYVideoShotSaveListener listener) {
        boolean success = false;
        // Sizes of 0 ask grab for the view's own full size.
        Bitmap bitmap = grab(0, 0);
        try {
            // A failed write leaves success false, and the listener still gets a result.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, high ? 100 : 70, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        final boolean result = success;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.result(result, file);
            }
        });
    }

    public void startGif(File dir) {
        // Any earlier recording's frames are dropped first, so a new recording never mixes with
        // them.
        cancel();
        dir.mkdirs();
        frameDir = dir;
        // Without a laid-out view the size falls back to 480 by 270; for example, a 1080 by 608
        // view with scale 4 gives 270 by 152 frames.
        int w = showView != null && showView.getWidth() > 0 ? showView.getWidth() : 480;
        int h = showView != null && showView.getHeight() > 0 ? showView.getHeight() : 270;
        frameWidth = Math.max(1, w / scale);
        frameHeight = Math.max(1, h / scale);
        captured = 0;
        frameCount = 0;
        recording = true;
        handler.postDelayed(captureRun, delay);
    }

    /**
     * Ends the recording and writes the clip to file on a worker thread.
     */
    public void stopGif(final File file) {
        recording = false;
        handler.removeCallbacks(captureRun);
        // The fields are copied before the worker starts, since a later startGif or cancel on the
        // main thread resets them.
        final File dir = frameDir;
        final int count = frameCount;
        final int w = frameWidth;
        final int h = frameHeight;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                if (dir != null && count > 0) {
                    try {
                        // The delay is in hundredths of a second for each kept frame: frequency
                        // 100 and sampleSize 2 give 200 / 10 = 20, so each frame shows for 0.2 s,
                        // the time it spanned when captured; the floor is 2.
                        writeGif(file, dir, count, w, h, Math.max(2, frequency * sampleSize / 10));
                        success = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gifSaveListener.result(result, file);
                    }
                });
            }
        }, "GifHelper").start();
    }

    /**
     * Stops a recording and drops its frames.
     */
    public void cancel() {
        recording = false;
        handler.removeCallbacks(captureRun);
        if (frameDir != null) {
            for (int i = 0; i < frameCount; i++) {
                // Frame files are deleted by name up to frameCount; the folder itself stays.
                new File(frameDir, "frame_" + i + ".raw").delete();
            }
        }
        frameCount = 0;
    }

    /**
     * The view's picture at this size (0: the view's own), black where there is none.
     */
    private Bitmap grab(int width, int height) {
        Bitmap bitmap = null;
        if (showView != null) {
            bitmap = width > 0 ? showView.getBitmap(width, height) : showView.getBitmap();
        }
        if (bitmap == null) {
            // The black fallback has the asked size, else the view's size, else 480 by 270, so
            // writeFrame always gets at least one pixel.
            int w = width > 0 ? width : showView != null && showView.getWidth() > 0 ? showView.getWidth() : 480;
            int h = height > 0 ? height : showView != null && showView.getHeight() > 0 ? showView.getHeight() : 270;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.BLACK);
        }
        return bitmap;
    }

    /**
     * One frame as palette indexes (3 bits red, 3 green, 2 blue).
     */
    private static void writeFrame(Bitmap bitmap, File file) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] indexes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Example: red 200, green 100, blue 50 gives 6<<5 | 3<<2 | 0 = 204, which the palette
            // in writeGif maps back to 218, 109, 0.
            indexes[i] = (byte) ((((p >> 16) & 0xff) >> 5) << 5 | (((p >> 8) & 0xff) >> 5) << 2 | ((p & 0xff) >> 6));
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(indexes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeGif(File file, File dir, int count, int w, int h, int delayCs) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(out, w);
            writeShort(out, h);
            // Logical screen flags: a global colour table of 2^(7+1) = 256 entries follows, with
            // 8-bit colour resolution; then background index 0 and aspect 0.
            out.write(0xF7);
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; i++) {
                // Entry i spreads its index bits back over 0..255 with the same split as
                // writeFrame.
                out.write(((i >> 5) & 7) * 255 / 7);
                out.write(((i >> 2) & 7) * 255 / 7);
                out.write((i & 3) * 255 / 3);
            }
            // loop for ever
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // A sub-block of 3 bytes: id 1 and a little-endian loop count of 0, then the block
            // terminator.
            out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
            // One buffer of w*h bytes is reused for every frame, the size writeFrame wrote at this
            // frame size.
            byte[] frame = new byte[w * h];
            for (int i = 0; i < count; i++) {
                InputStream in = new FileInputStream(new File(dir, "frame_" + i + ".raw"));
                try {
                    int read = 0;
                    int n;
                    while (read < frame.length && (n = in.read(frame, read, frame.length - read)) > 0) {
                        read += n;
                    }
                } finally {
                    in.close();
                }
                // Graphic control extension: block size 4 and no disposal or transparency flags,
                // then the delay.
                out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x00});
                writeShort(out, delayCs);
                // Transparent index 0 and the extension's terminator, then 0x2C starting an image
                // descriptor at 0,0 at full size.
                out.write(new byte[]{0x00, 0x00, 0x2C});
                writeShort(out, 0);
                writeShort(out, 0);
                writeShort(out, w);
                writeShort(out, h);
                // Packed byte 0 means no local table, so every frame uses the global palette.
                out.write(0);
                writeLzw(out, frame);
            }
            out.write(0x3B);
        } finally {
            out.close();
        }
    }

    /**
     * GIF numbers are 16-bit little-endian; bits above 16 are dropped.
     */
    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * GIF's variable-length LZW with 8-bit pixels, in 255-byte sub-blocks.
     */
    private static void writeLzw(OutputStream out, byte[] pixels) throws IOException {
        // Minimum code size 8 makes 256 the clear code and 257 the end code, with data codes
        // starting at 258 and 9 bits wide.
        out.write(8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Maps a string's code shifted left 8 bits plus its next byte to the longer string's code;
        // codes stay below 4096, so keys fit in an int.
        Map<Integer, Integer> table = new HashMap<>();
        int codeSize = 9;
        int next = 258;
        long bits = 0;
        int bitCount = 0;
        int prefix = pixels[0] & 0xff;
        // clear first; every code goes out LSB first
        bits |= 256L << bitCount;
        bitCount += codeSize;
        for (int i = 1; i <= pixels.length; i++) {
            int code;
            if (i < pixels.length) {
                int k = pixels[i] & 0xff;
                // While prefix plus k is already in the table, the string grows and no code is
                // written.
                Integer known = table.get((prefix << 8) | k);
                if (known != null) {
                    prefix = known;
                    continue;
                }
                code = prefix;
                bits |= ((long) code) << bitCount;
                bitCount += codeSize;
                // Once the table holds 4096 codes, a clear code is sent instead and the table
                // restarts at 258 with 9-bit codes.
                if (next < 4096) {
                    table.put((prefix << 8) | k, next++);
                    // Widens codes once next passes the current width: after code 511 is assigned,
                    // next is 512 and codes become 10 bits; 12 is the limit.
                    if (next > (1 << codeSize) && codeSize < 12) {
                        codeSize++;
                    }
                } else {
                    bits |= 256L << bitCount;
                    bitCount += codeSize;
                    table.clear();
                    next = 258;
                    codeSize = 9;
                }
                prefix = k;
            } else {
                // After the last pixel the pending prefix is written, then the end code.
                bits |= ((long) prefix) << bitCount;
                bitCount += codeSize;
                bits |= 257L << bitCount;
                bitCount += codeSize;
            }
            // Whole bytes leave the bit buffer as soon as they fill, so the long never holds more
            // than a few codes plus 7 bits.
            while (bitCount >= 8) {
                data.write((int) (bits & 0xff));
                bits >>>= 8;
                bitCount -= 8;
            }
        }
        // The last partial byte is padded with zero bits.
        while (bitCount > 0) {
            data.write((int) (bits & 0xff));
            bits >>>= 8;
            bitCount -= 8;
        }
        byte[] bytes = data.toByteArray();
        // Example: 600 bytes of codes go out as sub-blocks of 255, 255 and 90, each led by its
        // length, and a 0 block ends the image data.
        for (int off = 0; off < bytes.length; off += 255) {
            int len = Math.min(255, bytes.length - off);
            out.write(len);
            out.write(bytes, off, len);
        }
        out.write(0);
    }
}
