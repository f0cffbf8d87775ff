/*
 * Adapts a list of NewInfo to rows bound by NewViewHolder, inflating item_new_layout only when no
 * view is offered for reuse.
 */
package com.briterex.hanju.ttkvod.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

public class NewsAdapter extends BaseAdapter{

    BaseActivity activity;
    List<NewInfo> lists;
    DisplayImageOptions options;
    ImageLoader loader;
    /**
     * Computed in the constructor as a 3:4 height for half the screen width minus a 15 dp gap.
     * With a 1080 px screen and 15 dp converted to 45 px, (1080 - 45) / 2 = 517, and 517 / 3 * 4 =
     * 688.
     */
    int height;

    public NewsAdapter(BaseActivity activity, List<NewInfo> lists) {
        this.activity = activity;
        this.lists = lists;
        loader = ImageLoader.getInstance();
        options = activity.application.imageOption(10);
        int width = (activity.getScreenWidth() - BitmapCondense.DIPtoPX(activity,15)) /2;
        height = width/3*4;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return lists == null?0:lists.size();
    }

    @Override
    public NewInfo getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NewViewHolder holder;
        if(convertView == null){
            convertView =activity.getLayoutView(R.layout.item_new_layout);
            holder = new NewViewHolder(activity,convertView);
        }else{
            // A reused view still carries the holder that NewViewHolder set as its tag, so its
            // child views are not looked up again.
            holder = (NewViewHolder)convertView.getTag();
        }
        holder.setData(holder,lists.get(i),i);
        return convertView;
    }
}
