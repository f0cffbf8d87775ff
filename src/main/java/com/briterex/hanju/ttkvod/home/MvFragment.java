/*
 * Shows a paged MV list under a banner header and a row of three sort tabs. Each load goes through
 * requestEmit, which asks OSTHttpManage for the current page and order. A successful response is
 * packed two items per row by initList, and initPager rebuilds the banner from it. The shared
 * fields flag and page record which gesture started the load, so the response can close the right
 * spinner and undo a failed page step. A Timer posts to mHandler every three seconds to advance
 * the banner, and touches on the pager pause it through isAutoSroll and isNextTime.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.entity.AttachInfo;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.MvList;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.services.BDUpdateService;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.web.WebActivity;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MvFragment extends BaseFragment {

    RefreshListView listView;
    MvAdapter adapter;
    /**
     * 1-based page sent to the server. Load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    int page = 1;
    View headView;
    /**
     * Records which gesture started the current request: 0 for the first load or a tab switch, 1
     * for pull-to-refresh, 2 for load-more. The callbacks use it to pick which spinner to close.
     */
    int flag = 0;
    /**
     * Adapter rows, each a list of one or two MvInfo built by initList.
     */
    List<List<MvInfo>> lists;
    LinearLayout mvPagerGroup;
    ImageView titleIcon;//分类Icon
    TextView titleText;//分类标题
    ViewPager viewPager;
    /**
     * Banner items from the last successful response. pageViews holds one ImageView per entry, in
     * the same order.
     */
    List<MovieInfo> pageList;
    List<View> pageViews;
    RelativeLayout pagerParentLayout;
    HomeMoviePagerAdapter mHomeMoviePagerAdapter;
    DisplayImageOptions mPagerImageOptions;
    int currentIndex;
    ImageView[] mGuideImageViews;
    ImageView mGuideCurSelect;//左下角的点图片
    TextView topMvName;
    LinearLayout menuLayout;
    /**
     * Index of the selected tab in tags, sent to the server as the sort order.
     */
    int order = 0;
    String[] tags = new String[]{"最新","最热","排行"};
    TextView tempMenuTitle;
    /**
     * Page the auto-scroll moves on from. onPageSelected keeps it in step with manual swipes.
     */
    int timerIndex =0;
    Timer timer;
    /**
     * Cleared while a finger is down on the pager, so timer ticks do nothing.
     */
    boolean isAutoSroll =true;
    /**
     * Set when the finger lifts, so the next tick is skipped and the user gets a full period
     * before the banner moves.
     */
    boolean isNextTime = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mv;
    }

    @Override
    protected void initialize() {
        // These lists are created before initView so that the adapters can hold these same
        // instances. Later updates clear and refill them rather than replacing them.
        lists =new ArrayList<List<MvInfo>>();
        adapter = new MvAdapter(baseActivity,lists);
         pageViews = new ArrayList<View>();
        pageList = new ArrayList<MovieInfo>();
        mPagerImageOptions = application.customImageOption(R.drawable.ic_subject_empty,0);

    }

    @Override
    protected void initView() {
        listView = (RefreshListView) findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        menuLayout = (LinearLayout)findViewById(R.id.menuLayout);
        crateTitleItem(menuLayout,tags);
        // initHeadView creates the pager and its adapter that initPager fills later, so it must
        // run before the first request is sent below.
        initHeadView();
        listView.addHeaderView(headView);

        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so the response replaces the rows rather than
                // appending to them.
                flag = 1;
                page=1;
                requestEmit();
            }
            @Override
            public void onLeadMore() {
                flag = 2;
                // The page is raised before the request. An error status or requestFailed lowers
                // it back, so the same page is asked for next time.
                page++;
                requestEmit();
            }
        });
        // The initial load runs with flag 0, so neither spinner is closed when it answers.
        requestEmit();
    }

    /**
     * Rebuilds the tab row from tags, marks the entry at order as selected and remembers its text
     * view in tempMenuTitle for later deselection.
     */
    public void crateTitleItem(ViewGroup viewGroup , String[] tags){
        viewGroup.removeAllViews();//清除所有页面
        for (int i = 0; i < tags.length; i++) {
            View view = baseActivity.getLayoutView(R.layout.item_cate_menu);
            final  TextView textView = (TextView) view.findViewById(R.id.menuItemText);
            textView.setText(tags[i]);
            final View menuLine = view.findViewById(R.id.menuItemLine);
            if(i == order){//当前选中项
                tempMenuTitle = textView;
                textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                textView.setBackgroundResource(R.drawable.cate_menu_bg);
            }

            // The tag carries the tab index, which the click handler turns into order.
            view.setTag(Integer.valueOf(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing, so no duplicate
                    // request is sent.
                    if(textView != tempMenuTitle) {
                        textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                        textView.setBackgroundResource(R.drawable.cate_menu_bg);
                        menuLine.setVisibility(View.INVISIBLE);
                        if (tempMenuTitle != null) {
                            tempMenuTitle.setTextColor(getResources().getColor(R.color.home_tab_noselected));
                             tempMenuTitle.setBackgroundColor(getResources().getColor(R.color.transparen));
                        }
                        tempMenuTitle = textView;
                        int index = v.getTag() == null ? 0 : ((Integer) v.getTag()).intValue();
                        order = index;
                        // A tab switch reloads from page 1 with flag 0, so the rows are replaced
                        // and no spinner is closed.
                        flag = 0;
                        page = 1;
                        requestEmit();
                    }


                }
            });
            viewGroup.addView(view);
        }


    }



    /**
     * Fetches `page` of MV items for `order`. On success the rows are replaced when page is 1 and
     * appended otherwise, and the banner list is replaced. A missing or empty data list leaves
     * both rows and banner unchanged. A failed load-more gives its page back.
     */
    public void requestEmit(){
        OSTHttpManage.getInstance().mvList(page,order, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean useCacheData) {
                // The spinner is closed before the status check, so it also stops when the server
                // reports an error.
                if(flag == 1){
                    listView.onRefreshComplete();
                }else if(flag == 2){
                    listView.onLeadMoreComplete();
                }
                MvList mvList = (MvList)response;
                // Any status other than 1 is an error. A load-more that fails this way gives its
                // page back, just as requestFailed does.
                if(mvList.getS() !=1 ){
                    if(flag == 2){
                        page--;
                    }
                    baseActivity.showMsg(mvList.getErr_str());
                }else{
                    if(mvList.getD() != null && mvList.getD().getData() != null && mvList.getD().getData().size() != 0){
                    initList(page == 1?true:false,mvList.getD().getData());
                    pageList.clear();
                    pageList.addAll(mvList.getD().getBanner());
                    // initPager rebuilds the banner views and restarts the timer from the
                    // refreshed pageList.
                    initPager();
                    adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String error) {
                requestFailed();
            }

            @Override
            public void onNetDisconnect() {
                requestFailed();
            }

        });
    }

    /**
     * Shared by network errors and disconnects. It closes the spinner that flag names, and for
     * load-more it undoes the page increment. With flag 0 it does nothing.
     */
    private void requestFailed(){
        if(flag == 1){
            listView.onRefreshComplete();
        }else if(flag == 2){
            listView.onLeadMoreComplete();
            page--;
        }
    }

    /**
     * Packs list into rows of two, in order, and appends them to lists; an odd count leaves a
     * one-item last row. For five items a to e this gives [a,b], [c,d], [e], and for four it gives
     * [a,b], [c,d]. A null list changes nothing, even when isClear is true.
     */
    public void initList(boolean isClear ,List<MvInfo> list){
        if(list != null){

            if(isClear){
                lists.clear();
            }
            List<MvInfo> tempList = new ArrayList<MvInfo>();

            for (int i = 0; i < list.size(); i++) {
                tempList.add(list.get(i));
                // The last item always closes the current row, whether that row holds one or two
                // items, and then ends the loop.
                if(i == list.size() - 1 ){
                    List<MvInfo> infoList = new ArrayList<MvInfo>();
                    // Each row gets its own copy because tempList is cleared and reused.
                    infoList.addAll(tempList);
                    lists.add(infoList);
                    tempList.clear();
                    break;
                }
                if(tempList.size() == 2){
                    List<MvInfo> infoList = new ArrayList<MvInfo>();
                    infoList.addAll(tempList);
                    lists.add(infoList);
                    tempList.clear();
                }
            }
        }
    }



    /**
     * Inflates the header once and wires the pager to pageViews and the page listener. It sizes
     * the pager to 16:9 of the screen width and installs touch handling that pauses auto-scroll.
     */
    public void initHeadView(){
        headView = baseActivity.getLayoutView(R.layout.mv_head_layout);
        titleIcon = (ImageView) headView.findViewById(R.id.titleIcon);
        titleText = (TextView) headView.findViewById(R.id.titleText);
        viewPager =(ViewPager) headView.findViewById(R.id.mvPager);
        mvPagerGroup =(LinearLayout)headView.findViewById(R.id.mvPagerGroup);
        topMvName = (TextView)headView.findViewById(R.id.topMvName);
        pagerParentLayout =(RelativeLayout) headView.findViewById(R.id.pagerParentLayout);
        mHomeMoviePagerAdapter = new HomeMoviePagerAdapter(pageViews);
        viewPager.setAdapter(mHomeMoviePagerAdapter);
        viewPager.setOnPageChangeListener(new MvFragment.GuidePageChangeListener());

        //根据屏幕宽度动态设定 ViewPager 的高度
        DisplayMetrics metric = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // The integer division happens first: a 1080 px wide screen gives 1080 / 16 = 67, and 67 *
        // 9 = 603 px.
        pagerParentLayout.getLayoutParams().height = width / 16 *9;
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any press or drag pauses auto-scroll.
                if(event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_MOVE){
                    isAutoSroll = false;



                }else if(event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL){
                    // On release auto-scroll resumes, but isNextTime makes the next tick skip.
                    isAutoSroll = true;
                    isNextTime = true;



                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });

        titleIcon.setImageResource(R.drawable.mv_title_icon);
        titleText.setText("MV");
    }

    /**
     * Rebuilds the banner ImageViews and indicator dots from pageList and shows the first item. It
     * then restarts the timer when there is more than one banner and stops it otherwise. It resets
     * currentIndex but not timerIndex.
     */
    public void initPager() {
        mvPagerGroup.removeAllViews();
        pageViews.clear();
        currentIndex = 0;
        List<MovieInfo> tempList = new ArrayList<MovieInfo>();
        int pagesize = pageList.size();
        // Both branches leave tempList as one copy of pageList in the same order, because the
        // outer loop runs only once.
        if (pagesize > 1) {
            for (int i = 0; i < 1; i++) {
                for (int j = 0; j < pageList.size(); j++) {
                    tempList.add(pageList.get(j));
                }
            }
        } else {
            tempList.addAll(pageList);
        }

        for (int i = 0; i < tempList.size(); i++) {

            ImageView imageView = new ImageView(baseActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image is loaded asynchronously with the placeholder options built in initialize.
            ImageLoader.getInstance().displayImage(tempList.get(i).getPic(), imageView, mPagerImageOptions);
            // The MovieInfo is stored as the tag so that the shared click handler knows which
            // banner was tapped.
            imageView.setTag(tempList.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MovieInfo movieInfo = (MovieInfo)view.getTag();
                    // Type 1 is an ad: when is_download is 1 it launches or downloads an app,
                    // otherwise it opens ad_url in WebActivity. Type 0 opens movie details by id,
                    // type 2 opens a topic, and other types do nothing.
                    if(movieInfo.getType() == 1){
                        if(movieInfo.getIs_download() == 1){
                            if(ShareMenu.isInstalled(baseActivity,movieInfo.getPackage_name())){
                                Intent LaunchIntent = baseActivity.getPackageManager().
                                        getLaunchIntentForPackage(movieInfo.getPackage_name());
                                baseActivity.startActivity(LaunchIntent);
                            }else{
                                AttachInfo attachInfo = new AttachInfo();
                                attachInfo.setIscheck(1);
                                attachInfo.setPackageName(movieInfo.getPackage_name());
                                attachInfo.setAppurl(movieInfo.getAd_url());
                                attachInfo.setAppname(movieInfo.getApp_name());
                                ArrayList<AttachInfo> infoList = new ArrayList<AttachInfo>();
                                infoList.add(attachInfo);
                                Intent intent = new Intent(baseActivity, BDUpdateService.class);
                                intent.setAction("com.briterex.hanju.download_download_attach_app");
                                intent.putExtra("attach_infos",infoList);
                                intent.putExtra("attach_show_notification",true);
                                baseActivity.startService(intent);
                            }
                        }else{
                            Intent intent = new Intent(baseActivity, WebActivity.class);
                            intent.putExtra("url",movieInfo.getAd_url());
                            startActivity(intent);
                        }
                    }else if(movieInfo.getType() == 0){
                        baseActivity.goMovieInfo( movieInfo.getId());
                    }else if(movieInfo.getType() == 2){
                        Intent intent = new Intent(baseActivity,HTopicDetailActivity.class);
                        intent.putExtra("topic_id",movieInfo.getId());
                        intent.putExtra("topic_title",movieInfo.getName());
                        startActivity(intent);
                    }

                }
            });
            pageViews.add(imageView);
        }

        //左下角的指示点
        mGuideImageViews = new ImageView[pageList.size()];
        for (int i = 0; i < pageList.size(); i++) {
            mGuideCurSelect = new ImageView(baseActivity);
            // The size and margin are raw pixels, not dp.
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(15, 15);
            rl.setMargins(0, 0, 10, 0);//第一个参数小 越向左
            mGuideCurSelect.setLayoutParams(rl);
            mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
            mGuideImageViews[i] = mGuideCurSelect;

            if (i == 0) {
                mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
            } else {
                mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
            }
            mvPagerGroup.addView(mGuideImageViews[i]);
        }
        // The dot row is hidden when there are zero or one banners.
        if(pageList.size()<=1){
            mvPagerGroup.setVisibility(View.GONE);
        }else{
            mvPagerGroup.setVisibility(View.VISIBLE);
        }

        mHomeMoviePagerAdapter.notifyDataSetChanged();
        if (!pageList.isEmpty()) {
            topMvName.setText(pageList.get(0).getName());
        }
        viewPager.setCurrentItem(0);
        if (pageList.size()>1){
            // Any previous timer is cancelled first, so at most one timer posts ticks.
            if (timer!=null){
                timer.cancel();
                timer=null;
            }
            timer = new Timer();
            // Ticks run on the timer thread, so they only post message 1 to mHandler, which moves
            // the pager on the main thread. The first tick comes after 3 s and then every 3 s.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (isAutoSroll){
                        if(isNextTime){
                            isNextTime =false;
                        }else{
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }
            },3000, 3000);
        }else{
            // With one banner or none, the timer is only cancelled and not restarted.
            if (timer!=null){
                timer.cancel();
                timer=null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from posting to a handler whose views are gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Advances to the next banner without animation and wraps to 0 past the last page view. With
     * three banners, timerIndex goes 0, 1, 2, 0.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timerIndex++;
        if (timerIndex >= pageViews.size()) {
            timerIndex = 0;
        }
            viewPager.setCurrentItem(timerIndex,false);
        }
    };

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /***
         * 当滑动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /***
         * 当前页面被滑动时调用
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /***
         * 当新的页面被选中时调用
         */
        @Override
        public void onPageSelected(int arg0) {
            // Keeping timerIndex in step lets auto-scroll continue from the page the user swiped
            // to.
            timerIndex = arg0;
            // The modulo maps the position onto pageList. Because pageViews was built with one
            // view per pageList entry, this equals the position itself.
            currentIndex = arg0%pageList.size();
                topMvName.setText(pageList.get(currentIndex).getName());

            // 切换当前显示的指示点
            for (int i = 0; i < mGuideImageViews.length; i++) {
                // The selected dot is set on every pass and every other dot is cleared, so only
                // currentIndex ends up highlighted.
                mGuideImageViews[currentIndex].setBackgroundResource(R.drawable.guide_select_true);
                if (currentIndex != i) {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                }
            }
        }
    }
}
