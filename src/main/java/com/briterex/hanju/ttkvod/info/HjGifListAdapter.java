/*
 * RecyclerView adapter that loads each ImagePath's URL into an item_hj_gif ImageView through
 * ImageLoader and forwards taps to an optional OnItemClickListner with the item's position. The
 * list is held, not copied, so the owner changes it and notifies the adapter.
 */
package com.briterex.hanju.ttkvod.info;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.tribe.ImagePath;

import java.util.List;

/**
 * The strip of a movie's GIF clips on the detail screen; a tap reports the clip's position.
 */
public class HjGifListAdapter extends RecyclerView.Adapter<HjGifListAdapter.GifHolder> {

    public interface OnItemClickListner {
        void onItemClick(View view, int postion);
    }

    BaseActivity baseActivity;
    List<ImagePath> lists;
    /**
     * Optional; taps are ignored while it is null.
     */
    OnItemClickListner onItemClickListner;

    public HjGifListAdapter(BaseActivity baseActivity, List<ImagePath> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public GifHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifHolder(baseActivity.getLayoutInflater().inflate(R.layout.item_hj_gif, parent, false));
    }

    @Override
    public void onBindViewHolder(GifHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(lists.get(position).getUrl(), holder.gifImage,
                baseActivity.application.imageOption(5));
        // Reports the position passed at bind time, the index into lists.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lists == null ? 0 : lists.size();
    }

    static class GifHolder extends RecyclerView.ViewHolder {
        ImageView gifImage;

        GifHolder(View itemView) {
            super(itemView);
            gifImage = (ImageView) itemView.findViewById(R.id.gifImage);
        }
    }
}
