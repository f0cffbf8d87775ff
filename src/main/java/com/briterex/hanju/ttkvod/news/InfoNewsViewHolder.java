/*
 * Binds one recommended news item into an inflated row view: it shows the item's poster through
 * the shared ImageLoader, its title, and a formatted view count, then makes a tap on the row open
 * that item through the owning BaseActivity.
 */
package com.briterex.hanju.ttkvod.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.FindFragment;

public class InfoNewsViewHolder {
	View view;
	ImageView mvImage, newsPlayIcon;
	TextView newsTitle, playNumText;
	BaseActivity baseActivity;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public InfoNewsViewHolder(BaseActivity baseActivity, View itemView) {
		this.baseActivity = baseActivity;
		this.view = itemView;
		mvImage = (ImageView) view.findViewById(R.id.mvImage);
		newsTitle = (TextView) view.findViewById(R.id.newsTitle);
		playNumText = (TextView) view.findViewById(R.id.playNumText);
		newsPlayIcon = (ImageView) view.findViewById(R.id.newsPlayIcon);
		imageLoader = ImageLoader.getInstance();
		options = baseActivity.application.imageOption(0);
	}

	public void setData( final NewInfo newInfo) {
		imageLoader.displayImage(newInfo.getPoster(), mvImage, options);

		newsTitle.setText(newInfo.getTitle());
		String tip;
		// Category 4 items get the play icon and the "播放" suffix; every other category gets the
		// read icon and the "阅读" suffix, so the same count is labelled as plays or as reads.
		if (newInfo.getCate()==4) {
			newsPlayIcon.setImageResource(R.drawable.news_play_num_icon);
			tip = "播放";
		} else {
			tip = "阅读";
			newsPlayIcon.setImageResource(R.drawable.news_look_num_icon);
		}
		playNumText.setText(FindFragment.initNum(newInfo.getView_num()) + tip);
		// The listener captures this newInfo, so calling setData again on a reused view replaces
		// the item the tap opens.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.goNewsInfo( newInfo);
			}
		});
	}
}
