/*
 * Holds the views of one movie grid cell and fills them from a MovieInfo: poster through
 * ImageLoader, name, mark, score, update badge and a rank badge for the first three positions. The
 * poster height is computed once in the constructor from the screen width and applied on each
 * bind. The package-visible flags isShowPoint, isTop and isUpShow change what setData shows. With
 * their defaults a positive score is shown, the rank badge is hidden and the mark comes from
 * MovieConfig. A tap on the cell calls the activity's goMovieInfo with the movie id.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.MovieConfig;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;

public class MovieViewHolder extends RecyclerView.ViewHolder {
	BaseActivity baseActivity;
	public ImageView movieImage;
	public TextView movieName;
	public TextView movieMark;
	public TextView moviePoint;
	public View imageParent;
	public TextView numText;
	public ImageView updateStatusImage;
	
	DisplayImageOptions options;
	View itemView;
	
	/**
	 * Read on every bind, so changing a flag affects the next setData call.
	 */
	boolean isShowPoint = true;
	boolean isTop = false;
	boolean isUpShow = false;
	ImageView imageTopStatus;
	public MovieViewHolder(BaseActivity baseActivity, View rootView) {
		super(rootView);
		this.baseActivity=baseActivity;
		itemView = rootView;
		movieImage = (ImageView) rootView.findViewById(R.id.movieImage);
		movieName = (TextView) rootView.findViewById(R.id.movieName);
		movieMark = (TextView) rootView.findViewById(R.id.movieMark);
		moviePoint = (TextView) rootView.findViewById(R.id.moviePoint);
		imageParent =  rootView.findViewById(R.id.imageParent);
		numText =  (TextView) rootView.findViewById(R.id.numText);
		imageTopStatus =  (ImageView) rootView.findViewById(R.id.imageTopStatus);
		updateStatusImage = (ImageView) rootView.findViewById(R.id.updateStatusImage);
		options = baseActivity.application.imageOption(10);
		// three posters per row with a 3:4 aspect ratio
		int width = (baseActivity.getScreenWidth() - BitmapCondense.DIPtoPX(baseActivity, 20)) / 3;
		// For example, if the screen is 1080 px and the 20 dp margin comes to 60 px, width is
		// (1080 - 60) / 3 = 340 and height is 340 / 3 * 4 = 452, because the division truncates
		// before the multiply.
		height = width/3 * 4;
	}
	int height;
	public void setData(final MovieInfo movieInfo,int position) {
		ImageLoader.getInstance().displayImage(movieInfo.getPic(), movieImage,
				options);
		movieName.setText(movieInfo.getName());
		imageParent.getLayoutParams().height = height;
		// The update badge is shown or hidden by the home package's checkUpdateIcon, based on the
		// movie's update mark time.
		updateStatusImage.setVisibility(com.briterex.hanju.ttkvod.home.MovieViewHolder.checkUpdateIcon(movieInfo.getUpdate_mark_time())?View.VISIBLE:View.GONE);
		if(isUpShow){
			movieMark.setText("即将上映");
		}else{
			MovieConfig.initMark(movieMark, movieInfo);
		}
		imageParent.getLayoutParams().height = height;	
		// The score is shown only when the flag is set and the score is above 0; it is hidden
		// otherwise, so a recycled cell does not keep an old value.
		if(isShowPoint && movieInfo.getPoint() > 0){
			moviePoint.setVisibility(View.VISIBLE);
			moviePoint.setText(""+movieInfo.getPoint());
		} else {
			moviePoint.setVisibility(View.GONE);
		}
		
		// Positions 0, 1 and 2 get top_1, top_2 and top_3; any other position, or a false isTop,
		// hides the badge.
		if(isTop){
			imageTopStatus.setVisibility(View.VISIBLE);
			if(position == 0){
				imageTopStatus.setImageResource(R.drawable.top_1);
			}else if(position == 1){
				imageTopStatus.setImageResource(R.drawable.top_2);
			}else if(position == 2){
				imageTopStatus.setImageResource(R.drawable.top_3);
			}else{
				imageTopStatus.setVisibility(View.GONE);
			}
		}else{
			imageTopStatus.setVisibility(View.GONE);
		}
		// The listener is rebound on every bind, so a recycled holder opens the movie it currently
		// shows.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.goMovieInfo(movieInfo.getId());
			}
		});
	}

	

}
