/*
 * Lists downloaded MVs from a list shared with the caller, showing each row's cover through
 * ImageLoader with one display option built in the constructor. Rows are recycled through a
 * ViewHolder kept in the view's tag. A row's delete button removes the DownloadManager task under
 * the MV's download key, deletes its file, drops the item from the shared list and redraws, so the
 * caller's list shrinks too.
 */
package com.briterex.hanju.ttkvod.ost;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.io.File;
import java.util.List;

/**
 * Rows of the downloaded MVs: cover, name and singer, and a delete button that removes the
 * download task, its file and the row. Shares the caller's list.
 */
public class MvAdapter extends BaseAdapter {

	BaseActivity baseActivity;
	List<MvInfo> lists;
	DisplayImageOptions options;

	public MvAdapter(BaseActivity baseActivity, List<MvInfo> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
		// Built once here so every row reuses the same display options.
		options = baseActivity.application.imageOption(10);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public MvInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = baseActivity.getLayoutView(R.layout.item_mv_cache_layout);
			holder = new ViewHolder();
			holder.mvImage = (ImageView) convertView.findViewById(R.id.mvImage);
			holder.mvName = (TextView) convertView.findViewById(R.id.mvName);
			holder.singerText = (TextView) convertView.findViewById(R.id.singerText);
			holder.deleteBtn = convertView.findViewById(R.id.deleteBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener deletes the MV this row shows now; a recycled view gets a
		// new listener on each bind, replacing the one from its earlier row.
		final MvInfo mvInfo = lists.get(position);
		ImageLoader.getInstance().displayImage(mvInfo.getPic(), holder.mvImage, options);
		holder.mvName.setText(mvInfo.getName());
		holder.singerText.setText(mvInfo.getSinger());
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Task first, then file, then the row; since the list is shared, the caller sees
				// the item gone once notifyDataSetChanged redraws.
				DownloadManager.getInstance().removeTask(mvInfo.getDownKey());
				new File(mvInfo.getFilePath()).delete();
				lists.remove(mvInfo);
				notifyDataSetChanged();
				baseActivity.showMsg("已删除");
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView mvImage;
		TextView mvName, singerText;
		View deleteBtn;
	}
}
