/*
 * Builds and fills the information panel of a movie detail screen: title, score, credits,
 * description, episode or source list, recommendations, soundtrack, actor cards, animated clip
 * list, disk links and a native ad. The owning activity constructs it, which registers a local
 * receiver for favourite changes. It then calls getInfoView to inflate and look up the views,
 * setDatas to hand over the movie, its play entries and recommendations, and initData and initFav
 * to fill the views. onResume later refreshes download marks and scroll position, and onDestory
 * unregisters the receiver. Download state per episode is read from the local database on a
 * background thread into downMap, which SourceAdapter uses to mark entries. Favourite toggles go
 * to the server for logged-in users and to local tables for guests, and both paths broadcast the
 * new state under the same action this view listens for.
 */
package com.briterex.hanju.ttkvod.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.TTKVodAdManage;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.FavData;
import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.entity.FeedbackMessage;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.sql.model.FavMovieModel;
import com.briterex.hanju.sql.model.MovieInfoModel;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.TtkShare;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.baiduWp.BaiDuWpAdapter;
import com.briterex.hanju.ttkvod.download.SelectDownActivity;
import com.briterex.hanju.ttkvod.home.FindFragment;
import com.briterex.hanju.ttkvod.home.MovieGridAdapter;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;
import com.briterex.hanju.ttkvod.setting.FeedBackActivity;
import com.briterex.hanju.ttkvod.setting.ServiceImFragment;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.util.AsyncExecutor;
import org.json.JSONObject;

/**
 * State lives in the looked-up views and in the data given to setDatas. getInfoView must therefore
 * run before any init method, and setDatas before initData, or the view fields and movieInfo are
 * still null when they are used.
 */
public class MovieScrollInfoView {

    RecyclerView sourceRecyclerView;
    public TextView movieName;
    public TextView movieDetailName;
    public TextView moviePoint;
    public TextView movieMark;
    public TextView movieDirectors;
    public TextView movieActors;
    public TextView movieTags;
    public TextView movieYears;
    public TextView movieDesText;
    public TextView pointText;//评分文本框
    public RelativeLayout movieNameLayout;
    public TextView movieSource;
    public TextView allMovieNum;
    public TextView movieNum;
    ImageView movieFavImage;
    ImageView movieDownImage;
    ImageView moviePointImage;
    ImageView movieReportImage;
    ImageView movieInfoActionImage;
    View favUnLoginAlertLayout;
    public LinearLayout desLayout;
    public TextView descmovieTags;
    public TextView descmovieActors;
    View shareBtn;
    View view;
    MovieScrollBaseActivity baseActivity;
    View infoSourceLayout;
    View allSourceBtn;
    GridView tjGridView;
    TextView tjNum;
    View tjBtn;
    TextView ostName;
    TextView ostNum;
    ImageView ostImage;
    View ostLayout;
    TextView releaseTimeText;
    View canNotPlayLayout;
    LinearLayout actorListLayout;
    View actorInfoLayout;
    ImageLoader loader;
    TextView playModelText;
    LinearLayout baiduWpParent;
    View diskLayout;
    View gifMoreBtn;
    View gifListLayout;
    RecyclerView gifListView;
    LinearLayout adParentLayout;

    /**
     * Set by the owner to open the full source list (onShow with 1) or the recommendation view;
     * each click path checks it for null, so with no listener those buttons do nothing.
     */
    OnShowSourceListener onShowSourceListener;

    public void setOnShowSourceListener(OnShowSourceListener onShowSourceListener) {
        this.onShowSourceListener = onShowSourceListener;
    }

    public interface OnShowSourceListener {
        public void onShow(int postion);

        public void onShowTjView();
    }

    DisplayImageOptions options;
    FavMovieModel favMovieModel;
    /**
     * This view's own copy of the play entries, possibly reversed by initData; positions passed
     * back by SourceAdapter index into this order, not the caller's.
     */
    List<MoviePlayData.PlayData> playDatas;
    MovieInfo movieInfo;
    boolean isReturn = true;
    /**
     * Maps episode number to download state and is filled by selectDown. It stays null until the
     * first load, and that null is what makes onResume and initData start the background read.
     */
    Map<Integer, Integer> downMap;
    SourceAdapter sourceAdapter;
    PLookActor actor;
    /**
     * Registers the favourite receiver with the local broadcast manager, so only in-process
     * broadcasts on that action reach it; it stays registered until onDestory runs.
     */
    public MovieScrollInfoView(MovieScrollBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        ttkBroadcast = new TTKBroadcast();
        IntentFilter bfilter = new IntentFilter("com.xiangyue.fav.action");
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(ttkBroadcast, bfilter);
    }

