/*
 * List adapter for the playlist panel. Each row shows a poster and a name, taken from an MvInfo's
 * pic and name or a NewInfo's poster and title. Rows are recycled through a ViewHolder kept in the
 * view tag. The adapter reads the list it is given directly, so it shows whatever that list holds
 * when rows are drawn.
 */
package com.briterex.hanju.ttkvod.mv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

public class PlayMvAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    List<Object> lists;
    ImageLoader imageLoader;
    DisplayImageOptions options;


    public PlayMvAdapter(BaseActivity baseActivity , List<Object> list){
        this.baseActivity = baseActivity;
        this.lists = list;
        imageLoader = ImageLoader.getInstance();
        // Display options come from the application's imageOption helper and are shared by all
        // rows.
        options = baseActivity.application.imageOption(10);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    /**
     * getItem and getItemId carry no data; the item click handler works from the position alone.
     */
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

        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder is
        // read from the tag.
        if(view == null){
            view = baseActivity.getLayoutView(R.layout.item_play_mv_layout);
            holder = new ViewHolder();
            holder.mvImage = (ImageView)view.findViewById(R.id.mvImage);
            holder.mvName = (TextView)view.findViewById(R.id.mvName);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // An item of any other type leaves a recycled row showing the previous item's image and
        // name.
        if(lists.get(i) instanceof MvInfo){
            MvInfo info = (MvInfo)lists.get(i);
            imageLoader.displayImage(info.getPic(), holder.mvImage, options);
            holder.mvName.setText(info.getName());
        }else if(lists.get(i) instanceof NewInfo){
            NewInfo info = (NewInfo)lists.get(i);
            imageLoader.displayImage(info.getPoster(), holder.mvImage, options);
            holder.mvName.setText(info.getTitle());
        }

        return view;
    }

    class ViewHolder{
        ImageView mvImage;
        TextView mvName;
    }
}
