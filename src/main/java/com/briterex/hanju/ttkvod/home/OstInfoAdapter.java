/*
 * Does the same two-slot row binding as the MV tab, but for OSTInfo. Each row is a list of up to
 * two albums; getView binds index 0 to the left slot and index 1 to the right. bind hides an empty
 * slot and clears its listener, so a recycled row drops its old album. A tap starts
 * OstInfoActivity with the album as EXTRA_OST_INFO.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;

import java.util.List;

/**
 * Rows of two OST albums (the OST tab): cover, name and track count; a tap opens the album.
 */
public class OstInfoAdapter extends BaseAdapter {

	BaseActivity baseActivity;
	List<List<OSTInfo>> lists;
	DisplayImageOptions options;

	public OstInfoAdapter(BaseActivity baseActivity, List<List<OSTInfo>> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
		// Options are fetched once here and shared by every cover.
		options = baseActivity.application.disPlayOption();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public List<OSTInfo> getItem(int position) {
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
			convertView = baseActivity.getLayoutView(R.layout.item_ost_row);
		}
		List<OSTInfo> row = lists.get(position);
		bind(convertView.findViewById(R.id.ostLeft), row.size() > 0 ? row.get(0) : null);
		bind(convertView.findViewById(R.id.ostRight), row.size() > 1 ? row.get(1) : null);
		return convertView;
	}

	private void bind(View item, final OSTInfo ostInfo) {
		View ostLayout = item.findViewById(R.id.ostLayout);
		if (ostInfo == null) {
			ostLayout.setVisibility(View.INVISIBLE);
			// convertView is reused, so without this a row that once had two albums would keep
			// opening the old right album.
			ostLayout.setOnClickListener(null);
			return;
		}
		ostLayout.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(ostInfo.getPic(), (ImageView) item.findViewById(R.id.ostImage), options);
		((TextView) item.findViewById(R.id.ostName)).setText(ostInfo.getName());
		((TextView) item.findViewById(R.id.ostNum)).setText("共" + ostInfo.getNum() + "首");
		ostLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, OstInfoActivity.class);
				// The album goes into the intent as an extra, so OSTInfo must be a type an intent
				// can carry.
				intent.putExtra(OstInfoActivity.EXTRA_OST_INFO, ostInfo);
				baseActivity.startActivity(intent);
			}
		});
	}
}
