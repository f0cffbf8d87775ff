/*
 * Feeds one ListView with search results laid out as a flat index: every actor first, then one tab
 * row, then an ad row when adView is set, then the movies. getItemViewType, getCount and getItem
 * all derive a row's kind and list index from that same order, so they must change together.
 * getView reuses recycled rows only for actors and movies, binding them through view holders kept
 * in the row tag, while the tab and ad rows hand back the single views the adapter holds. Images
 * load through the shared ImageLoader with the activity's display options.
 */
package com.briterex.hanju.ttkvod.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.MovieConfig;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result list: actors first, then the tab row, an optional ad row and the movies.
 */

public class SearchInfoAdapter extends BaseAdapter {

    /**
     * Row kinds; getViewTypeCount reports COUNT_ITEM_TYPE so ListView keeps a separate recycle
     * pool per kind, which keeps the holder casts in getView valid.
     */
    private static final int ITEM_TYPE_ACTOR = 0;
    private static final int ITEM_TYPE_TAB = 1;
    private static final int ITEM_TYPE_AD = 2;
    private static final int ITEM_TYPE_MOVIE = 3;
    private static final int COUNT_ITEM_TYPE = 4;
    List<PLookActor> actorList = new ArrayList<PLookActor>();
    LinearLayout adView;
    View tabView;
    List<MovieInfo> list = new ArrayList<MovieInfo>();

    DisplayImageOptions options;
    ImageLoader loader;
    BaseActivity activity;

    public SearchInfoAdapter(BaseActivity activity) {
        this.activity = activity;
        loader = ImageLoader.getInstance();
        options = activity.application.imageOption();
    }

    public SearchInfoAdapter(BaseActivity activity, List<MovieInfo> list) {
        this.activity = activity;
        this.list = list;
        loader = ImageLoader.getInstance();
        options = activity.application.imageOption();
    }

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    public void setList(List<MovieInfo> list) {
        this.list = list;
    }

    public void setActorList(List<PLookActor> actorList) {
        this.actorList = actorList;
    }

    @Override
    public int getItemViewType(int position) {
        // Actor rows occupy indexes 0 to size-1; past them the position is rebased so the tab sits
        // at 0 and the ad, if any, at 1. Example: with 2 actors and an ad, position 2 is the tab,
        // 3 the ad and 4 the first movie.
        if (actorList != null && actorList.size() > 0) {
            if (position < actorList.size()) {
                return ITEM_TYPE_ACTOR;
            } else {
                position -= actorList.size();
            }
        }
        if (position == 0) {
            return ITEM_TYPE_TAB;
        }
        if (position == 1 && adView != null) {
            return ITEM_TYPE_AD;
        }
        return ITEM_TYPE_MOVIE;
    }

    @Override
    public int getViewTypeCount() {
        return COUNT_ITEM_TYPE;
    }

    @Override
    public int getCount() {
        // The extra 1 is the tab row, which is always present; the ad row adds one more only when
        // adView is set. Example: 2 actors, 5 movies and an ad give 9 rows.
        int count = list.size() + actorList.size() + 1;
        if (adView != null) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Tab and ad rows match no case below and yield null.
        Object object = null;
        switch (getItemViewType(position)) {
            // Actors start at index 0, so the position is already the list index.
            case ITEM_TYPE_ACTOR:
                object = actorList.get(position);
                break;
            case ITEM_TYPE_MOVIE:
                // The movie index strips the actor rows, the ad row and the tab row. Example: 2
                // actors and an ad at position 4 give 4-2-1-1 = 0, the first movie; with no actors
                // and no ad, position 1 gives 0.
                int pos = position;
                pos -= actorList == null ? 0 : actorList.size();
                pos -= adView != null ? 1 : 0;
                pos -= 1;
                object = list.get(pos);
                break;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_ACTOR:
                final PLookActor actor = (PLookActor) getItem(position);
                ActorViewHolder holder;
                // A recycled view of this kind already carries an ActorViewHolder in its tag, so
                // only a fresh inflation needs a new holder.
                if (convertView == null) {
                    convertView = activity.getLayoutView(R.layout.item_actor_list);
                    holder = new ActorViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ActorViewHolder) convertView.getTag();
                }
                initActorView(holder, actor);
                break;
            case ITEM_TYPE_TAB:
                // Tab and ad rows ignore convertView and return the same view every time.
                return tabView;
            case ITEM_TYPE_AD:
                return adView;
            case ITEM_TYPE_MOVIE:
                final MovieInfo movieInfo = (MovieInfo) getItem(position);
                MovieViewHolder movieHolder;
                if (convertView == null) {
                    convertView = activity.getLayoutView(R.layout.item_search_info);
                    // The holder records the item it was first created for; on reuse only
                    // initMovieView refreshes the widgets from the current item.
                    movieHolder = new MovieViewHolder(convertView, movieInfo);
                    convertView.setTag(movieHolder);
                } else {
                    movieHolder = (MovieViewHolder) convertView.getTag();
                }
                initMovieView(movieHolder, movieInfo);
                break;
        }
        return convertView;
    }

    private void initActorView(ActorViewHolder holder, PLookActor actor) {
        loader.displayImage(actor.getPic(), holder.mHeaderView);
        holder.mNameView.setText(actor.getName());
        // Exactly one of the two buttons shows: the follow button when the actor is not collected,
        // the other when it is.
        holder.mFollowBtn.setVisibility(actor.isCollect() ? View.GONE : View.VISIBLE);
        holder.mUnfollowBtn.setVisibility(actor.isCollect() ? View.VISIBLE : View.GONE);
    }

    private void initMovieView(MovieViewHolder holder, MovieInfo movieInfo) {
        loader.displayImage(movieInfo.getPic(), holder.movieImage, options);
        holder.movieDetailName.setText(movieInfo.getName());
        // Each text line gets a fixed Chinese label prefix before the value: directors, leading
        // actors and type.
        holder.movieDirectors.setText("导演：" + movieInfo.getDirectors());
        holder.movieActors.setText("主演：" + movieInfo.getActors());
        holder.movieTags.setText("类型：" + movieInfo.getTag());
        // The mark view is filled by MovieConfig.initMark from the movie, not here.
        MovieConfig.initMark(holder.movieMark, movieInfo);
        holder.moviePoint.setText("" + movieInfo.getPoint());
        // The score text is set, yet the view stays hidden on every movie row.
        holder.moviePoint.setVisibility(View.GONE);
    }

    static class MovieViewHolder {
        @BindView(R.id.movieImage)
        ImageView movieImage;
        @BindView(R.id.movieMark)
        TextView movieMark;
        @BindView(R.id.movieDetailName)
        TextView movieDetailName;
        @BindView(R.id.movieDirectors)
        TextView movieDirectors;
        @BindView(R.id.movieActors)
        TextView movieActors;
        @BindView(R.id.movieTags)
        TextView movieTags;
        @BindView(R.id.moviePoint)
        TextView moviePoint;
        @BindView(R.id.movieInfoLayout)
        LinearLayout movieInfoLayout;
        MovieInfo movieInfo;

        public MovieViewHolder(View itemView, MovieInfo info) {
            ButterKnife.bind(this, itemView);
            this.movieInfo = info;
        }
    }

    static class ActorViewHolder {
        @BindView(R.id.img_actor)
        RoundImageView mHeaderView;
        @BindView(R.id.text_name)
        TextView mNameView;
        @BindView(R.id.btn_did_it)
        Button mUnfollowBtn;
        @BindView(R.id.btn_collect)
        Button mFollowBtn;

        public ActorViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
