package com.briterex.hanju.ttkvod.tribe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * Square thumbnails of a post's pictures, sized to the grid's column count.
 */
public class GridPicAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    List<ImagePath> lists;
    DisplayImageOptions options;

    public GridPicAdapter(BaseActivity baseActivity, List<ImagePath> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
        options = baseActivity.application.imageOption(10);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells; the other methods still index into the list and expect
        // it to be non-null.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public ImagePath getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return lists.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView = (ImageView) view;
        // A recycled view is reused as it is; the scale type is set only on newly created views.
        if (imageView == null) {
            imageView = new ImageView(baseActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Uses the GridView's column count when it is positive; otherwise it falls back to 3.
        int columns = viewGroup instanceof GridView && ((GridView) viewGroup).getNumColumns() > 0
                ? ((GridView) viewGroup).getNumColumns() : 3;
        // Before layout the parent's width is 0, so the screen width is used instead; for example
        // 1080 px across 3 columns gives 360 px cells.
        int size = (viewGroup.getWidth() > 0 ? viewGroup.getWidth() : baseActivity.getScreenWidth()) / columns;
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImagePath imagePath = lists.get(i);
        String url = imagePath.getUrl() == null ? "" : imagePath.getUrl();
        ImageLoader.getInstance().displayImage(url.contains("://") ? url : "file://" + url, imageView, options);
        return imageView;
    }
}
