/*
 * Activity without a layout that launches the system ACTION_GET_CONTENT picker for images and
 * turns the chosen item into a file path. onActivityResult hands the returned Uri to a background
 * thread, where toPath either uses a file: Uri's path directly or copies the content into a new
 * cache file. The result is then set on the UI thread and the activity finishes with RESULT_PICKED
 * and a path extra, or with RESULT_CANCELED.
 */
package com.briterex.hanju.ttkvod.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Album choice for SelectPicMenu, without a layout: opens the system picture picker and answers
 * result 2 with "path", a file holding the chosen picture (a copy in the cache dir when the picker
 * gives a content: address); RESULT_CANCELED when nothing was chosen or it can't be read.
 */
public class PickPictureActivity extends Activity {

    public static final int RESULT_PICKED = 2;
    private static final int REQ_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker is already running and its result still reaches
        // onActivityResult, so launching it again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQ_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker, or an answer without a Uri, counts as cancelled.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final Uri uri = data.getData();
        // Copying a content stream can be slow, so it runs off the UI thread; setResult and finish
        // go back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = toPath(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            setResult(RESULT_CANCELED);
                        } else {
                            setResult(RESULT_PICKED, new Intent().putExtra("path", path));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private String toPath(Uri uri) {
        // A file: Uri already names a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named .jpg whatever the picked type, with a timestamp keeping each copy
        // distinct.
        File copy = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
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
            // A failed copy deletes the partial file and yields null, which becomes
            // RESULT_CANCELED.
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
