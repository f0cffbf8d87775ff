/*
 * Drives UploadFile with a listener that stores the result, waits until either callback fires,
 * then checks that the list it was given was changed in place. The uploaded URL here is expected
 * to start with file:.
 */
package com.briterex.hanju.tools;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.ttkvod.tribe.ImagePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The upload rules: the placeholder tiles are skipped, pictures on the server pass through, local
 * ones are uploaded and get their URL in place; a missing file fails the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileRulesTest {

    /**
     * Builds a picture entry; the negative ids stand for the tiles to skip, and isHttp 1 for a
     * picture already on the server.
     */
    private static ImagePath image(int id, String url, int isHttp) {
        ImagePath image = new ImagePath();
        image.setId(id);
        image.setUrl(url);
        image.setIsHttp(isHttp);
        return image;
    }

    private static String[] run(UploadFile upload) {
        // Slot 0 takes the uploaded URL and slot 1 the word failed; both start null, so the wait
        // below can tell when a callback came.
        final String[] result = new String[2];
        upload.setOnUploadFileListener(new UploadFile.OnUploadFileListener() {
            @Override
            public void onUploadComplete(String url) {
                result[0] = url;
            }

            @Override
            public void onUploadLoading(UploadTask task) {
            }

            @Override
            public void onUploadFailed() {
                result[1] = "failed";
            }
        });
        // excute(1) starts the work, then the wait polls until one of the slots is set.
        upload.excute(1);
        TestSupport.waitUntil("upload", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return result[0] != null || result[1] != null;
            }
        });
        return result;
    }

    @Test
    public void skipsTilesKeepsRemoteAndUploadsLocalPictures() throws Exception {
        // A three-byte local file is enough for the upload to read.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        FileOutputStream out = new FileOutputStream(local);
        out.write(new byte[]{1, 2, 3});
        out.close();
        List<ImagePath> list = new ArrayList<>();
        list.add(image(-1, null, 0));
        list.add(image(0, "http://example.invalid/a.png", 1));
        list.add(image(0, local.getPath(), 0));
        list.add(image(-2, null, 0));
        String[] result = run(new UploadFile(list));
        // The remote picture keeps its URL, and the local one takes the uploaded URL and is marked
        // isHttp 1.
        assertTrue(result[0].startsWith("file:"));
        assertEquals("http://example.invalid/a.png", list.get(1).getUrl());
        assertEquals(result[0], list.get(2).getUrl());
        assertEquals(1, list.get(2).getIsHttp());

        // The single-path constructor with a file that does not exist must end in onUploadFailed.
        assertEquals("failed", run(new UploadFile("/no/such/file.gif"))[1]);
    }
}
