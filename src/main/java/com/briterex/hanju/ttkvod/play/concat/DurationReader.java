package com.briterex.hanju.ttkvod.play.concat;

import android.media.MediaMetadataRetriever;

import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Joins a source made of several URLs into one play list that the player reads from the local
 * server: measures each part's length when it is not known (setDurations gives them in seconds),
 * then has MakeOne write the list and reports its name. The list of a source is named after its
 * first URL (getName), in the duration folder.
 */
public class DurationReader {

    public volatile boolean isRunning;

    private final BaseActivity baseActivity;
    private List<Integer> durations;
    private String[] urls;
    private OnReadCompleteListener onCompleteListener;
    private volatile Thread thread;

    public DurationReader(BaseActivity baseActivity, List<Integer> durations) {
        this.baseActivity = baseActivity;
        this.durations = durations;
    }

    /**
     * The name of the play list made for a source whose first part is firstUrl.
     */
    public String getName(String firstUrl) {
        return RootFile.md5(firstUrl) + ".ffconcat";
    }

    /**
     * The path of the list made earlier for this source, or null.
     */
    public String getPath(String firstUrl) {
        File file = new File(RootFile.getDurationFiles(), getName(firstUrl));
        return file.isFile() ? file.getPath() : null;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setDurations(List<Integer> durations) {
        this.durations = durations;
    }

    public void setOnCompleteListener(OnReadCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Measures on a worker thread (parts whose length is given are not read), writes the list
     * and reports on the main thread.
     */
    public void start() {
        if (urls == null || urls.length == 0) {
            return;
        }
        isRunning = true;
        final String[] parts = urls;
        final List<Integer> known = durations;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                final List<Long> lengths = new ArrayList<>();
                for (int i = 0; i < parts.length && isRunning && thread == self; i++) {
                    if (known != null && i < known.size() && known.get(i) != null && known.get(i) > 0) {
                        lengths.add(known.get(i) * 1000L);
                    } else {
                        lengths.add(measure(parts[i]));
                    }
                }
                if (!isRunning || thread != self) {
                    return;
                }
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRunning || thread != self) {
                            return;
                        }
                        MakeOne makeOne = new MakeOne(baseActivity);
                        makeOne.clear();
                        for (int i = 0; i < parts.length; i++) {
                            makeOne.add(parts[i], lengths.get(i));
                        }
                        makeOne.end();
                        isRunning = false;
                        if (onCompleteListener != null) {
                            onCompleteListener.onComplete(parts[0], getName(parts[0]));
                        }
                    }
                });
            }
        }, "DurationReader");
        thread.start();
    }

    public void stop() {
        isRunning = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * The part's length in ms, 0 when it can't be read.
     */
    private static long measure(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public interface OnReadCompleteListener {
        void onComplete(String oldPath, String newPath);
    }
}
