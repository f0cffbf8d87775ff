/*
 * Feeds the activity's list of points records to a list view as rows of item_point_layout. Each
 * row shows the description and name joined together, the creation time to the minute, and the
 * score with a plus sign. New rows are inflated only when no recycled view is passed in, and their
 * text views are kept in a ViewHolder stored in the view's tag.
 */
package com.briterex.hanju.ttkvod.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.IntegralData;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the points history: what was done and on what, when, and the points it gave. Shares
 * the activity's list.
 */
public class PointAdapter extends BaseAdapter {

	BaseActivity baseActivity;
	List<IntegralData.IntegralInfo> lists;
	/**
	 * One formatter is kept per adapter and reused for every row; the China locale fixes how the
	 * digits are written.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public PointAdapter(BaseActivity baseActivity, List<IntegralData.IntegralInfo> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public IntegralData.IntegralInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the record's own id, not its position.
		return lists.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = baseActivity.getLayoutView(R.layout.item_point_layout);
			holder = new ViewHolder();
			holder.pointDesc = (TextView) convertView.findViewById(R.id.pointDesc);
			holder.pointTime = (TextView) convertView.findViewById(R.id.pointTime);
			holder.pointScore = (TextView) convertView.findViewById(R.id.pointScore);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder in the tag, so no findViewById calls are
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		IntegralData.IntegralInfo info = lists.get(position);
		// A null description or name becomes an empty string, so "null" never appears; desc "A"
		// with name null shows "A".
		holder.pointDesc.setText((info.getDesc() == null ? "" : info.getDesc()) + (info.getName() == null ? "" : info.getName()));
		// create_time holds seconds. Multiplying by 1000L does the math in long: any value above
		// about 2,147,483 seconds would overflow int if multiplied by 1000.
		holder.pointTime.setText(format.format(new Date(info.getCreate_time() * 1000L)));
		// A score of 5 is shown as "+5".
		holder.pointScore.setText("+" + info.getScore());
		return convertView;
	}

	class ViewHolder {
		TextView pointDesc, pointTime, pointScore;
	}
}
