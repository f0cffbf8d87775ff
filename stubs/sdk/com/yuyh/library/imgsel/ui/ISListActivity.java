// Stand-in for an image picker's list screen (com.yuyh.library.imgsel): a screen without a layout that
// opens the system picker (ACTION_GET_CONTENT, images, several when maxNum > 1), copies each chosen image
// into the app's cache dir (content: URIs have no path) and returns RESULT_OK with the copies' paths as
// the string list extra "result"; RESULT_CANCELED when nothing was chosen. Needs a manifest entry.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ISListActivity extends Activity {
    public static final String EXTRA_CONFIG = "imgsel_config";
    private static final int REQUEST_PICK = 1;
    private int maxNum = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only maxNum and title are read from the config here; the library's own screen also
        // applies its other options, such as cropping and the camera entry.
        ISListConfig config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        String title = null;
        if (config != null) {
            maxNum = config.maxNum;
            title = config.title;
        }
        if (savedInstanceState != null) {
            return;
        }
        if (maxNum <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1);
        startActivityForResult(Intent.createChooser(pick, title), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Items past maxNum are dropped silently here, while the library's own grid stops the
            // user from selecting more than maxNum.
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxNum; i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<String>();
                for (Uri uri : uris) {
                    String path = toPath(uri, paths.size());
                    if (path != null) {
                        paths.add(path);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paths.isEmpty()) {
                            setResult(RESULT_CANCELED);
                        } else {
                            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /** A file: URI's own path; otherwise the path of a copy under the cache dir, or null if unreadable. */
    private String toPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "imgsel");
        dir.mkdirs();
        // The returned paths point to copies in the cache dir, not to the images' own files as the
        // library's gallery gives them.
        File copy = new File(dir, System.currentTimeMillis() + "_" + index
                + "." + (TextUtils.isEmpty(extension) ? "jpg" : extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            copy.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
