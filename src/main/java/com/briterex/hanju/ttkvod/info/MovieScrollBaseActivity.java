/*
 * Shows one movie's detail page: it reads a movie id and an optional source id from the launching
 * Intent, requests the movie's details, and fills the poster, a two-page ViewPager (info page and
 * tribe page), a recommendation grid and a play-source fragment once the reply arrives.
 * infoListener is the hub: it stores movieInfo and playDatas, asks for the user's favourite state,
 * and picks which PlayData is marked playing from watch history, the target source id or the list
 * order. It then hands everything to MovieScrollInfoView and a MovieInfoBaseFragment. clickPlay
 * repeats that choice at tap time, and requstPlaySource opens PlayVideoActivity for a result whose
 * returned id updates RequestPlayUtil.srouceId. A Timer rotates ad banners every ten seconds
 * through adHander until an ad is tapped or the activity is destroyed.
 */
package com.briterex.hanju.ttkvod.info;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.HomeCate;
import com.briterex.hanju.entity.MovieData;
import com.briterex.hanju.entity.MovieFavData;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.MoviePlayData.PlayData;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.tools.ChangeViewLight;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.MainActivity;
import com.briterex.hanju.ttkvod.home.AdClickListener;
import com.briterex.hanju.ttkvod.home.MovieGridAdapter;
import com.briterex.hanju.ttkvod.play.PlayHelp;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;
import com.briterex.hanju.ttkvod.tribe.EditTribeActivity;
import com.briterex.hanju.ttkvod.tribe.TribeFragment;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MovieScrollBaseActivity extends BaseActivity implements OnClickListener {
    public static final String EXTRA_MOVIE_ITEM_SOURCE = "sd4f5s1v1cbc56df45";
    /**
     * Request code passed to cPlayHelp.startActivityForResult; onActivityResult reads the returned
     * source id only for this code with RESULT_OK.
     */
    public final static int REQUEST_PLAY_VIDEO = 1;//请求播放
    public static final int REQ_CODE_LOGIN = 2;//请求登陆

    public static final String SOURCE_ID = "sourceId";
    public static final String MOVIE_ID = "movieId";
    /**
     * Read in infoListener only when the server status is not 1; a value of 1 then raises the
     * status to 1 unless the status is 3.
     */
    public static final String IS_CAN_PLAY = "isCanPlay";//是否可以播放 1:可以播放 0:不可往播放 默认为0
    public static final String INFO_FAV_ACTION = "infoFavAction";//当前的影片的收藏状态
    public static final String DURATION = "duration";
    public static final String POSITION = "position";
    public final static String EXTRA_ACTOR = "extraActor";

    ImageView imageAd;//广告

    TextView postNumText;//帖子数
    ImageView movieImage;
    ImageView playStatusImage;
    TextView playStatusText;
    ImageView movieImageTheme;//主题背景
    View sendBtn,playBtn;//发送 播放

    View recommendParentLayout;//推荐视频
    GridView recommendGridView;

    View fragmentParent;//视频源列表
    View appBarLayout;//appBarLayout 页面头部View

    ViewPager viewPager;
    View userMessageLayout, systemMessageLayout;
    View userMessageLine, systemMessageLine;
    TextView userMessageText, systemMessageText;

    View favAlertLayout, favUnLoginAlertLayout;//点击收藏效果
    ArrayList<Fragment> lists;

    MovieScrollInfoView infoView;
    MessageFragmentPagerAdapter pagerAdapter;
    MovieInfoFragment movieInfoFragment;
    TribeFragment tribeFragment;
    MovieInfo movieInfo;
    /**
     * Both default to 0 when the extra is missing; a targetSourceId of 0 means no preferred
     * source, while any other value overrides the source stored in watch history.
     */
    int movieId, targetSourceId;
    MovieInfoBaseFragment movieInfoBaseFragment;
    PlayHelp cPlayHelp;
    /**
     * Replaced wholesale by the server list in infoListener, and reversed in place for unfinished
     * type-4 movies.
     */
    List<MoviePlayData.PlayData> playDatas ;
    /**
     * Cleared and refilled on every detail reply; the recommendation grid adapter is built over
     * this same list.
     */
    List<MovieInfo> tjLists = new ArrayList<MovieInfo>();//电影推荐列表
    MovieGridAdapter movieGridAdapter;
    List<HomeCate> adLists;
    DisplayImageOptions options;
    PLookActor actor;
    Timer timer;//广告时间
    /**
     * Next index into adLists to show, advanced on the Timer's thread and wrapped back to 0 when
     * it reaches the list size.
     */
    int curAdIndex;
    /**
     * Static, so it is shared by every instance in the process: once an ad is tapped, detail pages
     * opened later also skip ads.
     */
    public static boolean isShowAd = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_scorll_base;
    }

    @Override
    protected void initialize() {
        playDatas = new ArrayList<>();
        // Missing extras read as 0, which findPlayData and the play-source choice treat as "none".
        movieId = getIntent().getIntExtra(MovieScrollBaseActivity.MOVIE_ID, 0);
        targetSourceId = getIntent().getIntExtra(SOURCE_ID, 0);
        cPlayHelp = new PlayHelp(that);
        // May be null; it is only forwarded to infoView and to the play Intent.
        actor = (PLookActor) getIntent().getSerializableExtra(EXTRA_ACTOR);
        debugError("actor = " + actor);
        lists = new ArrayList<Fragment>();
        options = application.imageOption();
    }

    private void roundAd() {
        // Each call makes a new Timer whose task runs at once (delay 0) and then every 10000 ms on
        // a background thread, so the view work is posted through adHander.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                debugError("变动 item = " + curAdIndex);
                // The check comes before sending, so with 3 ads the indices sent are 0, 1, 2, 0, 1
                // and so on.
                if (curAdIndex >= adLists.size()) {
                    curAdIndex = 0;
                }
                adHander.sendEmptyMessage(curAdIndex);
                curAdIndex++;
            }
        }, 0, 1000 * 10);
    }


    /**
     * msg.what carries the ad index; the Handler is created with the activity, so its messages run
     * on that thread rather than on the Timer's.
     */
    Handler adHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeCate homeCate = adLists.get(msg.what);
            // When the ad needs it, "&i=" plus the MD5 of the MAC address is appended; the
            // contains check stops it being appended again each cycle, because the same HomeCate
            // objects are reused.
            if (homeCate.getIs_need_mac() == 1) {
                String mac = "&i=" + RootFile.md5(HanJuVodConfig.getMacAddr(false));
                if (!String.valueOf(homeCate.getUrl()).contains(mac))
                    homeCate.setUrl(homeCate.getUrl() + mac);
            } else {
                homeCate.setUrl(homeCate.getUrl());
            }
            imageAd.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(homeCate.getIcon(), imageAd, application.imageOption());
            // A new click listener replaces the previous one on each rotation, so a tap opens the
            // ad that is currently shown.
            final AdClickListener adClickListener = new AdClickListener(that, homeCate);
            imageAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stops the rotation, clears the static isShowAd and hides the banner
                    // before passing the tap to AdClickListener.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    isShowAd = false;
                    imageAd.setVisibility(View.GONE);
                    adClickListener.onClick(v);
                }
            });

        }
    };

    @Override
    protected void initView() {
        // Any exception while reading the dynamic ad config is printed and ignored, which leaves
        // imageAd as the layout set it.
        try {
            imageAd = (ImageView) findViewById(R.id.imageAd);
            if (isShowAd) {
                adLists = HanJuVodConfig.getDynamicConfig().getAd().getMovie_item_ad();
                if (adLists == null || adLists.size() == 0) {
                    imageAd.setVisibility(View.GONE);
                } else {
                    // Rotation starts only when MainActivity.isShowImageAd is also true; otherwise
                    // no ad image is loaded.
                    if (MainActivity.isShowImageAd)
                        roundAd();
                }
            } else {
                imageAd.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        favAlertLayout = findViewById(R.id.favAlertLayout);
        favUnLoginAlertLayout = findViewById(R.id.favUnLoginAlertLayout);
        postNumText = (TextView) findViewById(R.id.postNumText);
        // A fragment found for pager page 0 or 1 is reused when it has the expected type, so the
        // lists stay in step with fragments the FragmentManager may already hold; otherwise a new
        // one is made.
        Fragment restored = restoredPage(R.id.viewPager, 0);
        movieInfoFragment = restored instanceof MovieInfoFragment ? (MovieInfoFragment) restored : new MovieInfoFragment();
        restored = restoredPage(R.id.viewPager, 1);
        tribeFragment = restored instanceof TribeFragment ? (TribeFragment) restored : new TribeFragment();
        tribeFragment.setMovieId(movieId);
        // Order matters: index 0 is the info page and index 1 the tribe page, as onPageSelected
        // and changePager assume.
        lists.add(movieInfoFragment);
        lists.add(tribeFragment);

        // Scroll callbacks from the tribe list: scrolling up hides the post button, and scrolling
        // down shows it again.
        OnScorllUpDown onScorllUpDown = new OnScorllUpDown() {
            @Override
            public void onUp() {
                if (sendBtn.getVisibility() == View.VISIBLE) {
                    sendBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onDown() {
                // The first onDown is swallowed and only sets isInit, so an initial callback does
                // not reveal sendBtn; isInit is never reset, so every later onDown can show it.
                if (!isInit) {
                    isInit = true;
                    return;
                }
                if (sendBtn.getVisibility() == View.GONE) {
                    debugError("sendBtn onDown");
                    sendBtn.setVisibility(View.VISIBLE);

                }
            }
        };


        tribeFragment.setOnScorllUpDown(onScorllUpDown);//设置滚动

        movieImage = (ImageView) findViewById(R.id.newMovieImage);
        playStatusImage = (ImageView) findViewById(R.id.playStatusImage);
        playStatusText = (TextView) findViewById(R.id.playStatusText);
        movieImageTheme = (ImageView) findViewById(R.id.movieImageTheme);
        sendBtn = findViewById(R.id.sendBtn);
        // Hidden at start; it becomes visible only when page 1 is selected or the tribe list
        // scrolls down.
        sendBtn.setVisibility(View.GONE);

        fragmentParent = findViewById(R.id.fragmentParent);
        // Tapping the source-list overlay closes it.
        fragmentParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentParent.setVisibility(View.GONE);
            }
        });

        recommendParentLayout = findViewById(R.id.recommendParentLayout);
        recommendParentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendParentLayout.setVisibility(View.GONE);
            }
        });


        recommendGridView = (GridView) findViewById(R.id.recommendGridView);
        recommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recommendParentLayout.setVisibility(View.GONE);
                // The adapter's item id is cast to int and passed to goMovieInfo after the grid
                // overlay is closed.
                goMovieInfo((int) id);
            }
        });

        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a login and a loaded movieInfo; EditTribeActivity receives the
                // movie id and name.
                if (UserHelper.isLogin(that, true)) {
                    if (movieInfo != null) {
                        Intent intent = new Intent(that, EditTribeActivity.class);
                        intent.putExtra("extraMovieId", movieId);
                        intent.putExtra("extraMovieName", movieInfo.getName());
                        startActivity(intent);
                    }
                }
            }
        });

        playBtn = findViewById(R.id.playBtn);
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movieInfo != null) {

                    // Debounce: isClick stays true for 1000 ms after a tap, so a second tap at 400
                    // ms is ignored and one at 1200 ms plays again.
                    if (isClick) {
                        return;
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClick = false;
                        }
                    }, 1000);

                    isClick = true;
                    clickPlay();
                }

            }
        });

        appBarLayout = findViewById(R.id.appBarLayout);
        // The adapter wraps the same two-element lists, so the pager has exactly two pages.
        pagerAdapter = new MessageFragmentPagerAdapter(getSupportFragmentManager(), lists);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        userMessageLayout = findViewById(R.id.userMessageLayout);
        userMessageLine = findViewById(R.id.userMessageLine);
        systemMessageLine = findViewById(R.id.systemMessageLine);
        systemMessageLayout = findViewById(R.id.systemMessageLayout);
        userMessageText = (TextView) findViewById(R.id.userMessageText);
        systemMessageText = (TextView) findViewById(R.id.systemMessageText);
        systemMessageLayout.setOnClickListener(this);
        userMessageLayout.setOnClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes; changePager also calls
                // setCurrentItem with the page that is already current.
                changePager(position == 0 ? R.id.userMessageLayout : R.id.systemMessageLayout);

                if (position == 1) {
                    debugError("sendBtn onPageSelected");
                    sendBtn.setVisibility(View.VISIBLE);
                    // tribeFragment.init is called each time page 1 is selected, not only the
                    // first time.
                    tribeFragment.init();
                } else {
                    sendBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        infoView = new MovieScrollInfoView(this);
        infoView.setFavAlertLayout(favAlertLayout);
        infoView.setFavUnLoginAlertLayout(favUnLoginAlertLayout);
        infoView.setOnShowSourceListener(new MovieScrollInfoView.OnShowSourceListener() {
            @Override
            public void onShow(int isShow) {
                // Ignored until the movie and a non-empty source list are loaded; otherwise each
                // call toggles the overlay and asks movieInfoBaseFragment to refresh for the
                // current RequestPlayUtil.srouceId.
                if (movieInfo == null || playDatas == null || playDatas.size() == 0) {
                    return;
                }
                if (fragmentParent.getVisibility() == View.GONE) {
                    fragmentParent.setVisibility(View.VISIBLE);
                } else {
                    fragmentParent.setVisibility(View.GONE);
                }
                movieInfoBaseFragment.invitalData(RequestPlayUtil.srouceId);
            }

            @Override
            public void onShowTjView() {
                recommendParentLayout.setVisibility(View.VISIBLE);
                // A new adapter is built on every show from the current tjLists, with points
                // hidden.
                movieGridAdapter = new MovieGridAdapter(that, tjLists);
                movieGridAdapter.setShowPoint(false);
                recommendGridView.setAdapter(movieGridAdapter);
            }
        });
        infoView.getInfoView();

        // The request starts last, after every view and listener used by infoListener has been set
        // up.
        requestMovieData();

    }

    //初始化海报
    public void initMovieImage() {
        // Darkens the theme background by -60 through ChangeViewLight before the poster is loaded
        // into it.
        ChangeViewLight.changeLight(movieImageTheme, -60);
        // The foreground poster loads 500 ms after the background copy; both use the same picture
        // URL.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(movieInfo.getPic(), movieImage, application.disPlayOption());
            }
        }, 500);
        ImageLoader.getInstance().displayImage(movieInfo.getPic(), movieImageTheme, application.disPlayOption());
        playBtn.setVisibility(View.VISIBLE);
        // Status 1 shows "click to play" and enables the button, 3 hides the button, and any other
        // value shows "taken down" with the button disabled; infoListener has already adjusted the
        // status.
        if (movieInfo.getStatus() == 1) {
            playStatusImage.setImageResource(R.drawable.status_play_icon);
            playStatusText.setText("点击播放");
            playBtn.setEnabled(true);
        } else if (movieInfo.getStatus() == 3) {
            playBtn.setVisibility(View.GONE);
        } else {
            playStatusImage.setImageResource(R.drawable.status_down_icon);
            playStatusText.setText("影片已下架");
            playBtn.setEnabled(false);
        }
    }

    /**
     * Adds the fragment when the container is empty and replaces the current one otherwise; commit
     * schedules the transaction rather than running it at once.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.fragmentcContent);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        if (null == f) {
            transaction.add(R.id.fragmentcContent, fragment);
        } else {
            transaction.replace(R.id.fragmentcContent, fragment);
        }
        transaction.commit();
    }


    public void requestMovieData() {
        // The reply, cached or live, goes to infoListener.
        MovieManage.getInstance().movieInfo(movieId, 0, infoListener);
    }

    /**
     * The user's state of the movie (favourite, rating, actors, gifs, posts), asked by infoListener
     * once movieInfo is set, so that it is copied into it.
     */
    public void requestMovieFav() {
        // Only replies with s == 1 are used: the post count label is hidden at 0 and shown
        // otherwise, sendBtn is hidden, and the fields are copied only if movieInfo is still set,
        // followed by infoView.initFav.
        MovieManage.getInstance().requestMovieInfoFav(movieId, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                MovieFavData response = (MovieFavData) data;
                if (response.getS() == 1) {
                    if (response.getD().getPost_num() == 0) {
                        postNumText.setVisibility(View.GONE);
                    } else {
                        postNumText.setVisibility(View.VISIBLE);
                    }
                    postNumText.setText(String.valueOf(response.getD().getPost_num()));

                    sendBtn.setVisibility(View.GONE);
                    if (movieInfo != null) {
                        movieInfo.setIs_favorite(response.getD().getIs_favorite());
                        movieInfo.setIs_point(response.getD().getIs_point());
                        movieInfo.setComm_num(response.getD().getComm_num());
                        movieInfo.setPoint(response.getD().getPoint());
                        movieInfo.setListActors(response.getD().getActors());
                        movieInfo.setPost_num(response.getD().getPost_num());
                        movieInfo.setGifList(response.getD().getGifList());

                        infoView.initFav();
                    }
                }
            }
        });


    }

    //电影详情接口回调
    OnHttpResponseListener infoListener = new OnHttpResponseListener() {
        public void onSucces(Object response, boolean isCache) {
            MovieData info = (MovieData) response;
            // When s is not 1, the server's error text is shown and nothing on the page is filled.
            if (info.getS() != 1) {
                showMsg(info.getErr_str());
                return;
            }
            movieInfo = info.getD().getInfo();
            movieInfo.setOstInfo(info.getD().getOst());
            movieInfo.setListActors(info.getD().getActors());
            movieInfo.setDisk(info.getD().getDisk());
            // The favourite request is fired before the status is adjusted; its reply writes into
            // this same movieInfo object.
            requestMovieFav();
            // Example: server status 2 with IS_CAN_PLAY 1 becomes 1 (playable); status 2 with the
            // extra missing stays 2; status 3 never changes.
            if (movieInfo.getStatus() != 1) {
                int isCanPlay = getIntent().getIntExtra(IS_CAN_PLAY, 0);
                if (isCanPlay == 1 && movieInfo.getStatus() != 3) {
                    movieInfo.setStatus(1);
                }
            } else {
                movieInfo.setStatus(1);
            }

            initMovieImage();
            // Types 2 and 3 get MoviePageFragment; every other type gets MovieFragment.
            if (movieInfo.getType() == 2 || movieInfo.getType() == 3) {
                movieInfoBaseFragment = new MoviePageFragment();
            } else {
                movieInfoBaseFragment = new MovieFragment();
            }

            // If reading the play data throws, a message is shown and the rest of the setup
            // (recommendations, infoView, fragment) is skipped.
            try {
                playDatas = info.getD().getPlay_data();
                movieInfo.setMoviePlayData(info.getD().getPlay_data());
            } catch (Exception e) {
                showMsg("获取播放列表失败");
                return;
            }
            PlayData pd = null;
            // A null or empty list is swapped for an empty one so later code can iterate it; pd
            // stays null and nothing is marked playing.
            if (playDatas == null || playDatas.size() == 0) {
                playDatas = new ArrayList<MoviePlayData.PlayData>();
            } else {
                HistoryModel historyModel = new HistoryModel(application, HanJuVodConfig.getUserId());
                History history = historyModel.select(movieId);
                // A history entry with a non-zero source wins, but a different non-zero
                // targetSourceId replaces it and resets the position to 0 on the in-memory
                // History, which this method does not save; pd is null if that id is not in the
                // list.
                if (history != null && history.getSource_id() != 0) {
                    if (history.getSource_id() != targetSourceId && targetSourceId != 0) {
                        history.setSource_id(targetSourceId);
                        history.setPosition(0);
                    }
                    pd = findPlayData(history.getSource_id());
                } else {
                    // Without history, a finished series (is_end 1) starts at the first entry and
                    // an unfinished one at the last, so with 10 entries index 9; a non-zero
                    // targetSourceId then overrides either choice.
                    if (movieInfo.getIs_end() == 1) {
                        pd = playDatas.get(0);
                    } else {
                        pd = playDatas.get(playDatas.size() - 1);
                    }

                    if (targetSourceId != 0) {
                        pd = findPlayData(targetSourceId);
                    }
                }
                // The chosen source is marked playing and its id is published through the static
                // RequestPlayUtil.srouceId, which onShow and onActivityResult also use.
                if (pd != null) {
                    pd.setIsPlaying(1);
                    RequestPlayUtil.srouceId = pd.getId();
                    for (PlayData p : playDatas) {
                        if (p.getId() == pd.getId()) {
                            p.setIsPlaying(1);
                            break;
                        }
                    }
                }
            }
            tjLists.clear();
            if (info.getD().getRecommend() != null)
                tjLists.addAll(info.getD().getRecommend());

            infoView.setDatas(movieInfo, playDatas, tjLists);
            infoView.setActor(actor);
            infoView.initData();

            movieInfoFragment.setInfoView(infoView.getInfoView());

            movieInfoBaseFragment.setActivity(MovieScrollBaseActivity.this);

            // Unfinished type-4 movies are reversed in place, so entries 1..10 reach the fragment
            // as 10..1; pd was chosen by id before this, so the selection does not move.
            if (movieInfo.getType() == 4 && movieInfo.getIs_end() == 0) {
                Collections.reverse(playDatas);
            }
            movieInfoBaseFragment.setMovieInfo(movieInfo, playDatas, 0);
            // setPlayId is called only when a source was chosen.
            if (pd != null)
                movieInfoBaseFragment.setPlayId(pd.getId());
            addFragment(movieInfoBaseFragment);
        }

        // Errors and lost connections are ignored, so the page stays without movie data.
        public void onError(String err) {
        }

        public void onNetDisconnect() {
        }
    };

    public PlayData findPlayData(int id) {
        // Returns null for a null list, an id of 0, or no match; otherwise the first entry with
        // that id.
        if (playDatas == null || id == 0) {
            return null;
        }
        for (PlayData pd : playDatas) {
            if (id == pd.getId()) {
                return pd;
            }
        }
        return null;
    }

    /**
     * Re-reads history at tap time. Without history, types 4 and 1 start at index 0 (for an
     * unfinished type 4 that is the former last entry, after the reversal), other types follow
     * is_end, and a non-zero targetSourceId overrides.
     */
    public void clickPlay() {
        if (playDatas == null || playDatas.size() == 0) {
            return;
        }
        HistoryModel historyModel = new HistoryModel(application, HanJuVodConfig.getUserId());
        History history = historyModel.select(movieId);
        PlayData pd = null;
        if (history == null) {
            if (movieInfo.getType() == 4 || movieInfo.getType() == 1) {
                pd = playDatas.get(0);
            } else {
                if (movieInfo.getIs_end() == 1) {
                    pd = playDatas.get(0);
                } else {
                    pd = playDatas.get(playDatas.size() - 1);
                }
            }
            if (targetSourceId != 0) {
                pd = findPlayData(targetSourceId);
            }
        } else {
            if (history.getSource_id() != targetSourceId && targetSourceId != 0) {
                history.setSource_id(targetSourceId);
                history.setPosition(0);
            }
            pd = findPlayData(history.getSource_id());
        }

        // When the chosen id is not in the list, for example a stale history source, that history
        // row is deleted and the first entry is played instead; the list is non-empty here, so pd
        // is then set.
        if (pd == null) {
            if (history != null) {
                historyModel.delete(history.getId(), history.getHis_type());
            }
            pd = playDatas.get(0);
        }
        if (pd != null) {
            pd.setIsPlaying(1);
            RequestPlayUtil.srouceId = pd.getId();
        }
        if (pd != null)
            requstPlaySource(pd);
    }

    public void finish() {
        // Below API 11, when the page was opened with FLAG_OTHERS_APP_INVOKE, MainActivity is
        // opened on the index tab before finishing.
        if (Build.VERSION.SDK_INT < 11 && getIntent().getBooleanExtra("FLAG_OTHERS_APP_INVOKE", false)) {
            application.setMenuId(R.id.indexRadio);
            goTargetActivity(MainActivity.class);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (infoView != null) infoView.onDestory();
        // Cancelling the Timer here stops the task from posting ad messages after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cPlayHelp.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (infoView != null) infoView.onResume();
        super.onResume();
    }


    /**
     * Serves a fixed fragment list by position; titles are empty because the tabs are separate
     * views handled by changePager.
     */
    public class MessageFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<? extends Fragment> list;

        public MessageFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to tribeFragment, whatever the request code.
        if (tribeFragment != null) {
            tribeFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_PLAY_VIDEO && resultCode == RESULT_OK) {
            // Stores the source id the player returns, or 0 if the extra is missing.
            RequestPlayUtil.srouceId = data.getIntExtra("DG4DF5SGD5631XCB", 0);
        }


    }


    /**
     * isInit swallows the first scroll-down callback; isClick is the one-second play-button
     * debounce.
     */
    boolean isInit = false, isClick = false;

    /**
     * 点击播放源 转跳到播放页面
     *
     * @param source
     */
    public void requstPlaySource(MoviePlayData.PlayData source) {
        // Closes the source overlay and sends movieInfo, the chosen source, a start-from value of
        // 1 and the actor to the player, launched through cPlayHelp with REQUEST_PLAY_VIDEO.
        fragmentParent.setVisibility(View.GONE);
        Intent intent = new Intent(that, PlayVideoActivity.class);
        intent.putExtra("movieInfo", movieInfo);
        intent.putExtra("playData", source);
        intent.putExtra("extra_start_from", 1);
        intent.putExtra(MovieScrollBaseActivity.EXTRA_ACTOR, actor);
        cPlayHelp.startActivityForResult(intent, REQUEST_PLAY_VIDEO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userMessageLayout:
            case R.id.systemMessageLayout:
                // The first tap on the tribe tab switches to it and sets isDouble for 500 ms; a
                // second tap at 300 ms scrolls the tribe list to the top, while one at 700 ms just
                // switches again.
                if (v.getId() == R.id.systemMessageLayout) {
                    if (!isDouble) {
                        changePager(v.getId());
                        isDouble = true;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isDouble = false;
                            }
                        }, 500);
                    } else {
                        tribeFragment.scrollToTop();
                    }
                } else {
                    changePager(v.getId());
                }
        }
    }

    boolean isDouble = false;

    /**
     * Both tabs are reset to unselected first, then one is highlighted; any id other than
     * userMessageLayout selects page 1.
     */
    private void changePager(int id) {
        userMessageText.setTextColor(getResources().getColor(R.color.text_deep_content));
        userMessageLine.setVisibility(View.INVISIBLE);
        systemMessageText.setTextColor(getResources().getColor(R.color.text_deep_content));
        systemMessageLine.setVisibility(View.INVISIBLE);

        if (id == R.id.userMessageLayout) {
            userMessageText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            userMessageLine.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(0);
        } else {
            systemMessageText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            systemMessageLine.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(1);
        }
    }


    /**
     * Implemented in initView and handed to tribeFragment to report scroll direction.
     */
    public interface OnScorllUpDown {
        void onUp();

        void onDown();
    }
}
