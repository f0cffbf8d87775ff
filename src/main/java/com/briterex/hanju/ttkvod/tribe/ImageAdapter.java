/*
 * Binds ImagePath entries to grid cells that are either an add button or a picture with a delete
 * button. Ids -1 and -2 mark the add-image and add-GIF cells. Every other entry is shown through
 * ImageLoader, and is read as a local file when getIsHttp is 0. A tap on delete reports the cell's
 * position to the OnDeleteListener, which is responsible for changing the list.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    BaseActivity baseActivity;
    List<ImagePath> lists;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    OnDeleteListener onDeleteListener;

    public ImageAdapter(BaseActivity baseActivity, List<ImagePath> lists, OnDeleteListener onDeleteListener) {
        this.baseActivity = baseActivity;
        this.lists = lists;
        imageLoader = ImageLoader.getInstance();
        options = baseActivity.application.imageOption(15);
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ImagePath getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the entry's own id, so the add cells report -1 and -2.
        return lists.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ImagePath imagePath = lists.get(i);
        // Inflates a fresh layout on every call; the recycled view passed in is not used.
        View convertView = baseActivity.getLayoutView(R.layout.item_add_image);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        View addBtnLayout = convertView.findViewById(R.id.addBtnLayout);
        View deleteBtn = convertView.findViewById(R.id.deleteBtn);
        ImageView addImageView = (ImageView) convertView.findViewById(R.id.addImageView);
        // The two add cells both hide the picture and the delete button and differ only in their
        // icon.
        if (imagePath.getId() == -1) {

            addBtnLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            addImageView.setImageResource(R.drawable.add_tribe_icon);

        } else if (imagePath.getId() == -2) {

            addBtnLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            addImageView.setImageResource(R.drawable.add_gif_icon);

        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            addBtnLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (imagePath.getIsHttp() == 0) {
                // Local paths get the file scheme so that ImageLoader reads them from storage
                // instead of treating them as web URLs.
                imageLoader.displayImage("file://" + imagePath.getUrl(), imageView, options);
            } else {
                imageLoader.displayImage(imagePath.getUrl(), imageView, options);
            }
        }

        // The position is stored on the button and read back at click time, so the index reported
        // is the one from the latest bind.
        deleteBtn.setTag(i);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete((Integer) view.getTag());
                }
            }
        });
        return convertView;
    }

    /**
     * Implemented by the owner of the list, which removes the entry and refreshes the adapter
     * itself.
     */
    public interface OnDeleteListener {
        void onDelete(int index);
    }
}
