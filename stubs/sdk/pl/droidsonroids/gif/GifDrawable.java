// Stand-in for the GIF view library's drawable (pl.droidsonroids.gif, whose decoder is native code for
// devices only): shows the GIF's first frame, decoded with BitmapFactory; it does not animate.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    GifDrawable(Bitmap firstFrame) {
        super(Resources.getSystem(), firstFrame);
    }

    static GifDrawable fromFile(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + file);
        }
        return new GifDrawable(bitmap);
    }
}
