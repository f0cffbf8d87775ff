/*
 * Binds news items into a RecyclerView, one item_new_layout row per entry, and leaves the filling
 * of each row to NewViewHolder.
 */
package com.briterex.hanju.ttkvod.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.NewViewHolder;

import java.util.List;

public class NewsRecyleAdapter extends RecyclerView.Adapter<NewViewHolder> {

        BaseActivity baseActivity;
        /**
         * The caller's list is kept by reference, so the caller owns it and must notify this
         * adapter after changing it.
         */
        List<NewInfo> lists;

        public NewsRecyleAdapter(BaseActivity baseActivity, List<NewInfo> lists) {

            this.baseActivity= baseActivity;
            this.lists = lists;

        }


    @Override
    public NewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        View convertView = baseActivity.getLayoutView(R.layout.item_new_layout);
        NewViewHolder newViewHolder=new NewViewHolder(baseActivity,convertView);
        return newViewHolder;
    }

    @Override
    public void onBindViewHolder(NewViewHolder holder, int position) {
        holder.setData(holder,lists.get(position),position);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

}
