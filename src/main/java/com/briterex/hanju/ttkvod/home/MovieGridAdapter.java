package com.briterex.hanju.ttkvod.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * Poster grid of movies (item_movie_grid through home.MovieViewHolder) for GridViews. It keeps
 * the caller's list, so the caller refills it and notifies. getItemId is the movie's id.
 */
public class MovieGridAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    List<MovieInfo> lists;
    boolean isShowPoint = true;

    public MovieGridAdapter(BaseActivity baseActivity, List<MovieInfo> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    /**
     * Whether a cell shows the movie's rating.
     */
    public void setShowPoint(boolean isShowPoint) {
        this.isShowPoint = isShowPoint;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public MovieInfo getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return lists.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieViewHolder holder;
        if (convertView == null) {
            convertView = baseActivity.getLayoutInflater().inflate(R.layout.item_movie_grid, parent, false);
            holder = new MovieViewHolder(baseActivity, convertView);
        } else {
            holder = (MovieViewHolder) convertView.getTag();
        }
        holder.setData(holder, getItem(position), position, isShowPoint, false, false);
        return convertView;
    }
}
