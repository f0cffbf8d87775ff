/*
 * Covers writing a movie post with EditTribeActivity opened for movie 101. An empty text is
 * refused, then text with a title and a rating is sent. Picked pictures are compressed when large,
 * and one is removed in the gallery before upload. A GIF clip saved by the user can be attached
 * instead of pictures. Each case logs in during setUp, sends through the confirm button and waits
 * for the editor to finish. It then reads movie 101's newest post back from the server to check
 * what was stored. Test pictures are generated locally with ImageIO and decoded with native
 * graphics.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.TribeListData;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.view.crop.ImageGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: write a post about a movie (text and rating, picked pictures, or one of my GIF clips).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures decode as in the start
public class EditTribeActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the editor for movie 101, the same id that newestPost lists, so the post just sent is
     * the one read back.
     */
    private EditTribeActivity open() {
        Intent intent = new Intent().putExtra(EditTribeActivity.EXTRA_MOVIE_ID, 101)
                .putExtra(EditTribeActivity.EXTRA_MOVIE_NAME, "春日信笺");
        return Robolectric.buildActivity(EditTribeActivity.class, intent).setup().get();
    }

    /**
     * Fills the content and presses confirm. The send runs asynchronously, so the editor finishing
     * is the signal waited for.
     */
    private void send(final EditTribeActivity activity, String content) {
        ((EditText) activity.findViewById(R.id.contentInput)).setText(content);
        activity.findViewById(R.id.confimBtn).performClick();
        TestSupport.waitUntil("post sent", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
    }

    /** The newest post of movie 101, read back from the server. */
    private TribeInfo newestPost() {
        // A one-element array lets the anonymous callback hand its result out of the inner class.
        final TribeListData[] data = new TribeListData[1];
        // Lists movie 101's posts. Element 0 of the answer is taken as the newest.
        TribeHttpManage.getInstance().tribeList(0, 101, 1, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                data[0] = (TribeListData) response;
            }
        });
        TestSupport.waitUntil("post list", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return data[0] != null;
            }
        });
        // Throws IndexOutOfBoundsException if the list comes back empty.
        return data[0].getD().getData().get(0);
    }

    private void clickTile(EditTribeActivity activity, int position) {
        // Builds the tile view through the grid's adapter and clicks it. In an empty selection,
        // position 0 opens the picture picker and position 1 opens the GIF list, as the two cases
        // below show.
        GridView grid = (GridView) activity.selectImageView.findViewById(R.id.gridImages);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void emptyTextIsRefusedThenTextAndRatingArePosted() {
        EditTribeActivity activity = open();
        // Confirming with no content shows the toast and leaves the editor open.
        activity.findViewById(R.id.confimBtn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.titleInput)).setText("第一集");
        ((RatingBar) activity.findViewById(R.id.pointTatingBar)).setRating(4);
        // Four stars show as 8 points, and the server stores 8 below, so the point is twice the
        // rating.
        assertEquals("8分 哎呦不错哦", ((TextView) activity.findViewById(R.id.pointText)).getText().toString());
        send(activity, "开头就很好看");
        // The success toast is read only after the editor has finished.
        assertEquals("成功发布剧评，软妹值+10", ShadowToast.getTextOfLatestToast());

        TribeInfo post = newestPost();
        assertEquals("开头就很好看", post.getContent());
        assertEquals("第一集", post.getTitle());
        assertEquals(8, post.getPoint());
        assertEquals(0, post.getPics().size());
    }

    @Test
    public void pickedPicturesAreCompressedAndUploaded() throws Exception {
        EditTribeActivity activity = open();
        clickTile(activity, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // 1229 is the request code the first tile uses for the picture picker.
        assertEquals(1229, picker.requestCode);

        // The 900×900 image is filled with seeded random pixels, so PNG cannot shrink it and it
        // stays above the 1 MB asserted below. The 40×40 image is tiny.
        File big = image("big.png", 900);
        File small = image("small.png", 40);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(big.getAbsolutePath());
        paths.add(small.getAbsolutePath());
        assertTrue(big.length() > 1024 * 1024);
        // The picker answers with a "result" list holding the two absolute paths.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));

        // the two pictures, then the add tile; the GIF tile is gone
        ArrayList<ImagePath> picked = new ArrayList<>(activity.selectImageView.getPathList());
        assertEquals(3, picked.size());
        // Id -1 marks the trailing add tile, which makes three entries for two pictures.
        assertEquals(-1, picked.get(2).getId());
        // The big picture was rewritten into the cache folder at its full 900 px width, while the
        // small one keeps its original path.
        assertTrue(picked.get(0).getUrl().startsWith(RootFile.getXyCacheFiles().getPath()));
        assertEquals(900, picked.get(0).getWidth());
        assertEquals(small.getAbsolutePath(), picked.get(1).getUrl());

        // the second picture is opened full screen and deleted there
        clickTile(activity, 1);
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        // Tile 1 passes its position to the gallery, which is then built from that same intent.
        assertEquals(1, preview.intent.getIntExtra("EXTRA_POSITION", 0));
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, preview.intent).setup().get();
        gallery.findViewById(R.id.deleteBtn).performClick();
        // After deleting, one picture remains and the counter reads 1/1.
        assertEquals("1/1", ((TextView) gallery.findViewById(R.id.indexText)).getText().toString());
        gallery.findViewById(R.id.backBtn).performClick();
        // The gallery's result intent carries the shortened selection back: one picture plus the
        // add tile.
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertEquals(2, activity.selectImageView.getPathList().size());

        send(activity, "一张截图");
        TribeInfo post = newestPost();
        assertEquals(1, post.getPics().size());
        // The upload lands under /wantu/tribe/ as a file URI that exists on disk. It keeps the 900
        // width and is marked isgif 2, unlike the 1 stored for the GIF case below.
        assertTrue(post.getPics().get(0).getUrl().contains("/wantu/tribe/"));
        assertTrue(new File(java.net.URI.create(post.getPics().get(0).getUrl())).isFile());
        assertEquals(900, post.getPics().get(0).getWidth());
        assertEquals(2, post.getPics().get(0).getIsgif());
    }

    @Test
    public void oneOfMyGifClipsIsPosted() {
        // The clip's URL is served by the started server. Adding it first makes it one of the
        // user's GIFs.
        final String gifUrl = server.getBaseUrl() + "img/clip.gif";
        final boolean[] added = new boolean[1];
        // Of these arguments, the URL, the 12 and the movie 101 are checked later; the 12 shows as
        // the duration "00:12".
        CommentManage.getInstance().addGif(gifUrl, 160, 90, 1, 12, "第3集", 101, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                added[0] = true;
            }
        });
        TestSupport.waitUntil("gif added", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return added[0];
            }
        });

        EditTribeActivity activity = open();
        clickTile(activity, 1);
        ShadowActivity.IntentForResult gifPick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectImageView.REQUEST_GIF_CODE, gifPick.requestCode);

        final GifListActivity gifList = Robolectric.buildActivity(GifListActivity.class, gifPick.intent).setup().get();
        // Child 1 of the gridView container is the grid of the user's clips. waitUntil covers its
        // asynchronous load to one entry.
        final GridView grid = (GridView) ((ViewGroup) gifList.findViewById(R.id.gridView)).getChildAt(1);
        TestSupport.waitUntil("my gifs", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return grid.getAdapter().getCount() == 1;
            }
        });
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("00:12", ((TextView) cell.findViewById(R.id.durationText)).getText().toString());
        gifList.findViewById(R.id.comfinBtn).performClick();
        // Confirming with nothing chosen keeps the list open. After the cell is chosen, a second
        // confirm returns RESULT_OK.
        assertFalse(gifList.isFinishing());
        grid.performItemClick(cell, 0, 0);
        gifList.findViewById(R.id.comfinBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gifList).getResultCode());

        shadowOf(activity).receiveResult(gifPick.intent, Activity.RESULT_OK, shadowOf(gifList).getResultIntent());
        // With a GIF attached, the editor shows the GIF area and hides the picture grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gifParentLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridImages).getVisibility());

        send(activity, "这一段笑死");
        TribeInfo post = newestPost();
        assertEquals(1, post.getPics().size());
        assertEquals(gifUrl, post.getPics().get(0).getUrl());
        // The stored picture is the clip URL itself, flagged isgif 1.
        assertEquals(1, post.getPics().get(0).getIsgif());
    }

    /**
     * Writes a size×size PNG of random colours under the app's root folder, creating the folder if
     * needed. The random generator is seeded with size, so a given size always yields the same
     * pixels.
     */
    private static File image(String name, int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(size);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(RootFile.getRootFilePath(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
