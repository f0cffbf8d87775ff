/*
 * Decodes the picture named by the path extra, crops it to its centred square when
 * maintainAspectRatio is set, and bounds its longer side by MAX_SIZE, keeping the result in
 * mBitmap for display. The OK button writes mBitmap as a JPEG into the cache directory and returns
 * RESULT_CROPPED with the file path. Cancel returns RESULT_CANCELED, and an unreadable picture
 * cancels at once.
 */
package com.briterex.hanju.ttkvod.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture at extra "path": with "maintainAspectRatio" the centred square (avatars),
 * otherwise the whole picture, both scaled to at most MAX_SIZE px a side. "确定" writes it as a JPEG
 * in the cache dir and answers result 1 with its "path"; "取消" answers RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity {

    /**
     * Equals Activity.RESULT_FIRST_USER, so callers test for 1, not RESULT_OK.
     */
    public static final int RESULT_CROPPED = 1;
    private static final int MAX_SIZE = 1280;

    private Bitmap mBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void initView() {
        mBitmap = crop(getIntent().getStringExtra("path"), getIntent().getBooleanExtra("maintainAspectRatio", false));
        // crop returns null for a missing path or for a file BitmapFactory can't decode.
        if (mBitmap == null) {
            showMsg("图片无法读取");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.cropImage)).setImageBitmap(mBitmap);
        findViewById(R.id.cropOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.cropCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    static Bitmap crop(String path, boolean square) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size is picked without decoding
        // any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while another halving still leaves the longer side at or above
        // MAX_SIZE: 4000 px gives 4000/2 = 2000 ≥ 1280, so sample 2, then 4000/4 = 1000 stops. An
        // unreadable file leaves outWidth at -1 and the sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x = 0;
        int y = 0;
        // Centred square: for 2000×1500 the side is 1500, x = 250 and y = 0.
        if (square) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        // Never enlarges. The 1500 square gets a scale of 1280/1500 ≈ 0.853 and becomes 1280×1280,
        // while an uncropped 2000×1500 gets 0.64 and becomes 1280×960.
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
        // Math.max(1, …) keeps a side from rounding to 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    private void save() {
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90; the stream is closed in finally whether the write succeeds or not, and a
            // failure to open the file leaves the screen open with a message.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            showMsg("图片保存失败");
            return;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        setResult(RESULT_CROPPED, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
