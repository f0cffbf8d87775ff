/*
 * Backs a list of GIF entries in which one row at a time can be selected. Every row gets a 16:9
 * cell sized from the screen width and a mm:ss duration label. Unselected rows load a static image
 * of a suffixed URL through the shared ImageLoader. The selected row loads the bare URL and, once
 * the file is in the disk cache, swaps the bitmap for an animated GifDrawable built from that
 * file. setSelectIndex moves the selection and redraws every row, and all rows share one
 * DisplayImageOptions and one GifDrawableBuilder.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.briterex.hanju.R;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public class GifListAdapter extends BaseAdapter {

    List<ImagePath> lists;

    BaseActivity baseActivity;

    /**
     * Position of the selected row; -1 matches no position, so at first every row shows the
     * unselected state.
     */
    int selectIndex = -1;

    int imageWidth, height;

    public GifListAdapter(List<ImagePath> lists, BaseActivity baseActivity) {
        this.lists = lists;
        this.baseActivity = baseActivity;
        mGifDrawableBuilder = new GifDrawableBuilder();
        options = imageOption();

        // Cell width is half the screen width after taking off 15dp, and height is 9/16 of that
        // width. E.g. a 1080px screen where 15dp is 45px gives (1080-45)/2 = 517, then 517/16 = 32
        // by integer division and 32*9 = 288, a little under the exact 290.8.
        imageWidth = (baseActivity.getScreenWidth() - BitmapCondense.DIPtoPX(baseActivity, 15)) / 2;
        height = (imageWidth / 16) * 9;

    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Redraws all rows so the old selection falls back to its static image and the new one starts
     * loading its animation.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ImagePath imagePath = lists.get(i);
        ViewHolder viewHolder;
        if (view == null) {
            view = baseActivity.getLayoutView(R.layout.item_gif_list_layout);
            viewHolder = new ViewHolder();
            viewHolder.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
            viewHolder.gifLayout = view.findViewById(R.id.gifLayout);
            viewHolder.selectImage = (ImageView) view.findViewById(R.id.selectImage);
            viewHolder.durationText = (TextView) view.findViewById(R.id.durationText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Sizes are set on every bind, since a recycled row keeps whatever layout params it had
        // before.
        viewHolder.gifLayout.getLayoutParams().width = imageWidth;
        viewHolder.gifLayout.getLayoutParams().height = height;
        // Splits the duration by 60 into a quotient and a remainder, each padded to two digits;
        // e.g. 75 gives 01:15.
        viewHolder.durationText.setText(String.format("%02d:%02d", imagePath.getDuration() / 60, imagePath.getDuration() % 60));
        if (selectIndex == i) {
            //如果选中，加载完整的gif动画
            viewHolder.selectImage.setImageResource(R.drawable.gif_select_true);
            ImageLoader.getInstance().displayImage(imagePath.getUrl(), viewHolder.gifImageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        if (mGifDrawableBuilder == null) {
                            mGifDrawableBuilder = new GifDrawableBuilder();
                        }
                        GifImageView cavAnim = (GifImageView) view;
                        // Depends on the options' disk caching: the GIF is decoded from the file
                        // the loader cached for this URI, and if none is found the plain loaded
                        // bitmap stays in place.
                        File cacheFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                        if (cacheFile == null) return;

                        // Reuse old gif frames and buffers
                        Drawable oldDrawable = cavAnim.getDrawable();
                        if (oldDrawable instanceof GifDrawable) {
                            // Passing the previous GifDrawable lets the builder reuse its frames
                            // and buffers; with null it allocates new ones.
                            mGifDrawableBuilder.with((GifDrawable) oldDrawable);
                        } else {
                            mGifDrawableBuilder.with(null);
                        }
                        mGifDrawableBuilder.from(cacheFile);

                        cavAnim.setScaleType(ImageView.ScaleType.FIT_XY);
                        cavAnim.setImageDrawable(mGifDrawableBuilder.build());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            viewHolder.selectImage.setImageResource(R.drawable.gif_select_false);
            // The fixed suffix makes a URI that differs from the selected row's, so the two are
            // loaded and cached separately.
            ImageLoader.getInstance().displayImage(imagePath.getUrl() + "@192w_108h_1", viewHolder.gifImageView, options);

        }

        return view;
    }

    class ViewHolder {
        GifImageView gifImageView;
        View gifLayout;
        ImageView selectImage;
        TextView durationText;
    }

    DisplayImageOptions options;
    /**
     * Created in the constructor and recreated in onLoadingComplete if null; every row's load
     * shares it.
     */
    GifDrawableBuilder mGifDrawableBuilder;

    /**
     * All three placeholder states use empty_image. Caching on disk is what lets onLoadingComplete
     * find the GIF file after the load.
     */
    public DisplayImageOptions imageOption() {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.empty_image)
                .showImageOnLoading(R.drawable.empty_image)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true);
        return builder.build();
    }
}
