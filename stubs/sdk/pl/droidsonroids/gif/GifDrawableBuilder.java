// Stand-in for the GIF view library's drawable builder (pl.droidsonroids.gif): builds a GifDrawable
// from a file. The drawable passed to with() (for reusing buffers) is not needed here.
package pl.droidsonroids.gif;

import java.io.File;
import java.io.IOException;

public class GifDrawableBuilder {
    private File file;

    public GifDrawableBuilder with(GifDrawable oldDrawable) {
        return this;
    }

    public GifDrawableBuilder from(File file) {
        this.file = file;
        return this;
    }

    public GifDrawable build() throws IOException {
        return GifDrawable.fromFile(file);
    }
}
