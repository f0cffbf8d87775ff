/*
 * RecyclerView adapter for a movie grid: for each row it inflates item_movie_grid through the
 * activity, wraps the view in a MovieViewHolder and binds the MovieInfo at that position. The list
 * is held by reference, and the item count is read from its current size.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

public class MovieCateAdapter extends RecyclerView.Adapter<MovieViewHolder> {
	BaseActivity baseActivity;
	List<MovieInfo> lists;

	public MovieCateAdapter(BaseActivity baseActivity, List<MovieInfo> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
	}

	@Override
	public MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		// The parent ViewGroup is not used; the view is inflated through the activity's
		// getLayoutView.
		View view = baseActivity.getLayoutView(R.layout.item_movie_grid);
		MovieViewHolder movieViewHolder = new MovieViewHolder(baseActivity,
				view);
		return movieViewHolder;
	}

	@Override
	public void onBindViewHolder(MovieViewHolder movieViewHolder, int position) {
		movieViewHolder.setData(lists.get(position), position);
	}

	@Override
	public int getItemCount() {
		return lists.size();
	}

}
