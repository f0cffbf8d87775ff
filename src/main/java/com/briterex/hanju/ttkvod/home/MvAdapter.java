/*
 * Binds rows, each a list of up to two MvInfo, to a two-slot layout: getView fills the left slot
 * from index 0 and the right from index 1. bind hides a slot that has no item and clears its
 * listener, so a recycled row keeps neither an old MV nor its click.
 */
package com.briterex.hanju.ttkvod.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * Rows of two MVs (the MV tab): cover, name and singer; a tap opens the MV.
 */
public class MvAdapter extends BaseAdapter {

	BaseActivity baseActivity;
	List<List<MvInfo>> lists;
	DisplayImageOptions options;

	public MvAdapter(BaseActivity baseActivity, List<List<MvInfo>> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
		// Image options are fetched once here and reused for every cover.
		options = baseActivity.application.imageOption(10);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public List<MvInfo> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, since a row has no id of its own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = baseActivity.getLayoutView(R.layout.item_mv_row);
		}
		List<MvInfo> row = lists.get(position);
		bind(convertView.findViewById(R.id.mvLeft), row.size() > 0 ? row.get(0) : null);
		bind(convertView.findViewById(R.id.mvRight), row.size() > 1 ? row.get(1) : null);
		return convertView;
	}

	private void bind(View item, final MvInfo mvInfo) {
		View mvLayout = item.findViewById(R.id.mvLayout);
		if (mvInfo == null) {
			// INVISIBLE keeps the empty slot's space, so a lone left cell stays where it is.
			mvLayout.setVisibility(View.INVISIBLE);
			mvLayout.setOnClickListener(null);
			return;
		}
		mvLayout.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(mvInfo.getPic(), (ImageView) item.findViewById(R.id.mvImage), options);
		((TextView) item.findViewById(R.id.mvName)).setText(mvInfo.getName());
		((TextView) item.findViewById(R.id.singerText)).setText(mvInfo.getSinger());
		mvLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each slot opens its own MV through the activity.
				baseActivity.goMvInfo(mvInfo);
			}
		});
	}
}