    /**
     * Does nothing until initData has built sourceAdapter. It then makes sure the adapter has a
     * download map, scrolls to the entry matching RequestPlayUtil.srouceId and redraws.
     */
    public void onResume() {
        if (sourceAdapter != null) {
            if (downMap == null) {
                // selectDown runs on an AsyncExecutor worker; the adapter receives the map there
                // and the redraw is posted to the list so it runs on the main thread.
                AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
                    @Override
                    public void run() throws Exception {
                        downMap = selectDown();
                        sourceAdapter.setDownMap(downMap);
                        sourceRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                sourceAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
            } else {
                sourceAdapter.setDownMap(downMap);
            }
            // Stops at the first entry whose id matches; with no match the list keeps its current
            // position.
            for (int i = 0; i < playDatas.size(); i++) {
                if (playDatas.get(i).getId() == RequestPlayUtil.srouceId) {
                    sourceRecyclerView.scrollToPosition(i);
                    break;
                }
            }

            // Redraw now covers the cached-map path; on the async path a second redraw follows
            // once selectDown finishes.
            sourceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The owner must call this when the screen ends; until then the receiver keeps this view, and
     * through it the activity, reachable.
     */
    public void onDestory() {
        if (ttkBroadcast != null) {
            LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(ttkBroadcast);
        }

    }
    TTKBroadcast ttkBroadcast;

    public void setActor(PLookActor actor) {
        this.actor = actor;
    }

    public void setAdapter(CommentAdapter adapter) {
    }
    View favAlertLayout;

    public void setFavUnLoginAlertLayout(View favUnLoginAlertLayout) {
        this.favUnLoginAlertLayout = favUnLoginAlertLayout;
    }

    public void setFavAlertLayout(View favAlertLayout) {
        this.favAlertLayout = favAlertLayout;
    }

    /**
     * Inflates once and caches the root, so later calls return the same view without repeating the
     * lookups. The first call also creates the image options and the local favourite model keyed
     * by the user id current at that moment; a later user change is not seen by this instance.
     */
    public View getInfoView() {
        if (view != null) {
            return view;
        }
        loader = ImageLoader.getInstance();
        options = baseActivity.application.imageOption();
        favMovieModel = new FavMovieModel(baseActivity, HanJuVodConfig.getUserId());
        view = baseActivity.getLayoutView(R.layout.movie_scroll_info_view_layout);
        movieNameLayout = (RelativeLayout) view.findViewById(R.id.movieNameLayout);
        movieName = (TextView) view.findViewById(R.id.movieName);
        movieDetailName = (TextView) view.findViewById(R.id.movieDetailName);
        moviePoint = (TextView) view.findViewById(R.id.moviePoint);
        movieMark = (TextView) view.findViewById(R.id.movieMark);
        movieDirectors = (TextView) view.findViewById(R.id.movieDirectors);
        movieActors = (TextView) view.findViewById(R.id.movieActors);
        movieTags = (TextView) view.findViewById(R.id.movieTags);
        movieYears = (TextView) view.findViewById(R.id.movieYears);
        movieDesText = (TextView) view.findViewById(R.id.movieDesText);
        pointText = (TextView) view.findViewById(R.id.pointText);
        movieFavImage = (ImageView) view.findViewById(R.id.movieFavImage);
        movieDownImage = (ImageView) view.findViewById(R.id.downBtn);
        movieNum = (TextView) view.findViewById(R.id.movieNum);
        movieInfoActionImage = (ImageView) view.findViewById(R.id.movieInfoActionImage);
        moviePointImage = (ImageView) view.findViewById(R.id.moviePointImage);
        movieSource = (TextView) view.findViewById(R.id.movieSource);
        movieReportImage = (ImageView) view.findViewById(R.id.movieReportImage);
        desLayout = (LinearLayout) view.findViewById(R.id.desLayout);
        descmovieTags = (TextView) view.findViewById(R.id.descmovieTags);
        descmovieActors = (TextView) view.findViewById(R.id.descmovieActors);
        sourceRecyclerView = (RecyclerView) view.findViewById(R.id.sourceRecyclerView);
        infoSourceLayout = view.findViewById(R.id.infoSourceLayout);
        allMovieNum = (TextView) view.findViewById(R.id.allMovieNum);
        allSourceBtn = view.findViewById(R.id.allSourceBtn);
        tjGridView = (GridView) view.findViewById(R.id.tjGridView);
        tjBtn = view.findViewById(R.id.tjBtn);
        tjNum = (TextView) view.findViewById(R.id.tjNum);
        shareBtn = view.findViewById(R.id.shareBtn);
        ostImage = (ImageView) view.findViewById(R.id.ostImage);
        ostName = (TextView) view.findViewById(R.id.ostName);
        ostNum = (TextView) view.findViewById(R.id.ostNum);
        ostLayout = view.findViewById(R.id.ostLayout);
        releaseTimeText = (TextView) view.findViewById(R.id.releaseTimeText);
        canNotPlayLayout = view.findViewById(R.id.canNotPlayLayout);
        actorListLayout = (LinearLayout) view.findViewById(R.id.actorListLayout);
        actorInfoLayout = view.findViewById(R.id.actorInfoLayout);
        playModelText = (TextView) view.findViewById(R.id.playModelText);
        baiduWpParent = (LinearLayout) view.findViewById(R.id.baiduWpParent);
        diskLayout = view.findViewById(R.id.diskLayout);
        gifMoreBtn = view.findViewById(R.id.gifMoreBtn);
        gifListLayout = view.findViewById(R.id.gifListLayout);
        gifListView = (RecyclerView) view.findViewById(R.id.gifListView);
        adParentLayout = (LinearLayout) view.findViewById(R.id.adParentLayout);
        return view;
    }


    /**
     * The play entries are copied into a new ArrayList, so the reversal in initData does not
     * reorder the caller's list. movieInfo and tjLists are kept by reference.
     */
    public void setDatas(MovieInfo movieInfo, List<MoviePlayData.PlayData> playDatas, List<MovieInfo> tjLists) {
        this.playDatas = new ArrayList<>();
        this.playDatas.addAll(playDatas);
        this.movieInfo = movieInfo;
        this.tjLists = tjLists;
    }

    /**
     * Download rows for this movie, read from the database on the first selectDown call that has a
     * movie and reused by every later call of this instance.
     */
    List<Download> cacheDownloadList;

    /**
     * Refreshes the parts that depend on login state and on lists loaded with the movie: favourite
     * icon, score label, actor cards and the horizontal clip list. Tapping a clip opens the clip
     * list at that index.
     */
    public void initFav() {
        // Logged-in users see the server's is_favorite flag; guests see whether the local
        // favourite table holds this movie id.
        if (UserHelper.isLogin(baseActivity, false)) {
            movieFavImage.setImageResource(movieInfo.getIs_favorite() == 1 ? R.drawable.movie_fav_icon : R.drawable.user_fav_icon);
        } else {
            movieFavImage.setImageResource(favMovieModel.isExit(movieInfo.getId()) ? R.drawable.movie_fav_icon : R.drawable.user_fav_icon);
        }
        // A score of zero or less is shown as a no-score label in a muted colour instead of the
        // number.
        if (movieInfo.getPoint() > 0) {
            pointText.setText("" + movieInfo.getPoint());
            pointText.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
        } else {
            pointText.setText("暂无评分");
            pointText.setTextColor(baseActivity.getResources().getColor(R.color.movie_point_color));
        }
        addActors(movieInfo.getListActors());

        // Null and empty clip lists both hide the section; otherwise a fresh adapter and layout
        // manager are installed on each call.
        if (movieInfo.getGifList() == null || movieInfo.getGifList().size() == 0) {
            gifListLayout.setVisibility(View.GONE);
        } else {
            gifListLayout.setVisibility(View.VISIBLE);
            gifListView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
            HjGifListAdapter gifListAdapter = new HjGifListAdapter(baseActivity, movieInfo.getGifList());
            gifListView.setAdapter(gifListAdapter);
            gifListAdapter.setOnItemClickListner(new HjGifListAdapter.OnItemClickListner() {
                @Override
                public void onItemClick(View view, int postion) {
                    goGifList(postion);
                }
            });
        }
    }

    /**
     * Fills every view from movieInfo, playDatas and tjLists and wires the click handlers; without
     * a movie from setDatas it does nothing. Types 2 and 3 get an episode count label, type 4 an
     * update stamp and type 1 a play-mode mark. initStatus then decides which controls are usable.
     */
    public void initData() {
        if (movieInfo != null) {
            baseActivity.debugError("playDatas MovieInfoView = " + playDatas);
            // Unfinished movies (is_end 0) of types 2, 3 and 4 have their entries reversed in
            // place, so the adapter shows the reverse of the server order; finished ones keep it.
            if (movieInfo.getType() == 2 || movieInfo.getType() == 3 || movieInfo.getType() == 4) {
                if (movieInfo.getIs_end() == 0)
                    Collections.reverse(playDatas);
            }
            // Each call builds a new adapter, but downMap survives, so only the first call reads
            // the database.
            sourceAdapter = new SourceAdapter(baseActivity, playDatas, movieInfo.getType());
            if (downMap == null) {
                AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
                    @Override
                    public void run() throws Exception {
                        downMap = selectDown();
                        sourceAdapter.setDownMap(downMap);
                        sourceRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                sourceAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
            } else {
                sourceAdapter.setDownMap(downMap);
            }


            baseActivity.debugError("downMap = " + downMap);
            // Adapter and horizontal layout manager are both in place before the scroll loop
            // below, which needs the layout manager to move the list.
            sourceRecyclerView.setAdapter(sourceAdapter);
            sourceRecyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
            sourceAdapter.setOnSelectPlayListener(new SourceAdapter.OnSelectPlayListener() {
                @Override
                public void onSelect(int position) {
                    // Taps within 2000 ms of the last accepted one are ignored. clickTime starts
                    // at 0, so the first tap always passes. Example: a tap accepted at t=10000
                    // drops a tap at t=11500, while one at t=12000 opens the player. The player is
                    // started for a result with request code 1 and gets the movie, the chosen
                    // entry, start-from 1 and the actor.
                    if (System.currentTimeMillis() - clickTime >= 2000) {
                        clickTime = System.currentTimeMillis();
                        Intent intent = new Intent(baseActivity, PlayVideoActivity.class);
                        intent.putExtra("movieInfo", movieInfo);
                        intent.putExtra("playData", playDatas.get(position));
                        intent.putExtra("extra_start_from", 1);
                        intent.putExtra("extraActor", actor);
                        baseActivity.cPlayHelp.startActivityForResult(intent, 1);
                    }
                }
            });


            // There is no break, so if several entries are flagged as playing, the list ends on
            // the last of them.
            for (int i = 0; i < playDatas.size(); i++) {
                if (playDatas.get(i).getIsPlaying() == 1) {
                    sourceRecyclerView.scrollToPosition(i);
                }
            }


            movieName.setText(movieInfo.getName());
            if (movieInfo.getPoint() > 0) {
                pointText.setText("" + movieInfo.getPoint());
                pointText.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
            } else {
                pointText.setText("暂无评分");
                pointText.setTextColor(baseActivity.getResources().getColor(R.color.movie_point_color));
            }

            movieDirectors.setText("导演：" + movieInfo.getDirectors());
            movieActors.setText("主演：" + movieInfo.getActors());
            descmovieActors.setText("主演：" + movieInfo.getActors());

            // When a play time is present the tag line shows it instead of the genre; the genre
            // always appears in the expanded description line.
            if (TextUtils.isEmpty(movieInfo.getPlaytime())) {
                movieTags.setText(" | " + "类型：" + movieInfo.getTag());
            } else {
                //如果有片长
                movieTags.setText(" | " + movieInfo.getPlaytime());
            }
            descmovieTags.setText("类型：" + movieInfo.getTag());
            movieSource.setVisibility(View.GONE);
            // Year 0 means unknown and gets a placeholder instead of a number.
            movieYears.setText("年份：" + (movieInfo.getYear() == 0 ? "不详" : movieInfo.getYear() + "年"));
            movieDesText.setText(movieInfo.getDescription());

            // Type 1 shows a non-empty mark in brackets as the play mode and hides the source row
            // when there is exactly one entry; its rows are 60 dp high.
            if (movieInfo.getType() == 1) {
                if (!TextUtils.isEmpty(movieInfo.getMark())) {
                    playModelText.setVisibility(View.VISIBLE);
                    playModelText.setText("[" + movieInfo.getMark() + "]");
                }
                if (playDatas.size() == 1) {
                    infoSourceLayout.setVisibility(View.GONE);
                } else {
                    infoSourceLayout.setVisibility(View.VISIBLE);
                }
                sourceRecyclerView.getLayoutParams().height = BitmapCondense.DIPtoPX(baseActivity, 60);
            } else if (movieInfo.getType() == 2 || movieInfo.getType() == 3) {
                int num = 0;
                try {
                    num = Integer.parseInt(movieInfo.getMark());
                } catch (Exception e) {
                    num = playDatas.size();
                }
                // Example: mark 12, is_end 0 and episode 16 give the updated-to-12 label followed
                // by the of-16 suffix. With is_end 1 the label reads 12 finished and no total is
                // appended.
                if (movieInfo.getIs_end() == 1) {
                    movieNum.setText(num + "集完");
                } else {
                    movieNum.setText("更新至" + num + "集");
                }

                if (movieInfo.getEpisode() > 0 && movieInfo.getIs_end() == 0) {
                    movieNum.setText(movieNum.getText() + "/共" + movieInfo.getEpisode() + "集");
                }
                // The full-list header repeats the same label.
                allMovieNum.setText(movieNum.getText());
                sourceRecyclerView.getLayoutParams().height = BitmapCondense.DIPtoPX(baseActivity, 40);
            } else if (movieInfo.getType() == 4) {
                sourceRecyclerView.getLayoutParams().height = BitmapCondense.DIPtoPX(baseActivity, 60);

                try {
                    if (movieInfo.getIs_end() == 1 && playDatas.size() > 0)
                        allMovieNum.setText("更新 " + playDatas.get(playDatas.size() - 1).getExtra().substring(0, 10));
                    else
                        allMovieNum.setText("更新 " + playDatas.get(0).getExtra().substring(0, 10));
                } catch (Exception e) {

                }
            }
            // Status handling runs after the type branches so it can override the source row
            // visibility they set.
            initStatus();
            movieNameLayout.setOnClickListener(mOnClickListener);
            movieFavImage.setOnClickListener(mOnClickListener);
            movieDownImage.setOnClickListener(mOnClickListener);
            moviePointImage.setOnClickListener(mOnClickListener);
            movieReportImage.setOnClickListener(mOnClickListener);
            allSourceBtn.setOnClickListener(mOnClickListener);
            tjBtn.setOnClickListener(mOnClickListener);
            canNotPlayLayout.setOnClickListener(mOnClickListener);
            // The share link is the dynamic config's share prefix with the movie id appended;
            // target type 1 and the source id tell the share menu which movie is shared.
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtkShare ttkShare = new TtkShare();
                    ttkShare.setMovieId(movieInfo.getId());
                    ttkShare.setTitle("我正在用《天天韩剧》看：" + movieInfo.getName());
                    ttkShare.setImageUrl(movieInfo.getPic());
                    ttkShare.setContent(movieInfo.getDescription());
                    ttkShare.setUrl(HanJuVodConfig.getDynamicConfig().getShare().getItem() + movieInfo.getId());
                    ShareMenu shareMenu = new ShareMenu(baseActivity);
                    ttkShare.setTarget_type(1);
                    ttkShare.setSourceId(movieInfo.getId());
                    ttkShare.setTarget_name(movieInfo.getName());
                    shareMenu.setTtkShare(ttkShare);
                    shareMenu.create();
                    shareMenu.show();
                }
            });
            // The soundtrack card is shown only when the movie has soundtrack info; tapping it
            // opens that info's screen, and its image uses the activity option built with argument
            // 10.
            if (movieInfo.getOstInfo() == null) {
                ostLayout.setVisibility(View.GONE);
            } else {
                final OSTInfo ostInfo = movieInfo.getOstInfo();
                ostLayout.setVisibility(View.VISIBLE);
                ostLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseActivity, OstInfoActivity.class);
                        intent.putExtra("extraOstInfo", ostInfo);
                        baseActivity.startActivity(intent);
                    }
                });
                loader.displayImage(ostInfo.getPic(), ostImage, baseActivity.application.imageOption(10));
                ostName.setText(ostInfo.getName());
                ostNum.setText("共" + ostInfo.getNum() + "首");
            }

            // Same favourite icon rule as in initFav.
            if (UserHelper.isLogin(baseActivity, false)) {
                movieFavImage.setImageResource(movieInfo.getIs_favorite() == 1 ? R.drawable.movie_fav_icon : R.drawable.user_fav_icon);
            } else {
                movieFavImage.setImageResource(favMovieModel.isExit(movieInfo.getId()) ? R.drawable.movie_fav_icon : R.drawable.user_fav_icon);
            }

            // The grid shows at most three recommendations while the counter shows the full list
            // size. For example, 7 items give three cells and a count of 7. Tapping a cell opens
            // that movie through the activity.
            if (tjLists != null && tjLists.size() > 0) {
                final List<MovieInfo> gridList = new ArrayList<>();
                int MAX_NUM = 3;
                if (tjLists.size() < MAX_NUM) {
                    MAX_NUM = tjLists.size();
                }
                for (int i = 0; i < MAX_NUM; i++) {
                    gridList.add(tjLists.get(i));
                }
                tjNum.setText("" + tjLists.size());
                MovieGridAdapter adapter = new MovieGridAdapter(baseActivity, gridList);
                adapter.setShowPoint(false);
                tjGridView.setAdapter(adapter);
                tjGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        baseActivity.goMovieInfo(gridList.get(position).getId());
                    }
                });
                tjBtn.setVisibility(View.VISIBLE);
            } else {
                tjBtn.setVisibility(View.GONE);
            }

            // Each disk entry is rendered by calling the list adapter's getView with no recycled
            // view and no parent, then added directly. The container is cleared first so repeated
            // calls do not stack rows.
            if (movieInfo.getDisk() == null || movieInfo.getDisk().size() == 0) {
                diskLayout.setVisibility(View.GONE);
            } else {

                BaiDuWpAdapter baiDuWpAdapter = new BaiDuWpAdapter(baseActivity, movieInfo.getDisk());
                baiduWpParent.removeAllViews();
                for (int i = 0; i < movieInfo.getDisk().size(); i++) {
                    baiduWpParent.addView(baiDuWpAdapter.getView(i, null, null));
                }
            }

            // The native ad is loaded only when checkInServer returns false; the container is
            // cleared before each load.
            if (!HanJuVodConfig.checkInServer()) {
                adParentLayout.removeAllViews();
                TTKVodAdManage ttkVodAdManage = new TTKVodAdManage(baseActivity);
                ttkVodAdManage.showNativiAd(adParentLayout, HanJuVodConfig.getAdConfig().getContent_primordial(), 0);
            }

            // The more button opens the clip list starting at index 0.
            gifMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goGifList(0);
                }
            });

        }

    }

    /**
     * Opens the clip list screen for this movie, starting at the given index.
     */
    private void goGifList(int position) {
        Intent intent = new Intent(baseActivity, MovieGifListActivity.class);
        intent.putExtra("extra_movie_id", movieInfo.getId());
        intent.putExtra("extraPosition", position);
        baseActivity.startActivity(intent);
    }

    /**
     * Status 1 enables download, shows the source row when there is more than one entry, and shows
     * the cannot-play feedback link. Status 3 hides download, score and source row, expands the
     * description and shows the formatted release time. Any other status disables download and
     * hides the source row and feedback link.
     */
    public void initStatus() {
        if (movieInfo.getStatus() == 1) {
            movieDownImage.setImageResource(R.drawable.movie_down_true_icon);
            movieDownImage.setEnabled(true);
            if (playDatas.size() > 1) {
                infoSourceLayout.setVisibility(View.VISIBLE);
            }
            canNotPlayLayout.setVisibility(View.VISIBLE);
        } else if (movieInfo.getStatus() == 3) {
            movieDownImage.setVisibility(View.GONE);
            moviePointImage.setVisibility(View.GONE);
            infoSourceLayout.setVisibility(View.GONE);
            desLayout.setVisibility(View.VISIBLE);
            movieInfoActionImage.setImageResource(R.drawable.movie_info_close);
            releaseTimeText.setText(ComputingTime.getInitTime("yyyy年MM月dd日首播", movieInfo.getRelease_time()));
            canNotPlayLayout.setVisibility(View.GONE);
        } else {
            movieDownImage.setImageResource(R.drawable.movie_down_false_icon);
            movieDownImage.setEnabled(false);
            infoSourceLayout.setVisibility(View.GONE);
            canNotPlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a map from episode number to download state for this movie. With no movie it returns
     * the current field unchanged, which may be null. When two rows share a number, the last one
     * read wins; a null result from the database gives an empty map.
     */
    public Map<Integer, Integer> selectDown() {
        Map<Integer, Integer> downMap;
        if (movieInfo == null) {
            return this.downMap;
        }
        if (cacheDownloadList == null) {
            DownLoadModel model = new DownLoadModel(baseActivity);
            cacheDownloadList = model.findAllByMovieId(movieInfo.getId());
        }
        downMap = new HashMap<>();
        if (cacheDownloadList != null) {
            for (Download download : cacheDownloadList) {
                downMap.put(download.getNum(), download.getState());
            }
        }

        return downMap;
    }

    /**
     * Posts a feedback message whose context JSON holds type 1 and the source id, together with
     * device model, OS and app version. On success it opens the feedback screen with showId set to
     * commTitleMy. If building the JSON fails, the partly filled object is sent anyway.
     */
    private void requestSendMessage(FeedbackMessage message, int sourceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 1);
            jsonObject.put("source_id", sourceId);
        } catch (Exception e) {
        }
        UserHttpManager.getInstance().sendFeedback2(ServiceImFragment.MODEL, ServiceImFragment.OS, HanJuVodConfig.version, new Gson().toJson(message.getMsg()), jsonObject.toString(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                Intent intent = new Intent(baseActivity, FeedBackActivity.class);
                intent.putExtra("showId", R.id.commTitleMy);
                baseActivity.startActivity(intent);
            }
        });
    }

    /**
     * Wraps a typed text in a feedback message stamped with the current time in whole seconds,
     * cast to int, and the current user id as sender.
     */
    private FeedbackMessage makeFeedbackMessage(int type, String msg) {
        FeedbackMessage.DetailMessage detailMessage = new FeedbackMessage.DetailMessage(type, msg);
        FeedbackMessage feedbackMessage = new FeedbackMessage();
        feedbackMessage.setMsg(detailMessage);
        feedbackMessage.setTime((int) (System.currentTimeMillis() / 1000));
        feedbackMessage.setFromuid(HanJuVodConfig.getUserId());
        return feedbackMessage;
    }

    /**
     * Rebuilds the actor card row from scratch. A null list hides the section, while an empty list
     * shows it with no cards. Each card and its ranking button carry the actor id as a tag, which
     * the click handlers read back to open the actor screen; the button also adds extraShowMission
     * 1.
     */
    private void addActors(final List<MovieInfo> lists) {
        if (lists == null) {
            actorInfoLayout.setVisibility(View.GONE);
        } else {
            actorInfoLayout.setVisibility(View.VISIBLE);
            actorListLayout.removeAllViews();
            DisplayImageOptions options = baseActivity.application.rountImageOption();
            for (int i = 0; i < lists.size(); i++) {
                View menuView = baseActivity.getLayoutView(R.layout.item_movie_idol_layout);
                ImageView image = (ImageView) menuView.findViewById(R.id.menuImage);
                TextView textView = (TextView) menuView.findViewById(R.id.menuTitle);
                TextView sortText = (TextView) menuView.findViewById(R.id.sortText);
                View missionBtn = menuView.findViewById(R.id.missionBtn);//打榜按钮
                TextView actorUpText = (TextView) menuView.findViewById(R.id.actorUpText);
                TextView startTitleText = (TextView) menuView.findViewById(R.id.startTitleText);
                ImageView idolIconImage = (ImageView) menuView.findViewById(R.id.idolIconImage);
                View startNumLayout = menuView.findViewById(R.id.startNumLayout);
                ImageLoader.getInstance().displayImage(lists.get(i).getPic(), image, options);
                textView.setText(lists.get(i).getName());
                menuView.setTag(lists.get(i).getId());
                sortText.setText(lists.get(i).getSort() + "");
                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseActivity, ActorScrollActivity.class);
                        intent.putExtra("extra_actor_id", (int) v.getTag());
                        baseActivity.startActivity(intent);
                    }
                });
                missionBtn.setTag(lists.get(i).getId());
                missionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //打榜
                        Intent intent = new Intent(baseActivity, ActorScrollActivity.class);
                        intent.putExtra("extra_actor_id", (int) view.getTag());
                        intent.putExtra("extraShowMission", 1);
                        baseActivity.startActivity(intent);
                    }
                });

                // An up count of 0 hides the counter, star row and rank and shows an unranked
                // label; otherwise the count is formatted by FindFragment.initNum.
                if (lists.get(i).getUp() == 0) {
                    startNumLayout.setVisibility(View.GONE);
                    actorUpText.setVisibility(View.GONE);
                    startTitleText.setText("未入榜");
                    sortText.setVisibility(View.GONE);
                } else {
                    startTitleText.setText("明星榜");
                    sortText.setVisibility(View.VISIBLE);
                    startNumLayout.setVisibility(View.VISIBLE);
                    actorUpText.setVisibility(View.VISIBLE);
                    actorUpText.setText(FindFragment.initNum(lists.get(i).getUp()));
                }
                // Followed actors get the filled icon and the highlight colour on their count.
                if (lists.get(i).getIs_follow() == 1) {
                    idolIconImage.setImageResource(R.drawable.idol_parse_icon_true);
                    actorUpText.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
                } else {
                    idolIconImage.setImageResource(R.drawable.idol_parse_icon);
                    actorUpText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
                }
                actorListLayout.addView(menuView);
            }
        }

    }

    /**
     * Shared click handler for the views wired in initData, dispatched on view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.canNotPlayLayout:
                    Intent feedIntent = new Intent(baseActivity, FeedBackActivity.class);
                    feedIntent.putExtra("showId", R.id.commTitleMy);
                    baseActivity.startActivity(feedIntent);
                    break;
                case R.id.movieNameLayout:
                    if (desLayout.getVisibility() == View.GONE) {
                        desLayout.setVisibility(View.VISIBLE);
                        movieInfoActionImage.setImageResource(R.drawable.movie_info_close);
                    } else {
                        desLayout.setVisibility(View.GONE);
                        movieInfoActionImage.setImageResource(R.drawable.movie_info_open);
                    }
                    break;

                // A 1000 ms lock: the flag is set, clickPlay runs, and a delayed task clears the
                // flag, so taps within that second are ignored.
                case R.id.playBtn:
                    if (!isClick) {
                        baseActivity.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClick = false;
                            }
                        }, 1000);
                        isClick = true;
                        baseActivity.clickPlay();
                    }
                    break;
                // Opens the download picker with all entries wrapped in IntentPlayData, the
                // current source id and the movie, sliding in from the top.
                case R.id.downBtn:
                    Intent intent1 = new Intent(baseActivity, SelectDownActivity.class);
                    IntentPlayData intentPlayData = new IntentPlayData();
                    intentPlayData.setPlayDatas(playDatas);
                    intent1.putExtra("playDatas", intentPlayData);
                    intent1.putExtra("playData_id", RequestPlayUtil.srouceId);
                    intent1.putExtra("movieInfo", movieInfo);
                    baseActivity.startActivity(intent1);
                    baseActivity.overridePendingTransition(R.anim.push_top_in, R.anim.anim_nochange);
                    break;
                case R.id.movieReportImage:
                    ReportDialog reportDialog = new ReportDialog.Builder(baseActivity).setMovieInfo(movieInfo).create();
                    reportDialog.show();
                    break;
                case R.id.allSourceBtn:
                    if (onShowSourceListener != null) {
                        onShowSourceListener.onShow(1);
                    }
                    break;
                // Movies the user has already scored only show a message; otherwise a guest leaves
                // here without a dialog, and a logged-in user gets the score dialog.
                case R.id.moviePointImage:
                    if (movieInfo.getIs_point() == 1) {
                        baseActivity.showMsg("您已经评过分了");
                    } else {
                        if (!UserHelper.isLogin(baseActivity, true))
                            return;
                        PointDialog pointDialog = new PointDialog.Builder(baseActivity).setMovieInfo(movieInfo).create();
                        pointDialog.show();
                    }
                    break;
                // Toggles favourite state. Logged-in users go through favorite, which updates the
                // views only after the server answers; guests change the local tables at once.
                case R.id.movieFavImage:
                    if (movieInfo == null) {
                        baseActivity.showMsg("movieInfo null");
                        return;
                    }
                    boolean login = UserHelper.isLogin(baseActivity, false);
                    boolean isExit = false;
                    if (login) {
                        isExit = movieInfo.getIs_favorite() == 1;
                    } else {
                        isExit = favMovieModel.isExit(movieInfo.getId());
                    }

                    // Both broadcasts carry type 1 for removed and 2 for added: the fav action
                    // also carries the movie, matching what TTKBroadcast reads, and infoFavAction
                    // carries only the type.
                    MovieInfoModel movieInfoModel = new MovieInfoModel(baseActivity);
                    Intent intent = new Intent("com.xiangyue.fav.action");
                    intent.putExtra("movieInfo", movieInfo);
                    Intent intent2 = new Intent("infoFavAction");
                    if (isExit) { // 如果存在
                        if (login) {
                            favorite(2);
                        } else {
                            // Guest removal deletes both the favourite row and the stored movie
                            // row for this id.
                            favMovieModel.delete(movieInfo.getId());
                            movieInfoModel.delete(movieInfo.getId());
                            movieFavImage.setImageResource(R.drawable.user_fav_icon);
                            favUnLoginAlertLayout.setVisibility(View.GONE);
                            baseActivity.showMsg("已取消追剧");
                            movieInfo.setIs_favorite(0);
                            intent.putExtra("type", 1);
                            intent2.putExtra("type", 1);
                            baseActivity.sendTTKBroadcast(intent);
                            baseActivity.sendTTKBroadcast(intent2);
                        }
                    } else {
                        if (login) {
                            favorite(1);
                        } else {
                            // Guest add stores the id with the current time in seconds plus the
                            // full movie, then shows the guest alert and hides it after 2000 ms.
                            FavMovie favMovie = new FavMovie();
                            favMovie.setMovieId(movieInfo.getId());
                            favMovie.setTime((int) (System.currentTimeMillis() / 1000));
                            favMovieModel.insert(favMovie);
                            movieInfoModel.insert(movieInfo);
                            movieFavImage.setImageResource(R.drawable.movie_fav_icon);
                            movieInfo.setIs_favorite(1);
                            favUnLoginAlertLayout.setVisibility(View.VISIBLE);
                            baseActivity.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    favUnLoginAlertLayout.setVisibility(View.GONE);
                                }
                            }, 2000);
                            intent.putExtra("type", 2);
                            intent2.putExtra("type", 2);
                            baseActivity.sendTTKBroadcast(intent);
                            baseActivity.sendTTKBroadcast(intent2);
                        }
                    }

                    break;
                case R.id.tjBtn:
                    if (onShowSourceListener != null) {
                        onShowSourceListener.onShowTjView();
                    }
                    break;
            }
        }
    };
    /**
     * Lock for the play button; set on click and cleared by the delayed task.
     */
    boolean isClick = false;
    /**
     * Time in ms of the last accepted source tap; 0 until the first.
     */
    long clickTime;

    /**
     * Sends favourite action ac to the server for this movie; the callers pass 1 to add and 2 to
     * remove. Views and is_favorite change only when the reply has s equal to 1; any other reply
     * shows the server's error text. Errors and disconnects leave everything as it was.
     */
    public void favorite(int ac) {
        MovieManage.getInstance().favoriteMovie(movieInfo.getId(), ac, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                FavData baseEntity = (FavData) response;
                if (baseEntity.getS() == 1) {
                    if (ac == 1) {
                        favAlertLayout.setVisibility(View.VISIBLE);
                        baseActivity.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                favAlertLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                        movieFavImage.setImageResource(R.drawable.movie_fav_icon);
                        // The reward message appears only when the reply marks this as the user's
                        // first favourite.
                        if (baseEntity.getD().getIsFirst_collect() == 1) {
                            baseActivity.showMsg("追剧成功，软妹值+1");
                        }
                        movieInfo.setIs_favorite(1);
                    } else {
                        movieFavImage.setImageResource(R.drawable.user_fav_icon);
                        baseActivity.showMsg("已取消追剧");
                        favAlertLayout.setVisibility(View.GONE);
                        movieInfo.setIs_favorite(0);
                    }
                    // The me tab reloads its "last update" line on its next show.
                    HanJuVodConfig.setBooleanByKey("updateUserFav", true);
                    Intent intent = new Intent("com.xiangyue.fav.action");
                    intent.putExtra("movieInfo", movieInfo);
                    // is_favorite plus 1 maps the new state onto the broadcast types: 0 becomes 1
                    // for removed, 1 becomes 2 for added.
                    intent.putExtra("type", movieInfo.getIs_favorite() + 1);
                    baseActivity.sendTTKBroadcast(intent);
                    Intent intent2 = new Intent("infoFavAction");
                    intent2.putExtra("type", movieInfo.getIs_favorite() + 1);
                    baseActivity.sendTTKBroadcast(intent2);
                } else {
                    baseActivity.showMsg(baseEntity.getErr_str());
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }
    List<MovieInfo> tjLists;

    /**
     * Keeps this view's icon and is_favorite in step with favourite changes broadcast for the same
     * movie id.
     */
    protected class TTKBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MovieInfo mInfo = (MovieInfo) intent.getSerializableExtra("movieInfo");
            int type = intent.getIntExtra("type", 0);// type:1 取消收藏 type:2 收藏
            // Broadcasts with no movie, a missing type (default 0) or another movie's id are
            // ignored.
            if (mInfo != null && type != 0 && movieInfo.getId() == mInfo.getId()) {
                movieFavImage.setImageResource(type == 2 ? R.drawable.movie_fav_icon : R.drawable.user_fav_icon);
                if (type == 2) {
                    movieInfo.setIs_favorite(1);
                } else {
                    movieInfo.setIs_favorite(0);
                    // On removal, the stored time key for this movie is also cleared from config.
                    HanJuVodConfig.removeKey(MovieInfo.getTimeKey(movieInfo.getId()));
                }
            }
        }
    }
}
