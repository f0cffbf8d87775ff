/*
 * Builds a bottom menu with two picture sources and a cancel row through BottomBaseMenu's
 * getView(). Each choice closes the menu, then starts another activity for the host's result. The
 * host's onActivityResult must therefore tell REQ_TAKE_PHOTO apart from REQ_PICK_PHOTO. For the
 * camera, takePhoto() creates a new file path in the external cache and remembers it. It then
 * gives the camera a FileProvider URI for that file with write permission, and the host reads the
 * path back through getFileImageName().
 */
package com.briterex.hanju.view.BottomMenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.image.PickPictureActivity;

import java.io.File;

/**
 * Picture source menu: "拍照" lets the camera write to getFileImageName() (the host hears
 * RESULT_OK), "从相册选择" opens PickPictureActivity (the host hears result 2 with "path").
 * Both are started for the host activity's result with request codes above 4.
 */
public class SelectPicMenu extends BottomBaseMenu {

    public static final int REQ_TAKE_PHOTO = 5;
    public static final int REQ_PICK_PHOTO = 6;

    /**
     * Holds the absolute path from the latest takePhoto() call; each call replaces it.
     */
    private String mFileImageName;

    public SelectPicMenu(BaseActivity activity) {
        super(activity);
    }

    /**
     * The file the camera was asked to write, or null before "拍照".
     */
    public String getFileImageName() {
        return mFileImageName;
    }

    @Override
    protected View getView() {
        // The view is inflated with a null parent because BottomBaseMenu.create() sets it as the
        // dialog's content.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.select_pic_menu, null);
        view.findViewById(R.id.selectPicTakePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                takePhoto();
            }
        });
        view.findViewById(R.id.selectPicAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mActivity.startActivityForResult(new Intent(mActivity, PickPictureActivity.class), REQ_PICK_PHOTO);
            }
        });
        view.findViewById(R.id.selectPicCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void takePhoto() {
        // getExternalCacheDir() returns null when shared storage is unavailable. In that case the
        // user is told, and no camera starts.
        File dir = mActivity.getExternalCacheDir();
        if (dir == null) {
            mActivity.showMsg("存储卡不可用");
            return;
        }
        // A millisecond timestamp gives each photo its own name, in the form photo_<millis>.jpg.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        mFileImageName = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera receives a content URI from FileProvider with authority packageName +
        // ".fileprovider", which must match the provider the app declares. The write grant lets
        // the camera app write to that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no app can handle the capture intent, a message is shown instead of the exception
        // escaping.
        try {
            mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            mActivity.showMsg("没有可用的相机");
        }
    }
}
