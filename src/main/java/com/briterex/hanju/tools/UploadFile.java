/*
 * Walks the image list with uploadNext, one entry per step: placeholders are skipped, remote
 * pictures only update lastUrl, and local files go to WantuService, whose completion callback
 * starts the next step. The list, the folder chosen by excute and lastUrl are shared across steps.
 * Set the listener before excute: steps needing no upload run inside excute, so a list of only
 * placeholders or remote pictures is reported complete before excute returns.
 */
package com.briterex.hanju.tools;

import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.ttkvod.tribe.ImagePath;
import com.briterex.hanju.ttkvod.user.model.CompleteBasicModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local pictures to the media service, one after another. With a list of ImagePath, the
 * two placeholder tiles (id -1 and -2) are skipped, pictures already on the server (isHttp 1) are
 * passed through, and each uploaded picture gets its URL, size and isHttp 1 set in place.
 * onUploadComplete hears the last URL once all are up; any failure stops with onUploadFailed.
 */
public class UploadFile {

    /**
     * Holds the caller's ImagePath objects themselves, so URL, size and isHttp updates show up in
     * the caller's entries.
     */
    private final List<ImagePath> images = new ArrayList<>();
    private OnUploadFileListener onUploadFileListener;
    private String folder;
    /**
     * Stays null when every entry is a placeholder, and that null is what onUploadComplete then
     * receives.
     */
    private String lastUrl;

    public UploadFile(String path) {
        ImagePath imagePath = new ImagePath();
        imagePath.setUrl(path);
        images.add(imagePath);
    }

    public UploadFile(List<ImagePath> list) {
        images.addAll(list);
    }

    public void setOnUploadFileListener(OnUploadFileListener onUploadFileListener) {
        this.onUploadFileListener = onUploadFileListener;
    }

    /**
     * type names the folder on the service: 1 post pictures, 5 GIF clips, else "other".
     */
    public void excute(int type) {
        String kind = type == 1 ? "tribe" : type == 5 ? "gif" : "other";
        // Fixed once per run from the current time, so every picture of one run lands in the same
        // folder, e.g. type 1 gives /tribe/ followed by the yyyyMM/dd of today.
        folder = "/" + kind + "/" + ComputingTime.getInitTime("yyyyMM/dd", (int) (System.currentTimeMillis() / 1000));
        uploadNext(0);
    }

    private void uploadNext(final int index) {
        if (index >= images.size()) {
            if (onUploadFileListener != null) {
                onUploadFileListener.onUploadComplete(lastUrl);
            }
            return;
        }
        final ImagePath image = images.get(index);
        if (image.getId() == -1 || image.getId() == -2) {
            uploadNext(index + 1);
            return;
        }
        if (image.getIsHttp() == 1) {
            lastUrl = image.getUrl();
            uploadNext(index + 1);
            return;
        }
        final File file = new File(image.getUrl());
        String name = file.getName();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        // The alias hashes time, index and name so two files named alike in one folder get
        // different names; the extension is kept, and a name with no dot gets none.
        UploadOptions options = new UploadOptions.Builder()
                .dir(folder)
                .aliases(RootFile.md5(System.currentTimeMillis() + "_" + index + "_" + name) + ext)
                .build();
        WantuService.getInstance().upload(file, options, new UploadListener() {
            @Override
            public void onUploading(UploadTask task) {
                if (onUploadFileListener != null) {
                    onUploadFileListener.onUploadLoading(task);
                }
            }

            @Override
            public void onUploadFailed(UploadTask task, FailReason reason) {
                if (onUploadFileListener != null) {
                    onUploadFileListener.onUploadFailed();
                }
            }

            @Override
            public void onUploadComplete(UploadTask task) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // Decodes the bounds only, without allocating pixels; when the file can't be
                // decoded outWidth is not positive and the stored size is left as it was.
                BitmapFactory.decodeFile(file.getPath(), bounds);
                if (bounds.outWidth > 0) {
                    image.setWidth(bounds.outWidth);
                    image.setHeight(bounds.outHeight);
                }
                // The entry now points at the server copy with isHttp 1, so running the same list
                // again passes it through without uploading.
                lastUrl = task.getResult().url;
                image.setUrl(lastUrl);
                image.setIsHttp(1);
                uploadNext(index + 1);
            }

            @Override
            public void onUploadCancelled(UploadTask task) {
                if (onUploadFileListener != null) {
                    onUploadFileListener.onUploadFailed();
                }
            }
        }, CompleteBasicModel.getAliMediaServiceToken());
    }

    public interface OnUploadFileListener {
        void onUploadComplete(String url);

        void onUploadLoading(UploadTask task);

        void onUploadFailed();
    }
}
