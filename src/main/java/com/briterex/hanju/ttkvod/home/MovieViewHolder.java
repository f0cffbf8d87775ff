/*
 * Holds the views of one movie cell in a three-column grid and fills them from a MovieInfo. The
 * constructor works out the poster height once from the screen width. setData then applies the
 * poster, name, mark, score, top-three badge and grid spacing. checkUpdateIcon decides from an
 * update timestamp whether the new-update marker shows.
 */
package com.briterex.hanju.ttkvod.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.comfig.MovieConfig;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.ttkvod.BaseActivity;

public class MovieViewHolder extends RecyclerView.ViewHolder {

    public ImageView movieImage;
    public TextView movieName;
    public TextView movieMark;
    public TextView moviePoint;
    public View imageParent;
    public View updateStatusImage;
    public ImageView imageTopStatus;
    View convertView,topSpaceView,leftSpaceView,rightSpaceView;
    int height;
    BaseActivity baseActivity;
    ImageLoader loader;
    DisplayImageOptions options;
    public View clickView;
    public MovieViewHolder(BaseActivity baseActivity,View itemView) {
        super(itemView);
        this.baseActivity = baseActivity;
        loader = ImageLoader.getInstance();
        options = baseActivity.application.imageOption(10);
        // Three columns share the screen less 20dp, and posters are 3:4. Division comes first, so
        // 1020 px gives 340 wide and 340 / 3 = 113, times 4 = 452 high.
        int width = (baseActivity.getScreenWidth()- BitmapCondense.DIPtoPX(baseActivity,20))/3;
        height = width/3*4;
        convertView = itemView;
        movieImage = (ImageView) convertView.findViewById(R.id.movieImage);
        movieName = (TextView) convertView.findViewById(R.id.movieName);
        movieMark = (TextView) convertView.findViewById(R.id.movieMark);
        moviePoint = (TextView) convertView.findViewById(R.id.moviePoint);
        imageParent = convertView.findViewById(R.id.imageParent);
        updateStatusImage = convertView.findViewById(R.id.updateStatusImage);
        imageTopStatus = (ImageView) convertView.findViewById(R.id.imageTopStatus);
        topSpaceView = convertView.findViewById(R.id.topSpaceView);
        clickView = convertView.findViewById(R.id.clickView);
        rightSpaceView = convertView.findViewById(R.id.rightSpaceView);
        leftSpaceView = convertView.findViewById(R.id.leftSpaceView);
        // The holder is stored as the view's tag so code holding only the view can get it back.
        convertView.setTag(this);
    }

    /**
     * Most views are set through the holder argument, but the spacing views are this instance's
     * own. A score shows only when enabled and above zero. Badges appear only for positions 0 to 2
     * when showTop is set.
     */
    public void setData(MovieViewHolder holder, MovieInfo mainInfo, int position,boolean isShowPoint,boolean showTop,boolean isRecyleView) {
        loader.displayImage(mainInfo.getPic(), holder.movieImage, options);
        holder.movieName.setText(mainInfo.getName());
        holder.imageParent.getLayoutParams().height = height;
        holder.updateStatusImage.setVisibility(checkUpdateIcon(mainInfo.getUpdate_mark_time()) ? View.VISIBLE : View.GONE);
        MovieConfig.initMark(holder.movieMark, mainInfo);
        if(isShowPoint&&mainInfo.getPoint() > 0f){
            holder.moviePoint.setVisibility(View.VISIBLE);
            holder.moviePoint.setText(mainInfo.getPoint()+"");
        }else{
            holder.moviePoint.setVisibility(View.GONE);
        }
        if(showTop) {
            holder.imageTopStatus.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.imageTopStatus.setImageResource(R.drawable.top_1);
            } else if (position == 1) {
                holder.imageTopStatus.setImageResource(R.drawable.top_2);
            } else if (position == 2) {
                holder.imageTopStatus.setImageResource(R.drawable.top_3);
            } else {
                holder.imageTopStatus.setVisibility(View.GONE);
            }
        }else{
            holder.imageTopStatus.setVisibility(View.GONE);
        }
        // When isRecyleView is false the spacing views keep whatever visibility they had. Right
        // spacing shows at positions 2, 5, 8 and so on: position 5 gives 3 % 3 = 0. Position 0
        // gives -2 in Java and stays hidden.
        if(isRecyleView) {
            topSpaceView.setVisibility(View.VISIBLE);
            leftSpaceView.setVisibility(View.VISIBLE);
            int isRight = (position - 2) % 3;
            if (isRight == 0 && position != 0) {
                rightSpaceView.setVisibility(View.VISIBLE);
            } else {
                rightSpaceView.setVisibility(View.GONE);
            }
        }
    }
/**
 * hasMark is false here, so the stored key value never hides the marker, and only the time window
 * decides.
 */
public static boolean checkUpdateIcon(int dateTime) {
        return checkUpdateIcon(dateTime,false,"");
    }
    /**
     * A non-positive time never shows the marker. With hasMark set and the value stored under key
     * equal to dateTime, the marker is hidden.
     */
    public static boolean checkUpdateIcon(int dateTime,boolean hasMark,String key) {
        boolean isShowUpdate = false;
        if (dateTime > 0) {
            int movieTime = HanJuVodConfig.getIntByKey(key, 0);
            if(!(dateTime == movieTime && hasMark)) {
                // The value is treated as seconds, since one day is added as 60*60*24. The marker
                // shows until midnight at the start of the next date, which is through the end of
                // the update's own day. At exactly that midnight t is 0, so it still shows.
                String st = ComputingTime.getInitTime("yyyy-MM-dd", dateTime + 60 * 60 * 24);
                int maxTime = ComputingTime.getTime(st + " 00:00:00");
                int curTime = ComputingTime.getCurDateTime();
                int t = curTime - maxTime;
                if (t <= 0) {
                    isShowUpdate = true;
                }
            }
        }
        return isShowUpdate;
    }
}
