/*
 * Binds a flat list of OSTInfo to grid cells, one album per cell, reusing a recycled cell when one
 * is given; the list is held by reference, so the caller changes it and then notifies.
 */
package com.briterex.hanju.ttkvod.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * Grid cells of OST albums (OSTFragment): cover, name and track count.
 */
public class OSTAdapter extends BaseAdapter {

	BaseActivity baseActivity;
	List<OSTInfo> lists;

	public OSTAdapter(BaseActivity baseActivity, List<OSTInfo> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// No null check here: the list must be set before the grid asks for a count.
		return lists.size();
	}

	@Override
	public OSTInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = baseActivity.getLayoutView(R.layout.item_ost_info);
		}
		OSTInfo ostInfo = lists.get(position);
		// Set visible on every bind, so a reused cell shows even if it was hidden before.
		convertView.findViewById(R.id.ostLayout).setVisibility(View.VISIBLE);
		// Display options are fetched from the application on each bind.
		ImageLoader.getInstance().displayImage(ostInfo.getPic(), (ImageView) convertView.findViewById(R.id.ostImage),
				baseActivity.application.disPlayOption());
		((TextView) convertView.findViewById(R.id.ostName)).setText(ostInfo.getName());
		((TextView) convertView.findViewById(R.id.ostNum)).setText("共" + ostInfo.getNum() + "首");
		return convertView;
	}
}
