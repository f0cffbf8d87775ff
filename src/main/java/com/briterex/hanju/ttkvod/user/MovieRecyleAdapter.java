/*
 * Shows a list of MovieInfo items as grid cells, each inflated from item_movie_grid into a
 * MovieViewHolder that holds the given activity. Tapping a cell opens MovieScrollBaseActivity with
 * the movie's id and the shared actor as extras.
 */
package com.briterex.hanju.ttkvod.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.MovieViewHolder;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.List;

public class MovieRecyleAdapter extends RecyclerView.Adapter<MovieViewHolder> {
	BaseActivity baseActivity;
	List<MovieInfo> lists;
	/**
	 * The same actor is attached to the detail intent of every movie.
	 */
	PLookActor actor;//附加属性actor
	
	public MovieRecyleAdapter(BaseActivity baseActivity, List<MovieInfo> lists,PLookActor actor) {
		this.baseActivity = baseActivity;
		this.lists = lists;
		this.actor=actor;
	}
	@Override
	public  MovieViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		View view=LayoutInflater.from(baseActivity).inflate(R.layout.item_movie_grid, parent, false);
		MovieViewHolder movieViewHolder=new MovieViewHolder(baseActivity,view);
		return movieViewHolder;
	}

	@Override
	public void onBindViewHolder(MovieViewHolder holder,int position) {
		final MovieInfo movieInfo = lists.get(position);
		holder.setData(holder,movieInfo,position,true,false,true);
		// A new listener on each bind captures the movie at this position, so a recycled holder
		// never opens the item it showed before.
		holder.clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						MovieScrollBaseActivity.class);
				intent.putExtra("movieId", movieInfo.getId());
				intent.putExtra("extraActor", actor);
				baseActivity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty and gives zero items.
		return lists==null?0:lists.size();
	}

}
