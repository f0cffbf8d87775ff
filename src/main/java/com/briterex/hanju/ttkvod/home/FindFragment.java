/*
 * Builds the discovery tab: a ranked strip of stars, a news block of up to five rows switchable
 * among TV, variety and film lists, and a list of disk resources, plus shortcut buttons to
 * history, search, downloads and more screens. initView relies on the adapter that initialize
 * creates, so initialize must run first. initView binds views, then calls requestEmit, which
 * fetches the index and refills all three sections from one response. The news tabs share the type
 * field, which the more button passes on, and a login event re-runs the fetch. The EventBus
 * registration made in initView is undone in onDestroyView.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MovieIndex;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.baiduWp.BaiDuWpAdapter;
import com.briterex.hanju.ttkvod.baiduWp.BaiduWpInfo;
import com.briterex.hanju.ttkvod.baiduWp.WpSearchActivity;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.his.HanJuHistoryActivity;
import com.briterex.hanju.ttkvod.search.SearchActivity2;
import com.briterex.hanju.ttkvod.user.actor.ActorListActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindFragment extends BaseMainFragment {

    // 明星列表
    LinearLayout homeHorMenuLayout;
    ListView listView;
    LinearLayout newParentLayout;
    TextView dyNewsTitle,zyNewsTitle,tvNewsTitle;
    View starLayout,idolMoreText,dyTitleLayout,zyTitleLayout,
            tvTitleLayout,newsMoreBatch;

    /**
     * These lists are cleared and refilled in place on each response, so the adapter and the tab
     * handler keep referring to the same objects.
     */
    List<BaiduWpInfo> baiduWpInfos;
    List<NewInfo> tvLists,zyLists,dyLists;
    BaiDuWpAdapter baiDuWpAdapter; // 网盘资源
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Current news tab, set by onClickListener: 1 for TV, 2 for variety, 3 for film. It stays 0
     * until a tab is first selected, and the more button passes it to goNewsList.
     */
    int type;

    /**
     * All three titles are reset to the content color first, and then only the tapped tab's title
     * gets the selected color, so one title stays highlighted. If the tapped list is empty,
     * createItemNews returns early and the rows already shown stay in place.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tvNewsTitle.setTextColor(getResources().getColor(R.color.text_content_color));
            zyNewsTitle.setTextColor(getResources().getColor(R.color.text_content_color));
            dyNewsTitle.setTextColor(getResources().getColor(R.color.text_content_color));
            switch (v.getId()) {
                case R.id.tvTitleLayout:
                    type = 1;
                    createItemNews(tvLists);
                    tvNewsTitle.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    break;
                case R.id.zyTitleLayout:
                    type = 2;
                    createItemNews(zyLists);
                    zyNewsTitle.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    break;
                case R.id.dyTitleLayout:
                    type = 3;
                    createItemNews(dyLists);
                    dyNewsTitle.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initialize() {
        // The adapter wraps this same list object, so the response handler must clear and refill
        // it rather than assign a new list.
        baiduWpInfos = new ArrayList<>();
        baiDuWpAdapter = new BaiDuWpAdapter(baseActivity, baiduWpInfos);
        imageLoader = ImageLoader.getInstance();
        options = application.disPlayOption();
        tvLists = new ArrayList<>();
        zyLists = new ArrayList<>();
        dyLists = new ArrayList<>();
    }


    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroyView, so each created view pairs one
        // register with one unregister.
        EventBus.getDefault().register(this);
        starLayout = findViewById(R.id.starLayout);
        homeHorMenuLayout = (LinearLayout) findViewById(R.id.homeHorMenuLayout);
        idolMoreText = findViewById(R.id.idolMoreText);
        newParentLayout = (LinearLayout) findViewById(R.id.newParentLayout);
        tvTitleLayout = findViewById(R.id.tvTitleLayout);
        zyTitleLayout = findViewById(R.id.zyTitleLayout);
        dyTitleLayout = findViewById(R.id.dyTitleLayout);
        tvNewsTitle = (TextView) findViewById(R.id.tvNewsTitle);
        zyNewsTitle = (TextView) findViewById(R.id.zyNewsTitle);
        dyNewsTitle = (TextView) findViewById(R.id.dyNewsTitle);
        newsMoreBatch = findViewById(R.id.newsMoreBatch);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(baiDuWpAdapter);
        listView.setDividerHeight(1);
        idolMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(ActorListActivity.class);
            }
        });
        newsMoreBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the news list for the tab last selected; before any response arrives, type
                // is still 0.
                baseActivity.goNewsList(type);
            }
        });

        findViewById(R.id.playHisLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(HanJuHistoryActivity.class);
            }
        });

        findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(SearchActivity2.class);
            }
        });

        findViewById(R.id.baiduWpMoreText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(WpSearchActivity.class);
            }
        });

        findViewById(R.id.dowmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyCacheActivity2.class));
            }
        });

        tvTitleLayout.setOnClickListener(onClickListener);
        zyTitleLayout.setOnClickListener(onClickListener);
        dyTitleLayout.setOnClickListener(onClickListener);
        // The fetch starts only after every view and listener is in place, because the success
        // callback writes into these views and performs a click on the TV tab.
        requestEmit();
    }

    /**
     * Replaces the block's children with at most five rows; a null or empty list returns before
     * removeAllViews, so the previous rows stay. Each row carries its NewInfo as the view tag, so
     * the click code reads which item was tapped from the view itself.
     */
    public void createItemNews(List<NewInfo> lists) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        newParentLayout.removeAllViews();
        for (int i = 0; i < Math.min(lists.size(),5); i++) {
            View view = baseActivity.getLayoutView(R.layout.item_recomm_news);
            ImageView mvImage = (ImageView) view.findViewById(R.id.mvImage);
            TextView newsTitle = (TextView) view.findViewById(R.id.newsTitle);
            TextView playNumText = (TextView) view.findViewById(R.id.playNumText);
            ImageView newsPlayIcon = (ImageView) view.findViewById(R.id.newsPlayIcon);
            imageLoader.displayImage(lists.get(i).getPoster(),mvImage,options);
            String tip;
            // Cate 4 rows show the play icon and the 播放 label, and every other cate shows the read
            // icon and 阅读. For example, view_num 23456 with cate 4 shows "2.3万播放".
            if (lists.get(i).getCate() == 4) {
                newsPlayIcon.setImageResource(R.drawable.news_play_num_icon);
                tip = "播放";
            }else{
                tip = "阅读";
                newsPlayIcon.setImageResource(R.drawable.news_look_num_icon);
            }
            newsTitle.setText(lists.get(i).getTitle());
            playNumText.setText(initNum(lists.get(i).getView_num()) + tip);
            view.setTag(lists.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewInfo newInfo = (NewInfo) v.getTag();
                    baseActivity.goNewsInfo(newInfo);
                }
            });
            newParentLayout.addView(view);
        }
    }

    /**
     * Below 10000 the number is returned as is, negatives included. From 10000 up it is divided by
     * 10000f and formatted with one decimal plus the 万 suffix. For example, 9999 gives "9999",
     * 10000 gives "1.0万" and 123456 gives "12.3万".
     */
    public static String initNum(int num) {
        String numString;
        if (num<10000) {
            numString = num + "";
        }else
        {
            float n = num / 10000f;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            numString = fnum.format(n) + "万";
        }
        return numString;
    }



    private void requestEmit() {
        // When checkInServer is true the star section is hidden, but the fetch below still fills
        // it.
        if (HanJuVodConfig.checkInServer()) {
            starLayout.setVisibility(View.GONE);
        }else
        {
            starLayout.setVisibility(View.VISIBLE);
        }
        // The listener can receive cached data as well as a network result, told apart by isCache.
        MovieManage.getInstance().findIndex(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                // The callback can arrive after the fragment is detached; the isAdded check keeps
                // it from touching resources and views then.
                if (!isAdded()) {
                    return;
                }
                // With the network available, a cached result is ignored and the fresh one is
                // used. Offline, the cached result is shown.
                if (baseActivity.checkNetState()) {
                    if (isCache) {
                        return;
                    }
                }
                MovieIndex movieIndex = (MovieIndex) obj;
                // When getS() is not 1, getErr_str() is shown as a message and nothing on screen
                // changes.
                if (movieIndex.getS() != 1) {
                    baseActivity.showMsg(movieIndex.getErr_str());
                }else {
                    if (movieIndex.getD() != null) {
                        addHorMenu(movieIndex.getD().getStar());
                        // The three news getters and getDisk must return non-null lists, since
                        // addAll is called on each result directly.
                        tvLists.clear();
                        zyLists.clear();
                        dyLists.clear();
                        tvLists.addAll(movieIndex.getD().getDianshiju_news());
                        zyLists.addAll(movieIndex.getD().getZongyi_news());
                        dyLists.addAll(movieIndex.getD().getDianying_news());
                        // A simulated tap on the TV tab makes the click handler set type to 1,
                        // highlight that tab and build its rows. So every refresh, a login refresh
                        // included, returns the block to the TV tab.
                        tvTitleLayout.performClick();
                        baiduWpInfos.clear();
                        baiduWpInfos.addAll(movieIndex.getD().getDisk());
                        baiDuWpAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String ex) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    /**
     * Rebuilds the star strip with one item per star. A null list leaves the old strip in place,
     * and an empty list clears it.
     */
    private void addHorMenu(List<MovieInfo> lists) {
        if (lists == null) {
            return;
        }
        homeHorMenuLayout.removeAllViews();
        DisplayImageOptions imageOptions = application.rountImageOption();
        for (int i = 0; i < lists.size(); i++) {
            View view = baseActivity.getLayoutView(R.layout.home_hor_menu_item);
            ImageView imageView = (ImageView) view.findViewById(R.id.menuImage);
            TextView titleText = (TextView) view.findViewById(R.id.menuTitle);
            RelativeLayout idolParseLayout = (RelativeLayout) view.findViewById(R.id.idolParseLayout);
            idolParseLayout.setVisibility(View.VISIBLE);
            ImageView rankImage = (ImageView) view.findViewById(R.id.rankImage);
            TextView actorUpText = (TextView) view.findViewById(R.id.actorUpText);
            ImageView idolIconImage = (ImageView) view.findViewById(R.id.idolIconImage);
            ImageLoader.getInstance().displayImage(lists.get(i).getPic(),imageView,imageOptions);
            rankImage.setVisibility(View.VISIBLE);
            // The first three stars get rank badges 1 to 3. From the fourth star on, the badge is
            // hidden and its image cleared.
            if (i == 0) {
                rankImage.setImageResource(R.drawable.actor_rank_1);
            } else if (i == 1) {
                rankImage.setImageResource(R.drawable.actor_rank_2);
            } else if (i == 2) {
                rankImage.setImageResource(R.drawable.actor_rank_3);
            }else
            {
                rankImage.setVisibility(View.GONE);
                rankImage.setImageResource(0);
            }
            titleText.setText(lists.get(i).getName());
            // The star id is stored as an Integer tag and unboxed in the click handler to pass as
            // extra_actor_id.
            view.setTag(lists.get(i).getId());
            // When getIs_follow() is 1, the followed icon and the selected color are shown; any
            // other value shows the plain icon and the shallow color.
            if (lists.get(i).getIs_follow() == 1) {
                idolIconImage.setImageResource(R.drawable.idol_parse_icon_true);
                actorUpText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            }else
            {
                idolIconImage.setImageResource(R.drawable.idol_parse_icon);
                actorUpText.setTextColor(getResources().getColor(R.color.text_shallow_content));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, ActorScrollActivity.class);
                    intent.putExtra("extra_actor_id",((Integer)v.getTag()).intValue());
                    startActivity(intent);
                }
            });
            // A zero up count hides the counter; otherwise initNum shortens it, so 25000 shows
            // "2.5万".
            if (lists.get(i).getUp() == 0) {
                actorUpText.setVisibility(View.GONE);
            }else
            {
                actorUpText.setVisibility(View.VISIBLE);
                actorUpText.setText(initNum(lists.get(i).getUp()));
            }
            homeHorMenuLayout.addView(view);

        }
    }

    /**
     * On any LoginEventMessage, the whole index is fetched again and all sections are rebuilt.
     */
    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage) {
        requestEmit();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
