/*
 * Builds and drives the header of a discovery list: a looping image carousel with indicator dots,
 * a rank row for stars, a disk search entry and two ad cards. The constructor looks up the views
 * and sizes the carousel. initMenu then fills everything from discoryData and calls initPager.
 * initPager rebuilds the carousel pages from pageList, padding each end with one extra page so the
 * last and first items wrap around. A Timer thread posts to mHandler every three seconds to move
 * the pager on the main thread. GuidePageChangeListener maps the padding positions back to real
 * pages and keeps timerIndex and the dots in step.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.HomePageAdManage;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AttachInfo;
import com.briterex.hanju.entity.DiscoryData;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.services.BDUpdateService;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.baiduWp.WpSearchActivity;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.tribe.TribeAbsHolder;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.user.actor.FavActorListActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.ttkvod.web.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindHeadHolder extends TribeAbsHolder {

    TextView sortText;
    TextView sortStartText, diskTitle;

    //用于展示列表
    List<View> pageViews;
    List<MovieInfo> pageList;
    HomeMoviePagerAdapter mHomeMoviePagerAdapter;

    LinearLayout moviePagerGroup;
    ImageView[] mGuideImageViews;
    ImageView mGuideCurSelect;
    int currentIndex;
    ImageView startImage;
    DiscoryData discoryData;
    View startLayout, idolMoreLayout, diskLayout, newsMoreBatch;
    BaseActivity baseActivity;
    ViewPager  moviePager;
    View pagerParentLayout;
    View adLayout1, adLayout2;
    TextView adTitle1, adTitle2;
    TextView adDes1, adDes2;
    ImageView adImage1, adImage2;
    //广点通 -信息流   在线上才显示
    List<NativeADDataRef> nativeViews = new ArrayList<>();
    /**
     * Express ad views from the ad loader. initPager uses only the first one, for items whose
     * isNativeAd is 2.
     */
    List<NativeExpressADView> nativeExpressViews = new ArrayList<>();
    /**
     * Recreated by each initPager that has more than one item. Any earlier timer is cancelled
     * first so that only one ticks at a time.
     */
    Timer timer;
    int timerIndex = 0;
    /**
     * Both flags are read on the timer thread. isNextTime skips exactly one tick and is then
     * cleared, so a later tick advances again.
     */
    boolean isAutoSroll = true;
    boolean isNextTime = false;
    /**
     * Handler() binds to the looper of the thread that builds the holder, so page changes posted
     * from the Timer thread run there. Pager positions are 0 for the copy of the last item,
     * 1..size for real items and size+1 for the copy of the first. Going past the real items wraps
     * straight to 1 without animation. With 3 items, timerIndex 3 becomes 4, which is at least 4,
     * so it resets to 1.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            timerIndex++;
            if(timerIndex >= pageList.size() + 1){
                timerIndex = 1;
            }
            moviePager.setCurrentItem(timerIndex,false);
        }
    };
    public FindHeadHolder(View v, BaseActivity baseActivity, DiscoryData discoryData) {
        super(v);
        this.baseActivity = baseActivity;
        this.convertView = v;
        this.discoryData = discoryData;
        diskTitle = convertView.findViewById(R.id.diskTitle);
        adLayout1 = convertView.findViewById(R.id.adLayout1);
        adLayout2 = convertView.findViewById(R.id.adLayout2);
        adTitle1 = convertView.findViewById(R.id.adTitle1);
        adTitle2 = convertView.findViewById(R.id.adTitle2);
        adDes1 = convertView.findViewById(R.id.adDes1);
        adDes2 = convertView.findViewById(R.id.adDes2);
        adImage1 = convertView.findViewById(R.id.adImage1);
        adImage2 = convertView.findViewById(R.id.adImage2);



        startImage =convertView.findViewById(R.id.startImage);


        moviePager = convertView.findViewById(R.id.viewPager);

        sortStartText = convertView.findViewById(R.id.sortStartText);
        sortText = convertView.findViewById(R.id.sortText);
        startLayout = convertView.findViewById(R.id.startLayout);
        idolMoreLayout = convertView.findViewById(R.id.idolMoreLayout);
        diskLayout = convertView.findViewById(R.id.diskLayout);
        newsMoreBatch = convertView.findViewById(R.id.newsMoreBatch);
        pagerParentLayout = convertView.findViewById(R.id.pagerParentLayout);


        pageViews = new ArrayList<View>();
        pageList = new ArrayList<MovieInfo>();
        // The carousel is 16:9 over the screen width less 20dp. Division happens before
        // multiplication, so 1020 px gives 1020 / 16 = 63, times 9 = 567.
        DisplayMetrics metric = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels - BitmapCondense.DIPtoPX(baseActivity, 20);
        pagerParentLayout.getLayoutParams().height = width / 16 * 9;

        moviePager = convertView.findViewById(R.id.viewPager);
        moviePagerGroup = convertView.findViewById(R.id.pagerGroup);

        // The adapter is built over pageViews. initPager clears and refills that same list and
        // then notifies the adapter.
        mHomeMoviePagerAdapter = new HomeMoviePagerAdapter(pageViews);

        moviePager.setAdapter(mHomeMoviePagerAdapter);
        moviePager.setOnPageChangeListener(new GuidePageChangeListener());
        // Keeps three pages on each side alive. This lets the jump from a padding page to its real
        // twin happen without rebuilding the neighbours.
        moviePager.setOffscreenPageLimit(3);
        moviePager.setPageMargin(BitmapCondense.DIPtoPX(baseActivity, 10));
    }

    /**
     * The data of the latest load: the adapter hands it over before each bind, so a refresh or a
     * login shows fresh values.
     */
    public void setDiscoryData(DiscoryData discoryData) {
        this.discoryData = discoryData;
    }

    /**
     * Fills the whole header from discoryData and must run after the constructor. Each call
     * replaces pageList and rebuilds the pager, so calling it again after setDiscoryData refreshes
     * the carousel.
     */
    public void initMenu() {
        // The focus-map ad loads only when checkInServer is false. Its callback runs later and
        // changes whatever pageList holds at that time.
        if(!HanJuVodConfig.checkInServer()){
            baseActivity.debugError("initMenu");
            HomePageAdManage adManage = new HomePageAdManage(baseActivity, HanJuVodConfig.getAdConfig().getDiscovery_focus_map());
            adManage.setOnLoadModelSuccListener(new HomePageAdManage.OnLoadModelSuccListener() {
                @Override
                public void onSucc(List<NativeExpressADView> expressViews, List<MovieInfo> info) {
                    baseActivity.debugError("initMenu onSucc");
                    nativeExpressViews.clear();
                    nativeExpressViews.addAll(expressViews);
                    // Puts the ad item second when there is more than one item, so the first real
                    // page stays a regular item. Otherwise the ad is appended. It then rebuilds
                    // the pager with the new item.
                    if (pageList.size() > 1) {
                        pageList.add(1, info.get(0));
                    }else{
                        pageList.add(info.get(0));
                    }
                    initPager();
                }
            });
            adManage.load();
        }
        // The chain of getters may hold nulls, and an exception while showing the followed star's
        // rank is only logged. The rest of initMenu still runs.
        try{
            if (UserHelper.isLogin(baseActivity, false)) {
                sortText.setText("NO." + discoryData.getD().getTop2().getMyFollowStar().getSort() + discoryData.getD().getTop2().getMyFollowStar().getName());
            } else {
                sortText.setText("登录可查看");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(StartRankActivity.class);
            }
        });
        idolMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is called with true here and with false above. The list opens only when
                // it reports a logged-in user.
                if (UserHelper.isLogin(baseActivity, true))
                    baseActivity.goTargetActivity(FavActorListActivity.class);
            }
        });
        diskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(WpSearchActivity.class);
            }
        });

        newsMoreBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goNewsList(1);
            }
        });


        // These calls are not inside the try block, so a missing star top list throws out of
        // initMenu before the pager is filled.
        PLookActor pLookActor = discoryData.getD().getTop2().getStarTopList();
        ImageLoader.getInstance().displayImage(pLookActor.getPic(), startImage, baseActivity.application.headOption());
        sortStartText.setText("NO." + pLookActor.getSort() + pLookActor.getName());


        // The items are replaced, not merged, so a repeated initMenu does not pile up duplicates.
        pageList.clear();
        pageList.addAll(discoryData.getD().getTop());

        initPager();

        // The disk title and ad cards are filled only when top3 exists. Each card needs its own
        // index in the ad list: one ad fills only the first card, and the second card keeps its
        // earlier text and listener.
        DiscoryData.Top3 top3=discoryData.getD().getTop3();
        if(top3!=null){
            diskTitle.setText(top3.getDisk().getName()+"["+top3.getDisk().getMark()+"]");
            if(top3.getAd()!=null){
                if(top3.getAd().size()>0){
                    adTitle1.setText(((MovieInfo) top3.getAd().get(0)).getName());
                    adDes1.setText(((MovieInfo) top3.getAd().get(0)).getDescription());
                    ImageLoader.getInstance().displayImage(((MovieInfo) top3.getAd().get(0)).getPic(),adImage1, baseActivity.application.imageOption(10));
                    adLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.goWeb(((MovieInfo) top3.getAd().get(0)).getAd_url());
                        }
                    });
                }
                if(top3.getAd().size()>1){
                    adTitle2.setText(((MovieInfo) top3.getAd().get(1)).getName());
                    adDes2.setText(((MovieInfo) top3.getAd().get(1)).getDescription());
                    ImageLoader.getInstance().displayImage(((MovieInfo) top3.getAd().get(1)).getPic(),adImage2, baseActivity.application.imageOption(10));
                    adLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.goWeb(((MovieInfo) top3.getAd().get(1)).getAd_url());
                        }
                    });
                }
              }

        }
    }

    /**
     * Rebuilds the pages, the dots and the auto-scroll timer from pageList. It resets currentIndex
     * and then shows pager position 1, the first real item.
     */
    public void initPager() {
        moviePagerGroup.removeAllViews();
        pageViews.clear();
        currentIndex = 0;
        // With no items there are no pages, no dots and no timer. The dot array is empty, so the
        // page listener's loop does nothing.
        if (pageList.isEmpty()) {
            mGuideImageViews = new ImageView[0];
            moviePagerGroup.setVisibility(View.GONE);
            mHomeMoviePagerAdapter.notifyDataSetChanged();
            if(timer!=null){
                timer.cancel();
                timer = null;
            }
            return;
        }
        // 首尾各补一页，用于循环滚动
        List<MovieInfo> tempList = new ArrayList<MovieInfo>();
        // With [A, B, C] the pages become [C, A, B, C, A], positions 0 to 4. Real items sit at 1
        // to 3, and the two ends are what the page listener jumps away from.
        tempList.add(pageList.get(pageList.size() - 1));
        tempList.addAll(pageList);
        tempList.add(pageList.get(0));
        for (int i = 0; i < tempList.size(); i++) {
            // An isNativeAd of 1 takes its ad data from nativeViews at the item's ad index.
            // Exposure is reported when the page is built, not when it is scrolled into view.
            if(tempList.get(i).getIsNativeAd()==1){
                NativeADDataRef nativeADDataRef = nativeViews.get(tempList.get(i).getAdIndex());
                View nativeLayout = baseActivity.getLayoutView(R.layout.home_page_native_ad);
                ImageView iv = nativeLayout.findViewById(R.id.native_main_image);
                View titleLayout = nativeLayout.findViewById(R.id.titleLayout);

                titleLayout.setVisibility(View.VISIBLE);
                View adImageLayout = nativeLayout.findViewById(R.id.adImageLayout);
                TextView movieName = nativeLayout.findViewById(R.id.movieName);
                String title = nativeADDataRef.getTitle();
                movieName.setText(title);
                DisplayMetrics metric = new DisplayMetrics();
                baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels - BitmapCondense.DIPtoPX(baseActivity, 20);
                adImageLayout.getLayoutParams().height = width / 16 * 9;
                ImageLoader.getInstance().displayImage(nativeADDataRef.getImgUrl(), iv, baseActivity.application.imageOption(10));
                nativeADDataRef.onExposured(nativeLayout);
                nativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeADDataRef.onClicked(nativeLayout);
                    }
                });
                nativeLayout.setVisibility(View.VISIBLE);
                pageViews.add(nativeLayout);
            }else if(tempList.get(i).getIsNativeAd()==2){
                NativeExpressADView nativeExpressADView = nativeExpressViews.get(0);
                pageViews.add(nativeExpressADView);
                nativeExpressADView.render();
            } else {
                // Regular item: the image carries its MovieInfo as a tag, and the click listener
                // reads the item back from that tag.
                View inflate = baseActivity.getLayoutView(R.layout.view_pager_item_image);
                View nameLayout = inflate.findViewById(R.id.homePagerNameLayout);
                nameLayout.setVisibility(View.GONE);
                ImageView iv = inflate.findViewById(R.id.imageView);
                ImageLoader.getInstance().displayImage(tempList.get(i).getPic(), iv, baseActivity.application.imageOption(10));
                iv.setTag(tempList.get(i));
                View adImageLayout = inflate.findViewById(R.id.adImageLayout);
                DisplayMetrics metric = new DisplayMetrics();
                baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels - BitmapCondense.DIPtoPX(baseActivity, 20);
                adImageLayout.getLayoutParams().height = width / 16 * 9;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovieInfo temp = (MovieInfo) v.getTag();
                        // Type 1 is an app or web ad, 0 a movie, 2 a topic, 3 an OST, 4 an MV and
                        // 5 an actor. Any other type does nothing on click.
                        if (temp.getType() == 1) {
                            // A download ad launches the app when its package is installed.
                            // Otherwise it asks BDUpdateService to download it with a notification
                            // shown. A non-download ad opens its URL in WebActivity.
                            if (temp.getIs_download() == 1) {
                                if (ShareMenu.isInstalled(baseActivity, temp.getPackage_name())) {
                                    Intent LaunchIntent = baseActivity.getPackageManager().getLaunchIntentForPackage(temp.getPackage_name());
                                    baseActivity.startActivity(LaunchIntent);
                                } else {
                                    AttachInfo attachInfo = new AttachInfo();
                                    attachInfo.setIscheck(1);
                                    attachInfo.setPackageName(temp.getPackage_name());
                                    attachInfo.setAppurl(temp.getAd_url());
                                    attachInfo.setAppname(temp.getApp_name());
                                    ArrayList<AttachInfo> curList = new ArrayList<AttachInfo>();
                                    curList.add(attachInfo);
                                    Intent intent = new Intent(baseActivity, BDUpdateService.class);
                                    intent.setAction("com.briterex.hanju.download_download_attach_app");
                                    intent.putExtra("attach_infos", curList);
                                    intent.putExtra("attach_show_notification", true);
                                    baseActivity.startService(intent);
                                }
                            } else {
                                Intent intent = new Intent(baseActivity, WebActivity.class);
                                intent.putExtra("url", temp.getAd_url());
                                baseActivity.startActivity(intent);
                            }
                        } else if (temp.getType() == 0) {
                            baseActivity.goMovieInfo(temp.getId());
                        } else if (temp.getType() == 2) {
                            Intent intent = new Intent(baseActivity, HTopicDetailActivity.class);
                            intent.putExtra("topic_id", temp.getId());
                            intent.putExtra("topic_title", temp.getName());
                            baseActivity.startActivity(intent);
                        } else if (temp.getType() == 3) {
                            Intent intent = new Intent(baseActivity, OstInfoActivity.class);
                            intent.putExtra("extraOstId", temp.getId());
                            baseActivity.startActivity(intent);
                        } else if (temp.getType() == 4) {
                            MvInfo mvInfo = new MvInfo();
                            mvInfo.setId(temp.getId());
                            baseActivity.goMvInfo(mvInfo);
                        } else if (temp.getType() == 5) {
                            Intent intent = new Intent(baseActivity, ActorScrollActivity.class);
                            intent.putExtra("extra_actor_id", temp.getId());
                            baseActivity.startActivity(intent);
                        }
                    }
                });
                pageViews.add(inflate);
            }
        }
        // There is one dot per real item, not per padded page. The first dot starts selected to
        // match position 1. Sizes are in pixels: 24 by 8 with a 10-pixel gap on the right.
        mGuideImageViews = new ImageView[pageList.size()];
        for (int i = 0; i < pageList.size(); i++) {

            LinearLayout.LayoutParams rl;
            mGuideCurSelect = new ImageView(baseActivity);
            int width = 24, height = 8;
            rl = new LinearLayout.LayoutParams(width, height);
            rl.setMargins(0, 0, 10, 0);
            mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
            mGuideImageViews[i] = mGuideCurSelect;
            if (i == 0) {
                mGuideImageViews[i].setBackgroundResource(R.drawable.find_guide_select_true);
            } else {
                mGuideImageViews[i].setBackgroundResource(R.drawable.find_guide_select_false);
            }
            mGuideCurSelect.setLayoutParams(rl);
            moviePagerGroup.addView(mGuideImageViews[i]);
        }
        // A single item needs no dots and, below, no timer, though its two padding pages can still
        // be swiped to.
        if (pageList.size() <= 1) {
            moviePagerGroup.setVisibility(View.GONE);
        } else {
            moviePagerGroup.setVisibility(View.VISIBLE);
        }

        mHomeMoviePagerAdapter.notifyDataSetChanged();
        moviePager.setCurrentItem(1);
        // 创建一个Timer
        if (pageList.size() > 1) {
            if(timer!=null){
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            // The timer fires first after three seconds and then every three seconds. The task
            // only posts a message, because the pager must be changed on the handler's thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Once the screen is left, the task ends and lets go of the holder and the
                    // activity.
                    if (baseActivity.isFinishing()) {
                        cancel();
                    } else if (isAutoSroll) {
                        if (isNextTime) {
                            isNextTime = false;
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }
            }, 3000, 3000);
        }else {
            if(timer!=null){
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Turns a selected pager position into a real item. This keeps the carousel endless and the
     * dots and timer in line with what is shown.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            int actionIndex = arg0;
            try {
                // Position 0 shows the copy of the last item, so it maps to size. Position size+1
                // shows the copy of the first, so it maps to 1. With 3 items, landing on 4 gives
                // actionIndex 1 and currentIndex 0, then jumps to position 1.
                if (arg0 == 0) {
                    actionIndex = pageList.size();
                } else if (arg0 == pageList.size() + 1) {
                    actionIndex = 1;
                }
                // currentIndex is the zero-based dot index. timerIndex is the shown pager position,
                // so the next tick moves one page on.
                currentIndex = actionIndex - 1;
                timerIndex = actionIndex;
                // The selected dot is set on every pass, and every other dot is cleared, so
                // exactly one dot ends up highlighted.
                for (int i = 0; i < mGuideImageViews.length; i++) {
                    mGuideImageViews[currentIndex].setBackgroundResource(R.drawable.find_guide_select_true);
                    if (currentIndex != i) {
                        mGuideImageViews[i].setBackgroundResource(R.drawable.find_guide_select_false);
                    }
                }
                // A jump happens only when a padding page was selected. The jump selects a real
                // page, whose callback then maps to itself and stops.
                if (arg0 != actionIndex) {
                    moviePager.setCurrentItem(actionIndex,false);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
