/*
 * Collects a nickname and an avatar for a new account and hands both to CompleteBasicPresenter.
 * Tapping the avatar opens SelectPicMenu, and the picture it produces comes back through
 * onActivityResult. That picture is sent to CropImageActivity with its aspect ratio kept, and the
 * cropped path returned under REQ_CROP becomes mAvatarPath and is shown in the ImageView. Submit
 * passes the trimmed nickname and mAvatarPath to the presenter, which answers through showMessage,
 * showProgerss and hideProgress, while skip only closes the screen.
 */
package com.briterex.hanju.ttkvod.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.image.CropImageActivity;
import com.briterex.hanju.ttkvod.user.model.CompleteBasicModel;
import com.briterex.hanju.ttkvod.user.presenter.CompleteBasicPresenter;
import com.briterex.hanju.ttkvod.user.userinterface.CompleteBasicContract;
import com.briterex.hanju.view.BottomMenu.SelectPicMenu;

/**
 * After registering: a nickname and an avatar (picked, cropped square) for the new account.
 */
public class CompleteBasicActivity extends BaseActivity implements CompleteBasicContract.View {

    /**
     * Request code of the crop step; onActivityResult checks it first, so any answer arriving with
     * this code is handled as the crop's answer.
     */
    private static final int REQ_CROP = 4;

    private CompleteBasicContract.Presenter mPresenter;
    private SelectPicMenu mSelectPicMenu;
    private EditText mNickname;
    private ImageView mHead;
    /**
     * The cropped avatar file, null until one is chosen.
     */
    private String mAvatarPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_basic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new CompleteBasicPresenter(this, this, new CompleteBasicModel());
    }

    @Override
    protected void initView() {
        mNickname = (EditText) findViewById(R.id.completeNicknameText);
        mHead = (ImageView) findViewById(R.id.completeHeadImage);
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu on each tap; the latest one is kept in the field because
                // onActivityResult reads the chosen file name from it.
                mSelectPicMenu = new SelectPicMenu(that);
                mSelectPicMenu.create();
                mSelectPicMenu.show();
            }
        });
        findViewById(R.id.completeSubmitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAvatarPath is still null when no picture was cropped, and it is passed on as it
                // is.
                mPresenter.updateBasic(mNickname.getText().toString().trim(), mAvatarPath);
            }
        });
        findViewById(R.id.completeSkipBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Asks the presenter to cancel an avatar upload that may still be running before the
        // activity goes away.
        mPresenter.cancleUpdateAvatar();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop answer: only RESULT_CROPPED with a non-empty "path" replaces the avatar; any other
        // crop result keeps the previous mAvatarPath and picture, and the return keeps the crop
        // answer out of the picking branch below.
        if (requestCode == REQ_CROP) {
            if (resultCode == CropImageActivity.RESULT_CROPPED && data != null
                    && !TextUtils.isEmpty(data.getStringExtra("path"))) {
                mAvatarPath = data.getStringExtra("path");
                ImageLoader.getInstance().displayImage("file://" + mAvatarPath, mHead);
            }
            return;
        }
        // Any other request code is a picture from the menu: result code 2 with data takes the
        // "path" extra, RESULT_OK takes the menu's file name, and a non-empty path is cropped
        // rather than used directly.
        String path = null;
        if (resultCode == 2 && data != null) {
            path = data.getStringExtra("path");
        } else if (resultCode == RESULT_OK && mSelectPicMenu != null) {
            path = mSelectPicMenu.getFileImageName();
        }
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("maintainAspectRatio", true);
            startActivityForResult(intent, REQ_CROP);
        }
    }

    @Override
    public void showMessage(String msg) {
        showMsg(msg);
    }

    @Override
    public void showProgerss() {
        progressDialog.DialogCreate();
    }

    @Override
    public void hideProgress() {
        progressDialog.cancel();
    }
}
