/*
 * Feeds a RecyclerView from a list of TribeInfo. An entry whose id is -1 becomes a header row, and
 * every other entry is drawn by a BaseProvider looked up by view type. Display flags, movie id,
 * header data and the delete listener are set on the adapter and copied into each TribeViewHolder
 * as it is created, so they should be set before the list is first laid out. Binding a normal row
 * asks its provider to fill the holder's convertView, then attaches a click that opens the entry
 * unless it is a hot title.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.DiscoryData;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.FindHeadHolder;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TribeAdapter extends RecyclerView.Adapter<TribeAbsHolder>
{
	BaseActivity baseActivity;
	/**
	 * View type returned for entries whose id is -1; it selects the header layout instead of a
	 * provider.
	 */
	public final static int HEAD_TYPE = -1;
	List<TribeInfo> lists;
	boolean showDelete;
	DiscoryData discoryData;
	int isShowLv;
	int movieId;
	public void setIsShowLv(int isShowLv)
	{
		this.isShowLv = isShowLv;
	}

	PLookActor actor;
	public PLookActor getActor()
	{
		return actor;
	}

	public void setActor(PLookActor actor) {
		this.actor = actor;
	}

	int isIdol;
	public void setIsIdol(int isIdol)
	{
		this.isIdol = isIdol;
	}

	public void setIsShowMovieName(int isShowMovieName)
	{
		this.isShowMovieName = isShowMovieName;
	}

	int isShowMovieName;
	public void setIsMaxWidth(int isMaxWidth)
	{
		this.isMaxWidth = isMaxWidth;
	}

	int isMaxWidth;
	public void setDiscoryData(DiscoryData discoryData)
	{
		this.discoryData =discoryData;
	}

	public void setMovieId(int movieId)
	{
		this.movieId = movieId;
	}

	/**
	 * Passed to every item holder at creation time.
	 */
	public interface OnDeleteListener{
		void onDelete(TribeInfo tribeInfo);
	}
	OnDeleteListener onDeleteListener;
	public void setOnDeleteListener(OnDeleteListener onDeleteListener)
	{
		this.onDeleteListener = onDeleteListener;

	}



	/**
	 * Providers keyed by getType(), created lazily by addProvider; a later provider with the same
	 * type replaces the earlier one.
	 */
	Map<Integer, BaseProvider> providerMap;

	/**
	 * showDelete is fixed for the adapter's life and handed to each item holder.
	 */
	public TribeAdapter(BaseActivity baseActivity, List<TribeInfo> lists,
						boolean showDelete)
	{
		this.lists = lists;
		this.baseActivity = baseActivity;
		this.showDelete = showDelete;
		initProvider();
	}

	/**
	 * Registers the two default providers during construction; later addProvider calls can add
	 * types or replace these.
	 */
	private void initProvider()
	{
		ImageProvider imageProvider = new ImageProvider(baseActivity);
		addProvider(imageProvider);
		ErrorPrivoder errorPrivoder  = new ErrorPrivoder(baseActivity);
		addProvider(errorPrivoder);
	}

	public void addProvider(BaseProvider provider)
	{
		if (providerMap == null)
		{
			providerMap = new HashMap<>();
		}
		providerMap.put(provider.getType(), provider);
	}

	/**
	 * Header rows get their own layout and the header data as it is right now; all other types
	 * share one item layout, so here viewType only matters for the header check.
	 */
	@Override public TribeAbsHolder onCreateViewHolder(ViewGroup parent,
													   int viewType)
	{
		if(viewType==HEAD_TYPE){
			View view  = LayoutInflater.from(baseActivity).inflate(R.layout.find_head_layout,parent,false);
			return new FindHeadHolder(view,baseActivity,discoryData);
		}
		View view = LayoutInflater.from(baseActivity)
				.inflate(R.layout.item_tribe_layout, parent, false);
		TribeViewHolder tribeViewHolder =  new TribeViewHolder(view, baseActivity, 0,
				this,showDelete,0);
		// These settings are copied once per holder, so changing them on the adapter later only
		// reaches holders created afterwards.
		tribeViewHolder.setMovieId(movieId);
		tribeViewHolder.setIsShowLv(isShowLv);
		tribeViewHolder.setIsMaxWidth(isMaxWidth);
		tribeViewHolder.setIsShowMovieName(isShowMovieName);
		tribeViewHolder.setOnDeleteListener(onDeleteListener);
		return tribeViewHolder;
	}

	@Override public void onBindViewHolder(TribeAbsHolder holder, int position)
	{
		// Header holders get the current header data on every bind, so a new setDiscoryData shows
		// after the row is rebound.
		if(getItemViewType(position)==HEAD_TYPE){
			FindHeadHolder findHeadHolder = (FindHeadHolder) holder;
			findHeadHolder.setDiscoryData(discoryData);
			findHeadHolder.initMenu();
		}else {
			final TribeInfo tribeInfo = lists.get(position);
			// Binding relies on a provider being registered for every non-header view type that
			// getItemViewType can return.
			BaseProvider baseProvider = providerMap.get(getItemViewType(position));
			// isShowLv is pushed before each getView because one provider instance serves all rows
			// of its type.
			baseProvider.setIsShowLv(isShowLv);
			baseProvider.getView(position, holder.convertView, tribeInfo, this);
			// A fresh listener is set on each bind so a recycled view opens the entry now at this
			// position.
			holder.convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Entries with a positive hot-title value ignore clicks.
					if (tribeInfo.getIsHotTitle() <= 0) {
						baseActivity.goTribeInfo(tribeInfo, false, tribeInfo.getType(),isShowLv);
					}
				}
			});
		}


	}


	/**
	 * Uses the entry at the position: an id of -1 gives HEAD_TYPE, and any other id gives 2.
	 */
	@Override public int getItemViewType(int position)
	{
		TribeInfo tribeInfo = lists.get(position);
		if (tribeInfo.getId() == -1)
		{
			return HEAD_TYPE;
		}
		return 2;
	}

	@Override public int getItemCount()
	{
		return lists.size();
	}
}
