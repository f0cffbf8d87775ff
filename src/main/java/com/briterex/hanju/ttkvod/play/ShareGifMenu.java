/*
 * Full-screen share dialog for a captured picture or short GIF, built by Builder.create. For the
 * GIF type (and any type other than TYPE_IMAGE, including the default 0) it previews the file,
 * uploads it and registers the uploaded URL through CommentManage; the share buttons stay blocked
 * until that upload sets gifUrl. For TYPE_IMAGE nothing is uploaded and sharing is allowed at
 * once. All three share buttons mutate the one TtkShare object held by the ShareMenu before asking
 * it to share.
 */
package com.briterex.hanju.ttkvod.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.bumptech.glide.Glide;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.TtkShare;
import com.briterex.hanju.tools.UploadFile;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.io.File;

public class ShareGifMenu extends Dialog {


    public ShareGifMenu(Context context) {
        super(context);
    }

    public ShareGifMenu(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isShowing();
    }

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_GIF = 2;

    public static class Builder {
        private BaseActivity context;

        File file;
        String extra;
        String gifUrl;
        int type;
        int duration;
        int mid;

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setMid(int mid) {
            this.mid = mid;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder(BaseActivity context) {
            this.context = context;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * setFile must have been called first, since file.getAbsolutePath() runs unconditionally
         * below; duration, extra and mid feed both the upload registration and the share target.
         */
        public ShareGifMenu create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ShareGifMenu dialog = new ShareGifMenu(context, R.style.commentDialog);
            View layout = inflater.inflate(R.layout.share_gif_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 此处修改高度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);

            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            View cancelShareBtn = layout.findViewById(R.id.cancelShareBtn);
            cancelShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView cutImage = (ImageView) layout.findViewById(R.id.cutImage);
            View saveFileBtn = layout.findViewById(R.id.saveFileBtn);
            final TextView uploadText = (TextView) layout.findViewById(R.id.uploadText);
            final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
            final ShareMenu shareMenu = new ShareMenu(context);
            final TtkShare ttkShare = new TtkShare();
            // Created for every type but started only in the non-image branch, so for TYPE_IMAGE
            // none of these callbacks fire and gifUrl stays null.
            UploadFile uploadFile = new UploadFile(file.getAbsolutePath());
            uploadFile.setOnUploadFileListener(new UploadFile.OnUploadFileListener() {
                @Override
                public void onUploadComplete(String imageUrl) {
                    // Setting gifUrl is what unblocks the share buttons for the GIF type.
                    gifUrl = imageUrl;
                    uploadText.setText("上传成功，快来分享吧");
                    // The server reply is only logged; a failed registration does not change the
                    // dialog or clear gifUrl.
                    CommentManage.getInstance().addGif(imageUrl, 160, 90, 1, duration, extra, mid, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object responseModel, boolean isFromCache) {
                            BaseEntity baseEntity = (BaseEntity) responseModel;
                            if (baseEntity.getS() != 1) {
                                System.out.println("上传GIF = " + baseEntity.getErr_str());
                            } else {
                                System.out.println("上传GIF成功");
                            }
                        }
                    });
                }

                @Override
                public void onUploadLoading(UploadTask task) {
                    progressBar.setMax((int) task.getTotal());
                    // Percentage of bytes sent, e.g. 512 of 2048 gives 0.25 and shows 25%; the
                    // bar's max and progress use the same counts cast to int.
                    float pro = (float) task.getCurrent() / task.getTotal();
                    progressBar.setProgress((int) task.getCurrent());
                    uploadText.setText("上传中" + ((int) (pro * 100)) + "%");
                }

                @Override
                public void onUploadFailed() {
                    uploadText.setText("上传失败，可保存到手机");
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (type == TYPE_IMAGE) {
                    }
                }
            });

            String imageShareTitle = "";
            // An unset type is 0, so it takes the GIF branch with preview, save button and upload.
            if (type == TYPE_IMAGE) {
                cutImage.setVisibility(View.GONE);
                saveFileBtn.setVisibility(View.GONE);
                uploadText.setText("分享至");
                uploadText.setTextSize(16);
                imageShareTitle = "我在天天韩剧截取了一张有趣的图片，快来看看";

            } else {
                uploadText.setText("上传中");
                saveFileBtn.setVisibility(View.VISIBLE);
                cutImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(file).into(cutImage);
                imageShareTitle = "我在天天韩剧截取了一张好玩的动图，快来看看";
                uploadFile.excute(5);
            }

            saveFileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies into the GIF directory under the same file name; the message appears
                    // only when the copy succeeds.
                    String path = RootFile.getGifFiles().getPath() + "/" + file.getName();
                    boolean isCopy = RootFile.fileCopy(file.getAbsolutePath(), path);
                    if (isCopy) {
                        HanJuVodConfig.showMsg("文件保存在" + path);
                    }
                }
            });

            ttkShare.setTitle(imageShareTitle);
            ttkShare.setFile(file);
            // The share points name the movie the picture comes from (they were sent for id 0).
            ttkShare.setSourceId(mid);
            ttkShare.setTarget_type(1);
            ttkShare.setTarget_name(extra);
            // ShareMenu keeps this TtkShare, so the content and URL the buttons set just before
            // share() are what it sends.
            shareMenu.setTtkShare(ttkShare);


            shareMenu.create();

            View qq = layout.findViewById(R.id.qqFriend);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For GIFs sharing waits for the upload URL; images are never blocked here.
                    if (type != TYPE_IMAGE && TextUtils.isEmpty(gifUrl)) {
                        HanJuVodConfig.showMsg("小视频截取中，截取完成才能分享哦");
                    } else {
                        ttkShare.setContent(null);
                        ttkShare.setUrl(null);
                        shareMenu.share(1);
                    }

                }
            });

            View qqZone = layout.findViewById(R.id.qqZone);
            qqZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type != TYPE_IMAGE && TextUtils.isEmpty(gifUrl)) {
                        HanJuVodConfig.showMsg("小视频截取中，截取完成才能分享哦");
                    } else {
                        ttkShare.setContent(" ");
                        if (type != TYPE_IMAGE) {
                            // GIFs share their uploaded URL, images a fixed page address.
                            ttkShare.setUrl(gifUrl);
                        } else {
                            ttkShare.setUrl("http://m.share.example/m/index.html");
                        }
                        shareMenu.share(2);
                    }

                }
            });

            View sinaWb = layout.findViewById(R.id.sinaWb);
            sinaWb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type != TYPE_IMAGE && TextUtils.isEmpty(gifUrl)) {
                        HanJuVodConfig.showMsg("小视频截取中，截取完成才能分享哦");
                    } else {
                        ttkShare.setContent("我在天天韩剧截取了一张有趣的图片，快来看看");
                        // For TYPE_IMAGE no upload ran, so gifUrl is still null here.
                        ttkShare.setUrl(gifUrl);
                        shareMenu.share(5);
                    }
                }
            });


            return dialog;
        }
    }


}
