/*
 * Adapts the favorites list to rows with poster, name, episode tag, select box and a new-episode
 * badge. The list is the activity's own instance, so edits there show after notifyDataSetChanged.
 * Rows whose movie has no name yet fetch details asynchronously and fill the shared MovieInfo. The
 * badge compares the episode mark saved per movie under its time key with the current one, and
 * saves the current mark on each bind.
 */
package com.briterex.hanju.ttkvod.fav;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.tools.UserDataManager;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.FindFragment;

import java.util.List;

public class FavSelectAdapter extends BaseAdapter {

    BaseActivity activity;
    List<MovieInfo> lists;
    /**
     * 1 shows the select box on each row; set by the activity when edit mode changes.
     */
    int isSelect = 0;

    ImageLoader loader;
    DisplayImageOptions options;

    public FavSelectAdapter(BaseActivity activity, List<MovieInfo> lists) {
        this.activity = activity;
        this.lists = lists;
        loader = ImageLoader.getInstance();
        options = activity.application.imageOption(10);
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public MovieInfo getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not movie ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final MovieInfo movieInfo = lists.get(position);
        if (convertView == null) {
            convertView = activity.getLayoutView(R.layout.item_select_fav_layout);
            holder = new ViewHolder();
            holder.movieFavImage = (ImageView) convertView.findViewById(R.id.movieFavImage);
            holder.favMovieName = (TextView) convertView.findViewById(R.id.favMovieName);
            holder.favMovieTag = (TextView) convertView.findViewById(R.id.favMovieTag);
            holder.favMovieTime = (TextView) convertView.findViewById(R.id.favMovieTime);
            holder.movieMark = (TextView) convertView.findViewById(R.id.movieMark);
            holder.selectLayout = convertView.findViewById(R.id.selectLayout);
            holder.selectBox = (ImageView) convertView.findViewById(R.id.selectBox);
            holder.updateStatusImage = convertView.findViewById(R.id.updateStatusImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which movie this recycled row now shows, so a late detail callback can tell
        // whether the row still belongs to it.
        holder.boundMovie = movieInfo;
        if (!TextUtils.isEmpty(movieInfo.getName())) {
            initView(holder, movieInfo, position);
        } else {
            // Detail fields are copied into the list's own MovieInfo, so later binds find a name
            // and skip the fetch.
            UserDataManager.getInstance().getMovieInfo(movieInfo.getId(), new UserDataManager.OnMovieResponse() {
                @Override
                public void onMovie(MovieInfo info) {
                    if (info != null) {
                        movieInfo.setPic(info.getPic());
                        movieInfo.setName(info.getName());
                        movieInfo.setTag(info.getTag());
                        movieInfo.setMark(info.getMark());
                        movieInfo.setType(info.getType());
                        movieInfo.setStatus(info.getStatus());
                        movieInfo.setUpdate_mark_time(info.getUpdate_mark_time());
                        // If the row was recycled for another movie before the reply came, only
                        // the data is updated and the row is left alone.
                        if (holder.boundMovie == movieInfo) {
                            initView(holder, movieInfo, position);
                        }
                    }
                }
            });
        }


        return convertView;
    }

    private void initView(ViewHolder holder, MovieInfo movieInfo, int position) {
        loader.displayImage(movieInfo.getPic(), holder.movieFavImage, options);
        holder.favMovieName.setText(movieInfo.getName());
        holder.favMovieTag.setText(movieInfo.getTag().trim());
        holder.favMovieTime.setText(ComputingTime.getInitTime("yyyy-MM-dd", movieInfo.getFavTime() == 0 ? movieInfo.getFavorite_time() : movieInfo.getFavTime()));
        holder.favMovieTime.setText(FindFragment.initNum(movieInfo.getFavorite_count_num()) + "人在追");
        // Status 3 shows the upcoming label. Types 2 and 3 show episodes, e.g. mark "12" with
        // is_end 0 gives "更新至12集" and with is_end 1 "12集完"; any other is_end keeps the trimmed
        // tag. Other types show "更新至" plus the mark.
        if (movieInfo.getStatus() == 3) {
            holder.favMovieTag.setText("即将上映");
        } else {
            if (movieInfo.getType() == 2 || movieInfo.getType() == 3) {
                if (movieInfo.getIs_end() == 0) {
                    holder.favMovieTag.setText("更新至" + movieInfo.getMark() + "集");
                } else if (movieInfo.getIs_end() == 1) {
                    holder.favMovieTag.setText(movieInfo.getMark() + "集完");
                }
            } else {
                holder.favMovieTag.setText("更新至" + movieInfo.getMark());
            }
        }
        // Select boxes appear only in edit mode; the icon follows the row's isFavSelect flag.
        if (isSelect == 1) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            if (movieInfo.getIsFavSelect() == 0) {
                holder.selectBox.setImageResource(R.drawable.select_false_icon);
            } else {
                holder.selectBox.setImageResource(R.drawable.select_true_icon);
            }
        } else {
            holder.selectLayout.setVisibility(View.GONE);
        }
        // The saved mark is read before being replaced by the current one. The badge shows only
        // when a saved mark exists and differs: saved "10" and current "12" shows it once, and the
        // next bind finds "12" and hides it.
        try {
            String cMark = HanJuVodConfig.getStringByKey(MovieInfo.getTimeKey(movieInfo.getId()));
            HanJuVodConfig.setStringByKey(MovieInfo.getTimeKey(movieInfo.getId()), movieInfo.getMark());
            if (TextUtils.isEmpty(cMark)) {
                holder.updateStatusImage.setVisibility(View.GONE);
            } else {
                if (cMark.equals(movieInfo.getMark())) {
                    holder.updateStatusImage.setVisibility(View.GONE);
                } else {
                    holder.updateStatusImage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder {
        ImageView movieFavImage;
        TextView favMovieName;
        TextView favMovieTag;
        TextView favMovieTime;
        TextView movieMark;
        View selectLayout;
        ImageView selectBox;
        View updateStatusImage;
        MovieInfo boundMovie;
    }

}
