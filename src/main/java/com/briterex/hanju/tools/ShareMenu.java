/*
 * Bottom sheet that shares one TtkShare item to QQ, Qzone, WeChat, WeChat Moments or Sina Weibo
 * through the Umeng ShareAction API; it can also copy the item's link or report a fan-group
 * action. setTtkShare must supply the item before the menu builds its view. Each button click maps
 * its view id to a code and calls share, which picks the image, dispatches on the code, logs a
 * Baidu stat event and dismisses the menu. A successful share calls OnShareSuccess, then asks the
 * server to add points and shows the awarded score.
 */
package com.briterex.hanju.tools;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddIntegralData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.view.BottomMenu.BottomBaseMenu;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareMenu extends BottomBaseMenu {

    /**
     * Button views are looked up in getView; all seven share the one click listener below.
     */
    View wxFriend, wxPyq, qqFriend, qqZone, sinaWb, copyLink;
    BaseActivity activity;
    View fansCancel;
    TextView fansText;
    TtkShare diupinShare;
    /**
     * Codes passed to share; the copy-link button uses its resource id R.id.copyLink as its code
     * instead of a constant defined here.
     */
    public static final int SHARE_QQ = 1;
    public static final int SHARE_QQZONE = 2;
    public static final int SHARE_WXFRIEND = 3;
    public static final int SHARE_WXPYQ = 4;
    public static final int SHARE_SINA = 5;
    public static final int SHARE_FANS_CANCEL = 6;
    OnCancelListener onCancelListener;
    OnShareSuccess mOnShareSuccess;

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnShareSuccess(OnShareSuccess mOnShareSuccess) {
        this.mOnShareSuccess = mOnShareSuccess;
    }

    public ShareMenu(BaseActivity context) {
        super(context);
        this.activity = context;

    }

    /**
     * Must be called before the menu inflates its view, because getView reads diupinShare without
     * a null check; share itself returns early while it is null.
     */
    public void setTtkShare(TtkShare share) {
        diupinShare = share;
    }

    @Override
    protected View getView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_menu_layout, null);
        wxFriend = view.findViewById(R.id.wxFriend);
        wxPyq = view.findViewById(R.id.wxPyq);
        qqFriend = view.findViewById(R.id.qqFriend);
        qqZone = view.findViewById(R.id.qqZone);
        sinaWb = view.findViewById(R.id.sinaWb);
        copyLink = view.findViewById(R.id.copyLink);
        fansCancel = view.findViewById(R.id.fansCancel);
        fansText = (TextView) view.findViewById(R.id.fansText);
        // isShowCancel 1 shows the fan-group button as "退出粉丝团" and 2 as "路转粉"; any other value
        // hides it with INVISIBLE, which keeps its layout space and stops it from receiving taps.
        if (diupinShare.getIsShowCancel() == 1) {
            fansCancel.setVisibility(View.VISIBLE);
            fansText.setText("退出粉丝团");
        } else if (diupinShare.getIsShowCancel() == 2) {
            fansCancel.setVisibility(View.VISIBLE);
            fansText.setText("路转粉");
        } else {
            fansCancel.setVisibility(View.INVISIBLE);
        }

        wxFriend.setOnClickListener(onClickListener);
        wxPyq.setOnClickListener(onClickListener);
        qqFriend.setOnClickListener(onClickListener);
        qqZone.setOnClickListener(onClickListener);
        sinaWb.setOnClickListener(onClickListener);
        copyLink.setOnClickListener(onClickListener);
        fansCancel.setOnClickListener(onClickListener);
        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An unknown view id falls back to SHARE_QQ.
            int wayInt = SHARE_QQ;
            switch (v.getId()) {
                case R.id.qqFriend:
                    wayInt = SHARE_QQ;
                    break;
                case R.id.qqZone:
                    wayInt = SHARE_QQZONE;
                    break;
                case R.id.sinaWb:
                    wayInt = SHARE_SINA;
                    break;
                case R.id.wxFriend:
                    wayInt = SHARE_WXFRIEND;
                    break;
                case R.id.wxPyq:
                    wayInt = SHARE_WXPYQ;
                    break;
                case R.id.fansCancel:
                    wayInt = SHARE_FANS_CANCEL;
                    break;

                case R.id.copyLink:
                    // share switches on this resource id directly, so the id must not equal any of
                    // the constants 1 to 6.
                    wayInt = R.id.copyLink;
                    break;
                default:
                    break;
            }
            share(wayInt);
        }
    };

    /**
     * Only success is handled; errors and cancellations are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The listener runs before the points request, so it fires even if that request later
            // fails.
            if (mOnShareSuccess != null) {
                mOnShareSuccess.onSucc();
            }

            try {
                // Reports the shared item's source id, target type and name wrapped in 《》 to the
                // server; any exception thrown while starting the request is printed and
                // swallowed, so the success callback still completes.
                UserHttpManager.getInstance().addIntegral(4, diupinShare.getSourceId(),
                        diupinShare.getTarget_type(),
                        "《" + diupinShare.getTarget_name() + "》",
                        new AbstractHttpRepsonse() {

                            @Override
                            public void onSucces(Object objP, boolean isCacheP) {
                                AddIntegralData addIntegralData = (AddIntegralData) objP;
                                // A message appears only when status s is 1 and the awarded score
                                // is positive; for example, a score of 5 shows "分享成功，软妹值+5".
                                if (addIntegralData.getS() == 1) {
                                    if (addIntegralData.getD().getScore() > 0) {
                                        HanJuVodConfig.showMsg("分享成功，软妹值+" + addIntegralData.getD().getScore());
                                    }
                                }
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Builds one image for all platforms, then dispatches on type. Every path that reaches the end
     * records a "share" stat event and dismisses the menu, including the fan-group and copy-link
     * codes.
     */
    public void share(int type) {
        if (diupinShare == null) {
            return;
        }
        UMImage image;
        // The image source is chosen in this order: a local file, then the bundled share logo when
        // the image URL is null or empty, then the URL itself.
        if (diupinShare.getFile() != null) {
            image = new UMImage(activity, diupinShare.getFile());//本地文件
        } else if (TextUtils.isEmpty(diupinShare.getImageUrl())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ttkvod_share_log);
            image = new UMImage(activity, bitmap);
        } else {
            image = new UMImage(activity, diupinShare.getImageUrl());//网络图片
        }
        switch (type) {
            case SHARE_QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).withText(diupinShare.getContent())
                        .withMedia(image)
                        .withTitle(diupinShare.getTitle())
                        .withTargetUrl(diupinShare.getUrl())
                        .share();
                break;
            case SHARE_WXFRIEND:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTitle(diupinShare.getTitle())
                        .withText(diupinShare.getContent())
                        .withTargetUrl(diupinShare.getUrl())
                        .share();
                break;
            case SHARE_WXPYQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTitle(diupinShare.getTitle())
                        .withText(diupinShare.getContent())
                        .withTargetUrl(diupinShare.getUrl())
                        .share();
                break;
            case SHARE_QQZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withText(diupinShare.getContent())
                        .withMedia(image)
                        .withTitle(diupinShare.getTitle())
                        .withTargetUrl(diupinShare.getUrl())
                        .share();
                break;
            case SHARE_SINA:
                // If the Weibo client is not installed, the method returns here, so no stat event
                // is logged and the menu stays open.
                if (!isInstalled(activity, "com.sina.weibo")) {
                    activity.showMsg("您还没有安装新浪微博客户端");
                    return;
                }
                // Weibo text is cut to at most 130 characters: 200 characters become the first
                // 130, and 90 stay whole.
                final String content = diupinShare.getContent().substring(0, diupinShare.getContent().length() <= 130
                        ? diupinShare.getContent().length() : 130);
                // A remote image with no local file is downloaded first and shared from the load
                // callback, after share has already dismissed the menu; if the load fails or is
                // cancelled, nothing is shared.
                if (!TextUtils.isEmpty(diupinShare.getImageUrl()) && diupinShare.getFile() == null) {

                    ImageLoader loader = ImageLoader.getInstance();
                    String url = diupinShare.getImageUrl();
                    loader.loadImage(url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The downloaded bitmap is stretched to 200 by 300 before sharing.
                            UMImage image = new UMImage(activity, zoomImage(bitmap, 200, 300));
                            new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                                    .setCallback(umShareListener).withText(content)
                                    .withMedia(image)
                                    .withTargetUrl(diupinShare.getUrl())
                                    .share();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });


                } else {
                    // Here image is either the local file or the bundled logo chosen above.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener).withText(content)
                            .withMedia(image)
                            .withTargetUrl(diupinShare.getUrl())
                            .share();
                }

                break;

            case SHARE_FANS_CANCEL:
                if (onCancelListener != null) {
                    // Passes the current isShowCancel value so the listener can tell the two
                    // button modes apart.
                    onCancelListener.onCancel(diupinShare.getIsShowCancel());
                }
                break;
            case R.id.copyLink:
                // ClipboardManager.setText places the URL on the clipboard as plain text.
                ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(diupinShare.getUrl());
                activity.showMsg("已复制，快去分享吧");
                break;
            default:
                break;
        }
        StatService.onEvent(activity, "share", "pass", 1);
        dismiss();
    }

    /**
     * Called from umShareListener.onResult once a platform reports success.
     */
    public interface OnShareSuccess {
        void onSucc();
    }

    /**
     * Receives isShowCancel when the fan-group button is tapped.
     */
    public interface OnCancelListener {
        void onCancel(int isShowCancel);
    }

    /**
     * Scales each axis independently, so the aspect ratio is not kept: 400x600 gives factors 0.5
     * and 0.5 and a 200x300 result, while 100x100 gives factors 2 and 3 and is stretched to the
     * same size.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix is applied to the whole source rectangle from 0,0, and filter true smooths
        // the scaled pixels.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Returns false for a null or empty package name, or when the package manager throws
     * NameNotFoundException; otherwise it returns true. GET_UNINSTALLED_PACKAGES also lets it find
     * packages that were uninstalled with their data kept.
     */
    public static boolean isInstalled(Context context, String uri) {
        boolean bInstalled = false;
        if (uri != null && !"".equals(uri)) {
            try {
                context.getPackageManager().getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
                bInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return bInstalled;
    }

    /**
     * Supplies the enter animation resource for the menu.
     */
    @Override
    protected int getInAnimation() {
        return R.anim.roll_out;
    }

    /**
     * Supplies the exit animation resource for the menu.
     */
    @Override
    protected int getOutAnimation() {
        return R.anim.bottom_out;
    }
}
