package com.briterex.hanju.ttkvod.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * The full list of recommended news of a news screen (its overlay): the same rows as the ones
 * under the video (item_recomm_news, InfoNewsViewHolder), each opening its news.
 */
public class NewsListAdapter extends BaseAdapter {

	BaseActivity baseActivity;
	List<NewInfo> lists;

	public NewsListAdapter(BaseActivity baseActivity, List<NewInfo> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public NewInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoNewsViewHolder holder;
		if (convertView == null) {
			convertView = baseActivity.getLayoutView(R.layout.item_recomm_news);
			holder = new InfoNewsViewHolder(baseActivity, convertView);
			convertView.setTag(holder);
		} else {
			holder = (InfoNewsViewHolder) convertView.getTag();
		}
		holder.setData(lists.get(position));
		return convertView;
	}
}
