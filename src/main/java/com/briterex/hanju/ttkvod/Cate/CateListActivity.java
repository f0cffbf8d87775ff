/*
 * Shows a category browsing screen for the content type passed in the launching intent, with
 * section tabs that switch between a filterable paged poster grid, a schedule built from nested
 * rows, a paged news grid and, on the fourth tab, a second list in the poster grid. Chips for
 * order, tag and year write the order, tag and year fields, and each change calls referData.
 * referData resets paging, copies the fields into paramsMap and calls requestEmit, which picks the
 * request and the one visible container from type and selectType. Scrolling the poster grid
 * collapses the chip area to a single strip with a summary text, through RunnableBack and handler,
 * and scrolling either grid to its end loads the next page. Where the top action titles get click
 * listeners, tapping one changes type itself and rebuilds every menu through initData.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shendou.pull_to_refresh.PullToRefreshBase;
import com.shendou.pull_to_refresh.PullToRefreshScrollView;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.comfig.MovieConfig;
import com.briterex.hanju.entity.MovieCateItem;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MovieList;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.NewsData;
import com.briterex.hanju.entity.ZuiJu;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.NewsHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.news.NewsRecyleAdapter;
import com.briterex.hanju.ttkvod.search.SearchActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateListActivity extends BaseActivity {

    /**
     * Section tab labels for type 2. A label's position becomes selectType, so requestEmit's
     * branches for that type depend on this order: 0 filter grid, 1 schedule, 2 news, 3 the
     * recentEnd(2) list. initData also uses these labels for any type it does not match.
     */
    public final static String[] dsArr = {"筛选", "追剧表", "资讯", "即将开播"};
    /**
     * Tabs for type 4. Only selectType 0 to 2 exist, which matches requestEmit's TYPE_ZY branch.
     */
    public final static String[] zyArr = {"筛选", "追踪表", "资讯"};
    /**
     * Tabs for type 1, where selectType 1 means news rather than the schedule, as in requestEmit's
     * TYPE_MOVIE branch.
     */
    public final static String[] dyArr = {"筛选", "资讯"};
    /**
     * Order chip labels. A chip's index also indexes ORDER_ARR. For types 1 and 4, and for the 日本
     * and 泰国 areas, initData drops the last label from orderList.
     */
    public final static String[] orderArr = {"最新", "最热", "好评", "已完结"};
    /**
     * Order values sent with the request, matched to orderArr by index. Under type 2, -2 makes
     * requestEmit call recentEnd(1) instead of the paged list, and it makes referData show only
     * the order label.
     */
    public static final int[] ORDER_ARR = {6, 1, 5, -2};
    /**
     * Intent extra keys read in initialize.
     */
    public final static String TYPE = "type";
    public final static String TAG = "tag";
    public final static String ORDER = "order";
    public final static String AREA = "area";
    public static final String EXTRA_TYPE = "extraTYpe";
    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_PH = 2;
    public static final int TYPE_NEW = 3;
    public static final int TYPE_ZY = 4;
    /**
     * TYPE_DY and TYPE_DS have the same values as TYPE_MOVIE and TYPE_PH, so either name matches
     * the same value of the type field.
     */
    public static final int TYPE_DY = 1;
    public static final int TYPE_DS = 2;

    /**
     * Content type now shown. It starts from the intent and is rewritten when an action title is
     * tapped.
     */
    int type = 0;
    int order;
    String tag;
    String area;
    /**
     * Year filter: 1 means no limit, 0 means the "其他" chip, and any other value is the parsed year
     * chip. referData leaves 1 out of the summary.
     */
    int year = 1;
    /**
     * Backing list handed to MovieCateAdapter. listListener clears it and appends to it in place,
     * then notifies the adapter.
     */
    List<MovieInfo> lists;
    LinearLayout listLayout;
    ImageLoader loader;
    DisplayImageOptions options;
    List<String> orderList = new ArrayList<>();
    RecyclerView listView;
    RecyclerView.Adapter adapter;
    GridLayoutManager layoutManage;
    View emptyView;
    SwipeRefreshLayout newSwipeRefreshLayout;
    RecyclerView newsListView;
    RecyclerView.Adapter newsAdapter;
    GridLayoutManager newsLayoutManage;
    /**
     * Backing list for NewsRecyleAdapter. requestNews replaces or extends it depending on pageId.
     */
    List<NewInfo> newInfos;
    PullToRefreshScrollView refreshScrollView;
    LinearLayout actionTitleLayout;
    TextView tempActionTitleView;
    LinearLayout cateMenuLayout;
    MovieCateItem movieCateItem;
    SwipeRefreshLayout swipeRefreshLayout;
    ViewGroup menuLayout;
    RunnableBack runnableBack;
    int firstVisibleItem;
    /**
     * Last visible grid position. onScrolled updates it, and onScrollStateChanged compares it with
     * the item count when scrolling stops.
     */
    int lastVisibleItem;
    int newsfirstVisibleItem;
    int newslastVisibleItem;
    /**
     * Parameters passed whole to movieList. referData fills the filter keys and requestOrder only
     * rewrites "page", so a load-more request reuses the filters from the last referData.
     */
    Map<String, Object> paramsMap;
    HorizontalScrollView cateScrollView;
    TextView selectTagText;
    int selectType;//选中的标题菜单下标，0是筛选
    /**
     * Selected chip for each chip row, keyed by the action number (1 order, 2 tag, 3 year), so
     * each row has exactly one highlighted chip.
     */
    Map<Integer, TextView> tempSelectMap = new HashMap<>();
    /**
     * Section tab labels, copied from one of the arrays above by initData.
     */
    List<String> titleList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cate_list;
    }

    @Override
    protected void initialize() {
        loader = ImageLoader.getInstance();
        options = application.imageOption(10);
        newInfos = new ArrayList<>();
        paramsMap = new HashMap<>();
        // Without extras, type falls to 0, order to ORDER_ARR[0], and tag and area to null, which
        // the checks below turn into "".
        type = getIntent().getIntExtra(TYPE, 0);
        tag = getIntent().getStringExtra(TAG);
        area = getIntent().getStringExtra(AREA);
        order = getIntent().getIntExtra(ORDER, ORDER_ARR[0]);

        lists = new ArrayList<>();
        // A null tag or area becomes "". A switch on a null String in initData would throw
        // NullPointerException, and the tag checks in referData treat "" as no tag filter.
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        }
        if (TextUtils.isEmpty(area)) {
            area = "";
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(SearchActivity2.class);
            }
        });

        findViewById(R.id.dowmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(MyCacheActivity2.class);
            }
        });

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling the schedule view reloads it for the current type. zuijuListener ends
                // the pull indicator on every outcome.
                MovieManage.getInstance().BingeWatching(type, zuijuListener);
            }
        });
        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        cateScrollView = (HorizontalScrollView) findViewById(R.id.cateScrollView);
        actionTitleLayout = (LinearLayout) findViewById(R.id.actionTitleLayout);
        runnableBack = new RunnableBack();
        menuLayout = (ViewGroup) findViewById(R.id.menuLayout);
        selectTagText = (TextView) findViewById(R.id.selectTagText);
        cateMenuLayout = (LinearLayout) findViewById(R.id.cateMenuLayout);
        emptyView = findViewById(R.id.emptyView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);
        // Three columns. getScollYDistance divides by the span count, so changing the count here
        // also changes its estimate.
        listView.setLayoutManager(layoutManage = new GridLayoutManager(that, 3));
        listView.setAdapter(adapter = new MovieCateAdapter(that, lists));
        listView.addItemDecoration(new SpacesItemDecoration(BitmapCondense.DIPtoPX(that, 5), 3));
        newSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.newSwipeRefreshLayout);
        newsListView = (RecyclerView) findViewById(R.id.newsListView);
        newsListView.setLayoutManager(newsLayoutManage = new GridLayoutManager(that, 2));
        newsListView.setAdapter(newsAdapter = new NewsRecyleAdapter(that, newInfos));
        newsListView.addItemDecoration(new SpacesItemDecoration(BitmapCondense.DIPtoPX(that, 5), 2));
        // Pull-to-refresh on either grid starts again from the first page, because referData
        // resets page and pageId.
        newSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                referData();
            }
        });

        newsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More news loads only when scrolling stops with the last adapter item visible.
                // The id of the last loaded item goes into pageId, and requestEmit then routes by
                // selectType back to requestNews, which appends because pageId is not 0. If the
                // list is empty, pageId keeps its value.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && newslastVisibleItem + 1 == newsAdapter.getItemCount()) {
                    if (newInfos.size() > 0) {
                        pageId = newInfos.get(newInfos.size() - 1).getId();
                    }
                    requestEmit();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                newslastVisibleItem = newsLayoutManage.findLastVisibleItemPosition();  //获取最后一个可见的itemPosition
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                referData();
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The "已完结" and "即将开播" result sets are not paged, so reaching the bottom loads
                // nothing more.
                if (order == -2 || (type == TYPE_PH && selectType == 3)) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // page is raised before the request. listListener lowers it again on failure,
                    // on a status other than 1 or on disconnect, so scrolling to the end again
                    // retries the same page.
                    page++;
                    requestEmit();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Two thresholds: the menu collapses at 540 px or more and expands only at exactly
                // 0. Between them it keeps its last state.
                int scrollHeight = getScollYDistance();
                if (scrollHeight == 0) {
                    setMenuHide(View.VISIBLE);
                } else if (scrollHeight >= 540) {
                    setMenuHide(View.GONE);
                }
                // Stored for the idle check in onScrollStateChanged above.
                lastVisibleItem = layoutManage.findLastVisibleItemPosition();  //获取最后一个可见的itemPosition
            }
        });
        initData();
    }

    /**
     * Estimates how far the list has scrolled: first visible row (position divided by the span
     * count) times that child's height, minus the child's top. Example: position 6 in three
     * columns, height 300px, top -50 gives 2*300+50 = 650.
     * With no child laid out, findViewByPosition returns null, the exception is caught and 0 is
     * returned, which keeps the menu expanded.
     */
    public int getScollYDistance() {
        int position = 0;
        try {
            // A layout manager that is not a GridLayoutManager throws ClassCastException here,
            // which the catch turns into 0.
            GridLayoutManager layoutManager = (GridLayoutManager) listView.getLayoutManager();
            position = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(position);
            int itemHeight = firstVisiableChildView.getHeight();
            return (position / layoutManager.getSpanCount()) * itemHeight - firstVisiableChildView.getTop();
        } catch (Exception e) {
            e.printStackTrace();
            return  0;
        }
    }

    /**
     * visible is View.VISIBLE or View.GONE and ends up as the message code that handler checks.
     * The shared runnableBack is taken off the queue before its value is overwritten and it is
     * posted again, so it carries the latest value when it runs.
     */
    private void setMenuHide(int visible) {
        removeCallbacks(runnableBack);
        runnableBack.setMsgWhat(visible);
        postDelayed(runnableBack, 0);
    }

    /**
     * 初始化视图
     */
    private void initData() {
        // Uses the first config entry whose type matches. If none matches, movieCateItem keeps its
        // earlier value, which is null on the first call, and getTags below then throws inside the
        // try.
        for (MovieCateItem m : HanJuVodConfig.getDynamicConfig().getMovie_cate()) {
            if (m.getType() == type) {
                movieCateItem = m;
                break;
            }
        }
        // orderList is rebuilt from orderArr on every call because the type and area branches
        // below remove entries from it.
        orderList.clear();
        for (String item : orderArr) {
            orderList.add(item);
        }
        String[] screenArr;
        // Each branch picks the tab labels and the action title to highlight: child 0 for type 2,
        // child 1 for type 4, child 2 for type 1. The title click listener below uses the same
        // mapping from index to type.
        if (type == TYPE_PH) {
            screenArr = dsArr;
            tempActionTitleView = (TextView) actionTitleLayout.getChildAt(0);
        } else if (type == TYPE_MOVIE) {
            screenArr = dyArr;
            tempActionTitleView = (TextView) actionTitleLayout.getChildAt(2);
            // remove(int) removes by position, so this drops "已完结" and leaves three order chips.
            orderList.remove(orderArr.length - 1);
        } else if (type == TYPE_ZY) {
            screenArr = zyArr;
            tempActionTitleView = (TextView) actionTitleLayout.getChildAt(1);
            orderList.remove(orderArr.length - 1);
        } else {
            screenArr = dsArr;
        }
        titleList.clear();
        for (String screenItem : screenArr) {
            titleList.add(screenItem);
        }
        // For 日本 and 泰国 the category strip and two of the action titles are hidden and the title
        // text is replaced. No title click listeners are installed there, so type cannot change on
        // those screens.
        switch (area) {
            case "日本":
                cateScrollView.setVisibility(View.GONE);
                tempActionTitleView.setTextColor(getResources().getColor(R.color.text_deep_content));
                tempActionTitleView.setText("日剧");
                actionTitleLayout.getChildAt(1).setVisibility(View.GONE);
                actionTitleLayout.getChildAt(2).setVisibility(View.GONE);
                orderList.remove(orderArr.length - 1);
                break;
            case "泰国":
                cateScrollView.setVisibility(View.GONE);
                tempActionTitleView.setTextColor(getResources().getColor(R.color.text_deep_content));
                tempActionTitleView.setText("泰剧");
                actionTitleLayout.getChildAt(1).setVisibility(View.GONE);
                actionTitleLayout.getChildAt(2).setVisibility(View.GONE);
                orderList.remove(orderArr.length - 1);
                break;
            default:
                tempActionTitleView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                // Listeners are set again on each initData call, and setOnClickListener replaces
                // the earlier one on each child.
                for (int i = 0; i < actionTitleLayout.getChildCount(); i++) {
                    final int index = i;
                    actionTitleLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the title already highlighted does nothing. Any other title
                            // shows the grid, returns to the filter tab and resets the filters
                            // before rebuilding.
                            if (tempActionTitleView != v) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                refreshScrollView.setVisibility(View.GONE);
                                selectType = 0;
                                menuLayout.setVisibility(View.VISIBLE);
                                tempActionTitleView.setTextColor(getResources().getColor(R.color.text_deep_content));
                                ((TextView) v).setTextColor(getResources().getColor(R.color.home_tab_selected));
                                tempActionTitleView = (TextView) v;
                                if (index == 0) {
                                    type = TYPE_PH;
                                } else if (index == 1) {
                                    type = TYPE_ZY;
                                } else if (index == 2) {
                                    type = TYPE_MOVIE;
                                }
                                // The reset values match the first chip in each row, which
                                // createScreenMenuItem highlights, so the state and the highlight
                                // agree after the rebuild.
                                order = ORDER_ARR[0];
                                orderText = orderArr[0];
                                tag = "";
                                year = 1;
                                listView.scrollToPosition(0);
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initData();
                                    }
                                }, 100);
                            }
                        }
                    });
                }
                break;
        }

        selectTagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.scrollToPosition(0);
            }
        });
        // Menus are rebuilt from scratch: order, tag and year rows into menuLayout in that order,
        // then the section tabs. An exception stops the remaining steps, but referData below still
        // runs.
        try {
            menuLayout.removeAllViews();
            cateMenuLayout.removeAllViews();
            createScreenMenuItem(orderList, 1);
            createScreenMenuItem(movieCateItem.getTags(), 2);
            createScreenMenuItem(movieCateItem.getYears(), 3);
            crateTitleItem(cateMenuLayout, titleList);
            // 135dp is the expanded chip area. The collapsed height used elsewhere is 45dp.
            menuLayout.getLayoutParams().height = BitmapCondense.DIPtoPX(that, 135);
        } catch (Exception e) {
            e.printStackTrace();
        }
        referData();
    }

    int page = 1;
    String orderText = "最新";

    /**
     * Starts a fresh first-page load with the current filters and writes the summary shown when
     * the menu is collapsed. Both the grids' pull-to-refresh and every chip or tab change call it.
     */
    public void referData() {
        // With both paging cursors reset, listListener and requestNews replace their lists instead
        // of appending to them.
        page = 1;
        pageId = 0;
        paramsMap.put("type", type);
        paramsMap.put("order", order);
        paramsMap.put("tag", tag);
        paramsMap.put("area", area);
        paramsMap.put("year", year);
        String title = "";
        // For order -2 the summary is only the order label. recentEnd is not given paramsMap, so
        // tag and year play no part in it.
        if (order == -2) {
            title = orderText;
        } else {
            if (!"已完结".equals(orderText)) {
                title += orderText + " ";
            }
            // A "全部" or empty tag and year 1 are left out. Example: orderText "最热", tag "A" and
            // year 2015 give "最热·A·2015", while the defaults give just "最新".
            if (!"全部".equals(tag) && !TextUtils.isEmpty(tag)) {
                title += tag + " ";
            }
            if (year != 1) {
                title += year + " ";
            }
        }
        // replaceAll also turns any space inside a tag label into "·".
        selectTagText.setText(title.trim().replaceAll(" ", "·"));
        requestEmit();
    }

    /**
     * Dispatches on type and then on selectType, and each branch makes exactly one of the three
     * containers visible. Both referData and the scroll listeners call it, so page or pageId must
     * already be set.
     */
    private void requestEmit() {
        if (type == TYPE_PH) {
            if (selectType == 0) {//筛选
                // order >= 0 covers every ORDER_ARR value except -2.
                if (order >= 0) {
                    requestOrder();
                } else if (order == -2) {
                    MovieManage.getInstance().recentEnd(1, listListener);
                }
                refreshScrollView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                newSwipeRefreshLayout.setVisibility(View.GONE);
            } else if (selectType == 1) {
                refreshScrollView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                newSwipeRefreshLayout.setVisibility(View.GONE);
                MovieManage.getInstance().BingeWatching(type, zuijuListener);
            } else if (selectType == 2) {
                refreshScrollView.setVisibility(View.GONE);
                newSwipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                // News category passed to getNewList: 1 for type 2, 2 for type 4, 3 for type 1.
                requestNews(1);
            } else if (selectType == 3) {
                refreshScrollView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                newSwipeRefreshLayout.setVisibility(View.GONE);
                // The fourth tab reuses the poster grid and listListener, and the grid's scroll
                // listener does not page it.
                MovieManage.getInstance().recentEnd(2, listListener);
            }
        } else if (type == TYPE_ZY) {
            if (selectType == 0) {
                refreshScrollView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                newSwipeRefreshLayout.setVisibility(View.GONE);
                requestOrder();
            } else if (selectType == 1) {
                refreshScrollView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                newSwipeRefreshLayout.setVisibility(View.GONE);
                MovieManage.getInstance().BingeWatching(type, zuijuListener);
            } else if (selectType == 2) {
                refreshScrollView.setVisibility(View.GONE);
                newSwipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                requestNews(2);
            }
        } else if (type == TYPE_MOVIE) {
            if (selectType == 0) {
                refreshScrollView.setVisibility(View.GONE);
                newSwipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                requestOrder();
            } else if (selectType == 1) {
                refreshScrollView.setVisibility(View.GONE);
                newSwipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                requestNews(3);
            }
        }
    }

    /**
     * page is written on every call, so a load-more request sends the raised page while the other
     * keys stay as referData set them.
     */
    private void requestOrder() {
        paramsMap.put("page", page);
        MovieManage.getInstance().movieList(paramsMap, type, listListener);
    }

    int pageId = 0;

    /**
     * Loads one news page after the pageId cursor. When pageId is 0 the list is replaced,
     * otherwise the new items are appended.
     */
    private void requestNews(int cate) {
        NewsHttpManage.getInstance().getNewList(pageId, cate, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                newSwipeRefreshLayout.setRefreshing(false);
                NewsData newsData = (NewsData) response;
                // A status other than 1 only shows the error text and leaves the list as it was.
                if (newsData.getS() != 1) {
                    showMsg(newsData.getErr_str());
                } else {
                    if (pageId == 0) {
                        newInfos.clear();
                    }
                    newInfos.addAll(newsData.getD().getData());
                    newsAdapter.notifyDataSetChanged();
                    if (newInfos.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Handles both the paged list request and the recentEnd requests, which all fill the same
     * poster grid.
     */
    OnHttpResponseListener listListener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object response, boolean isCache) {
            // Clearing comes before the status check, so a failed first page leaves the grid
            // empty, and the adapter is notified below.
            if (page == 1) {
                lists.clear();
            }
            swipeRefreshLayout.setRefreshing(false);
            MovieList movieList = (MovieList) response;
            if (movieList.getS() != 1) {
                // Undoes the increment made by the scroll listener, and page never drops below 1.
                if (page > 1) {
                    page--;
                }
                showMsg(movieList.getErr_str());
                adapter.notifyDataSetChanged();
            } else {
                // If the response has no payload the list stays as it was, and the empty view
                // shows only when the list is already empty.
                if (movieList.getD() != null && movieList.getD().getData() != null) {
                    lists.addAll(movieList.getD().getData());
                    adapter.notifyDataSetChanged();
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    if (lists.size() == 0) {
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            if (page > 1) {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onNetDisconnect() {
            if (page > 1) {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    OnHttpResponseListener zuijuListener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object response, boolean isCache) {
            // Cached responses are ignored, so the pull indicator ends and the schedule is rebuilt
            // only from a fresh response.
            if (!isCache) {
                refreshScrollView.onRefreshComplete();
                // Old rows are removed before the status check, so a failed response leaves the
                // schedule empty, with a message.
                listLayout.removeAllViews();
                ZuiJu zuiJu = (ZuiJu) response;
                if (zuiJu.getS() != 1) {
                    showMsg(zuiJu.getErr_str());
                } else {
                    try {
                        // Type 2 groups shows by broadcast slot and the other types group them by
                        // weekday. createItemView skips any group that is null or empty.
                        if (type == TYPE_PH) {
                            createItemView("月火剧：每周一、周二播", zuiJu.getD().getYuehuo());
                            createItemView("水木剧：每周三、周四播", zuiJu.getD().getShuimu());
                            createItemView("金曜剧：周五2集播", zuiJu.getD().getJinyao());
                            createItemView("金土剧：周五、周六播", zuiJu.getD().getJintu());
                            createItemView("土日剧：周六、周日播", zuiJu.getD().getTuri());
                            createItemView("日日剧：周一到周五每天播", zuiJu.getD().getRiri());
                        } else {
                            createItemView("周一", zuiJu.getD().getMon());
                            createItemView("周二", zuiJu.getD().getTue());
                            createItemView("周三", zuiJu.getD().getWed());
                            createItemView("周四", zuiJu.getD().getThu());
                            createItemView("周五", zuiJu.getD().getFri());
                            createItemView("周六", zuiJu.getD().getSat());
                            createItemView("周日", zuiJu.getD().getSun());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The empty view depends on how many group rows were actually added.
                    if (listLayout.getChildCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            refreshScrollView.onRefreshComplete();
        }

        @Override
        public void onNetDisconnect() {
            refreshScrollView.onRefreshComplete();
        }
    };

    /**
     * Adds one horizontal chip row to menuLayout: action 1 is order, 2 is tag, 3 is year. A null
     * list adds no row. The first chip starts highlighted and is recorded in tempSelectMap. The
     * lists parameter hides the field of the same name.
     */
    public void createScreenMenuItem(List<String> lists, int action) {
        if (lists != null) {
            View view = getLayoutView(R.layout.cate_scorll_menu_layout);
            ViewGroup menuGroup = (ViewGroup) view.findViewById(R.id.cateMenuLayout);
            HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
            for (int i = 0; i < lists.size(); i++) {
                View itemView = getLayoutView(R.layout.item_cate_menu);
                TextView menuItemText = (TextView) itemView.findViewById(R.id.menuItemText);
                menuItemText.setText(lists.get(i));
                menuGroup.addView(itemView);
                // All three branches do the same thing: they preselect the first chip of their
                // row.
                if (action == 1) {
                    if (i == 0) {
                        tempSelectMap.put(action, menuItemText);
                        menuItemText.setBackgroundResource(R.drawable.cate_menu_bg);
                        menuItemText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    }
                } else if (action == 2) {
                    if (i == 0) {
                        tempSelectMap.put(action, menuItemText);
                        menuItemText.setBackgroundResource(R.drawable.cate_menu_bg);
                        menuItemText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    }
                } else if (action == 3) {
                    if (i == 0) {
                        tempSelectMap.put(action, menuItemText);
                        menuItemText.setBackgroundResource(R.drawable.cate_menu_bg);
                        menuItemText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    }
                }
                final int index = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a tap on a chip other than the recorded one changes anything.
                        if (tempSelectMap.get(action) == null || tempSelectMap.get(action) != menuItemText) {
                            tempSelectMap.get(action).setTextColor(getResources().getColor(R.color.text_deep_content));
                            tempSelectMap.get(action).setBackgroundResource(0);
                            menuItemText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                            menuItemText.setBackgroundResource(R.drawable.cate_menu_bg);
                            tempSelectMap.put(action, menuItemText);

                            if (action == 1) {
                                // Indexing ORDER_ARR and orderArr by chip position works because
                                // orderList is always a leading part of orderArr.
                                order = ORDER_ARR[index];
                                orderText = orderArr[index];
                                // For -2 the chip area shrinks to 45dp, and the handler keeps that
                                // height when it expands the menu.
                                if (order == -2) {
                                    menuLayout.getLayoutParams().height = BitmapCondense.DIPtoPX(that, 45);
                                } else {
                                    menuLayout.getLayoutParams().height = BitmapCondense.DIPtoPX(that, 135);
                                }
                            } else if (action == 2) {
                                tag = lists.get(index);
                                // "全部" is stored as "", which means no tag filter, and referData
                                // skips both values in the summary.
                                if ("全部".equals(tag)) {
                                    tag = "";
                                }
                            } else if (action == 3) {
                                // Year label mapping: "2015" gives 2015, "不限年份" gives 1 and "其他"
                                // gives 0. A label that cannot be parsed keeps 1.
                                int y = 1;
                                if (lists.get(index).equals("不限年份")) {
                                    y = 1;
                                } else if (lists.get(index).equals("其他")) {
                                    y = 0;
                                } else {
                                    try {
                                        y = Integer.parseInt(lists.get(index));
                                    } catch (Exception e) {
                                    }
                                }
                                year = y;
                            }
                            // Every selection change reloads from the first page.
                            referData();
                        }
                    }
                });
            }
            menuLayout.addView(view);
        }
    }

    /**
     * Section tab highlighted now, with its underline. Both are swapped when a tab is tapped.
     */
    TextView tempMenuTitle;
    View tempTopMenuLine;

    /**
     * Clears viewGroup and adds one tab per label. The view tag holds the tab's index, which
     * becomes selectType on tap. The first tab starts highlighted, matching selectType 0 after a
     * reset.
     */
    public void crateTitleItem(ViewGroup viewGroup, List<String> tags) {
        viewGroup.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            View view = getLayoutView(R.layout.item_cate_menu);
            final TextView textView = (TextView) view.findViewById(R.id.menuItemText);
            textView.setText(tags.get(i));
            final View menuLine = view.findViewById(R.id.menuItemLine);

            textView.setBackgroundColor(getResources().getColor(R.color.transparen));
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                menuLine.setVisibility(View.VISIBLE);
                tempMenuTitle = textView;
                tempTopMenuLine = menuLine;
            } else {
                menuLine.setVisibility(View.GONE);
            }
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textView != tempMenuTitle) {
                        textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                        textView.setBackgroundResource(R.drawable.cate_menu_bg);
                        menuLine.setVisibility(View.VISIBLE);
                        if (tempMenuTitle != null) {
                            tempMenuTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                            tempMenuTitle.setBackgroundColor(getResources().getColor(R.color.transparen));
                            tempTopMenuLine.setVisibility(View.GONE);
                        }
                        tempMenuTitle = textView;
                        tempTopMenuLine = menuLine;
                        // A view without a tag counts as index 0.
                        int i = v.getTag() == null ? 0 : (Integer) v.getTag();
                        // Only the filter tab shows the chip area, and it shows it at full height.
                        if (i == 0) {
                            menuLayout.setVisibility(View.VISIBLE);
                            menuLayout.getLayoutParams().height = BitmapCondense.DIPtoPX(that, 135);
                        } else {
                            menuLayout.setVisibility(View.GONE);
                        }
                        // The summary is hidden on a tab switch. The handler shows it again when
                        // scrolling the grid collapses the menu.
                        selectTagText.setVisibility(View.GONE);
                        selectType = i;
                        referData();
                    }
                }
            });
            viewGroup.addView(view);
        }
    }

    /**
     * Adds a titled horizontal row of poster cards to listLayout for one schedule group, and skips
     * null or empty lists.
     */
    public void createItemView(String title, List<MovieInfo> lists) {
        if (lists != null && lists.size() != 0) {
            View view = getLayoutView(R.layout.cate_zuiju_item_layout);
            TextView itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            itemTitle.setText(title);
            LinearLayout itemParentLayout = (LinearLayout) view.findViewById(R.id.itemParentLayout);
            // Example: a 1080 px screen where 25dp is 75 px gives (1080 - 75) / 3 = 335 px per
            // card.
            final int width = (getScreenWidth() - BitmapCondense.DIPtoPX(that, 25)) / 3;
            for (MovieInfo movieInfo : lists) {
                View convertView = getLayoutView(R.layout.item_cate_zuiju_list_layout);
                ImageView movieImage = (ImageView) convertView.findViewById(R.id.movieImage);
                TextView movieName = (TextView) convertView.findViewById(R.id.movieName);
                TextView movieMark = (TextView) convertView.findViewById(R.id.movieMark);
                TextView moviePoint = (TextView) convertView.findViewById(R.id.moviePoint);
                loader.displayImage(movieInfo.getPic(), movieImage, options);
                movieName.setText(movieInfo.getName());
                MovieConfig.initMark(movieMark, movieInfo);
                if (movieInfo.getPoint() > 0) {
                    moviePoint.setVisibility(View.VISIBLE);
                    moviePoint.setText(movieInfo.getPoint() + "");
                } else {
                    moviePoint.setVisibility(View.GONE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a card opens that show by id through goMovieInfo.
                        goMovieInfo(movieInfo.getId());
                    }
                });
                itemParentLayout.addView(convertView);
                // Layout params are changed after addView, once the LinearLayout has attached
                // them. The first card, found by indexOf, gets a 5dp left margin, and every card
                // gets a 5dp right margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) convertView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.setMargins(lists.indexOf(movieInfo) == 0 ? BitmapCondense.DIPtoPX(that, 5) : 0, 0, BitmapCondense.DIPtoPX(that, 5), 0);
            }
            listLayout.addView(view);
        }
    }

    /**
     * A single instance, reused by setMenuHide, that carries View.VISIBLE or View.GONE to handler
     * as the message code.
     */
    class RunnableBack implements Runnable {
        int msgWhat;

        public int getMsgWhat() {
            return msgWhat;
        }

        public void setMsgWhat(int msgWhat) {
            this.msgWhat = msgWhat;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(msgWhat);
        }
    }

    /**
     * VISIBLE expands the chip area to 135dp, or 45dp when order is -2, and hides the summary. Any
     * other code collapses it to 45dp and shows selectTagText, whose tap scrolls to the top, so
     * onScrolled then expands the area again.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == View.VISIBLE) {
                if (order == -2) {
                    menuLayout.getLayoutParams().height = BitmapCondense.DIPtoPX(that, 45);
                    selectTagText.setVisibility(View.GONE);
                } else {
                    menuLayout.getLayoutParams().height = BitmapCondense.DIPtoPX(that, 135);
                    selectTagText.setVisibility(View.GONE);
                }
            } else {
                menuLayout.getLayoutParams().height = BitmapCondense.DIPtoPX(that, 45);
                selectTagText.setVisibility(View.VISIBLE);
            }
        }
    };
}
