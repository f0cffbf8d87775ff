package com.briterex.hanju.ttkvod.play.concat;

import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes an ffconcat play list of the parts added (URL and length in ms). end() writes it into
 * the duration folder under the name DurationReader.getName gives for the first part, which the
 * player then asks the local server for.
 */
public class MakeOne {

    private final BaseActivity baseActivity;
    private final List<String> urls = new ArrayList<>();
    private final List<Long> lengths = new ArrayList<>();

    public MakeOne(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void clear() {
        urls.clear();
        lengths.clear();
    }

    public void add(String url, long ms) {
        urls.add(url);
        lengths.add(ms);
    }

    /**
     * Returns the written file, or null when nothing was added or it could not be written.
     */
    public File end() {
        if (urls.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder("ffconcat version 1.0\n");
        for (int i = 0; i < urls.size(); i++) {
            text.append("file '").append(urls.get(i).replace("'", "'\\''")).append("'\n");
            if (lengths.get(i) > 0) {
                text.append(String.format(Locale.US, "duration %.3f\n", lengths.get(i) / 1000.0));
            }
        }
        File file = new File(RootFile.getDurationFiles(), new DurationReader(baseActivity, null).getName(urls.get(0)));
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(text.toString());
            } finally {
                writer.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
