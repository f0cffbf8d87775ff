/*
 * Loads one category list from MovieManage into a shared list that the grid adapter draws.
 * refresh() starts again at page 1. The scroll listener asks for the next page. Each load goes
 * through requestEmit(), which picks the request by order. Every request answers through
 * listListener, which clears isLoading, the spinner and the empty view. On failure it rolls page
 * back so that the same page is asked for again. refresh() does nothing until the fragment's view
 * exists, and initView() makes the first call itself, so values set earlier by setType, setYear or
 * setTag are used by that first load.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MovieCateItem;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MovieList;
import com.briterex.hanju.entity.ZuiJu;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One list of CateActivity's title strip, a three-column poster grid. order > 0 is a filtered
 * movie list (6 newest, 5 best rated, 1 most watched) by tag and year, paged as it is scrolled;
 * -1 the airing schedule, -2 the recently ended, -3 the coming soon.
 */
public class CateListFragment extends BaseFragment {

    /**
     * Sent as the "type" parameter, passed to the list and schedule requests, and used to find
     * this category's first tag in the config.
     */
    int type;
    /**
     * Chooses the request in requestEmit(). Only a positive order is paged by scrolling.
     */
    int order;
    String area = "";
    /**
     * The tag as the menu shows it (the config's first tag, "全部", by default).
     */
    String tag;
    /**
     * 1 any year, 0 older years, else the year.
     */
    int year = 1;
    /**
     * One-based. It is raised before a scroll load and lowered again when that load fails, so it
     * always names the last page asked for.
     */
    int page = 1;
    /**
     * isLoading blocks a second scroll load while one is outstanding. isEnd stops paging once a
     * page comes back null or empty, and it is also set after any unpaged list.
     */
    boolean isLoading, isEnd;

    /**
     * The adapter is given this same list object, so it is changed in place and then followed by
     * notifyDataSetChanged().
     */
    List<MovieInfo> lists = new ArrayList<MovieInfo>();
    MovieCateAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView listView;
    View emptyView;

    /**
     * Only stores the values and starts no load. A null area becomes "", so the "area" parameter
     * is never null.
     */
    public void setType(int type, int order, String area) {
        this.type = type;
        this.order = order;
        this.area = area == null ? "" : area;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Reloads from page 1. Before the view exists, refresh() returns at once and the first load in
     * initView() uses this year.
     */
    public void setYear(int year) {
        this.year = year;
        refresh();
    }

    public int getYear() {
        return year;
    }

    public void setTag(String tag) {
        this.tag = tag;
        refresh();
    }

    /**
     * Resolved once and then kept, until setTag replaces it. It starts as "全部" and becomes the
     * first tag of the first config entry with this type and a non-empty tag list. For example,
     * type 3 with tags ["A", "B"] gives "A". If reading the config throws, it stays "全部".
     */
    public String getHjTag() {
        if (tag == null) {
            tag = "全部";
            try {
                for (MovieCateItem item : HanJuVodConfig.getDynamicConfig().getMovie_cate()) {
                    if (item.getType() == type && item.getTags() != null && !item.getTags().isEmpty()) {
                        tag = item.getTags().get(0);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cate_list;
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView = (RecyclerView) findViewById(R.id.listView);
        final GridLayoutManager layoutManager = new GridLayoutManager(baseActivity, 3);
        listView.setLayoutManager(layoutManager);
        adapter = new MovieCateAdapter(baseActivity, lists);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only for paged lists, with no load outstanding and more
                // pages left, on a downward scroll, and once the last cell is visible. With 30
                // cells, seeing position 29 asks for page 2.
                if (order > 0 && !isLoading && !isEnd && dy > 0
                        && layoutManager.findLastVisibleItemPosition() >= lists.size() - 1) {
                    // Raised before the request, because requestEmit() reads page for the "page"
                    // parameter.
                    page++;
                    requestEmit();
                }
            }
        });
        refresh();
    }

    void refresh() {
        // Before initView has run, swipeRefreshLayout and emptyView are still null, and the
        // listener would touch them.
        if (fragmentView == null) {
            return;
        }
        page = 1;
        isEnd = false;
        requestEmit();
    }

    private void requestEmit() {
        // Every callback of listListener sets this back to false, on success, on error and on
        // disconnect.
        isLoading = true;
        if (order > 0) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("type", type);
            paramsMap.put("order", order);
            String hjTag = getHjTag();
            // The default tag and an empty tag are both sent as an empty string. Any other tag is
            // sent as it is.
            paramsMap.put("tag", "全部".equals(hjTag) || TextUtils.isEmpty(hjTag) ? "" : hjTag);
            paramsMap.put("area", area);
            paramsMap.put("year", year);
            paramsMap.put("page", page);
            MovieManage.getInstance().movieList(paramsMap, type, listListener);
        } else if (order == -1) {
            MovieManage.getInstance().BingeWatching(type, listListener);
        } else if (order == -2) {
            // Order -2 asks for kind 1. The next branch catches every other order that is neither
            // positive nor -1, including 0, and asks for kind 2.
            MovieManage.getInstance().recentEnd(1, listListener);
        } else {
            MovieManage.getInstance().recentEnd(2, listListener);
        }
    }

    OnHttpResponseListener listListener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object response, boolean isCache) {
            // Cleared first, so that the early returns on a failed status below still leave the
            // list ready for another load.
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            List<MovieInfo> data = null;
            // Only the schedule request answers with ZuiJu. Any other response is cast to
            // MovieList.
            if (response instanceof ZuiJu) {
                ZuiJu zuiJu = (ZuiJu) response;
                // A status other than 1 shows the server's message and leaves the list as it was.
                if (zuiJu.getS() != 1) {
                    baseActivity.showMsg(zuiJu.getErr_str());
                    return;
                }
                data = scheduleOf(zuiJu.getD());
            } else {
                MovieList movieList = (MovieList) response;
                if (movieList.getS() != 1) {
                    // Undoes the page raised by the scroll listener, so the next scroll asks for
                    // the same page again.
                    if (page > 1) {
                        page--;
                    }
                    baseActivity.showMsg(movieList.getErr_str());
                    return;
                }
                data = movieList.getD() == null ? null : movieList.getD().getData();
            }
            // Page 1 replaces the list, as for a refresh or the first load. Later pages are
            // appended.
            if (page == 1) {
                lists.clear();
            }
            if (data == null || data.isEmpty() || order <= 0) {
                isEnd = true;
            }
            if (data != null) {
                lists.addAll(data);
            }
            adapter.notifyDataSetChanged();
            // The empty view shows only when nothing at all is loaded. An empty later page keeps
            // the cells already shown.
            emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(String error) {
            isLoading = false;
            // isEnd is left false, so the next downward scroll retries the page that failed.
            if (page > 1) {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onNetDisconnect() {
            isLoading = false;
            if (page > 1) {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Every airing movie of the schedule, once, in the order of its slots.
     */
    static List<MovieInfo> scheduleOf(ZuiJu.D d) {
        // A null schedule gives an empty list, never null. onSucces then marks the list as ended
        // and shows the empty view.
        List<MovieInfo> all = new ArrayList<MovieInfo>();
        if (d == null) {
            return all;
        }
        // The slot order is fixed: the six named slots first, then Monday to Sunday. A movie is
        // listed at its first slot in this order.
        List<List<MovieInfo>> slots = new ArrayList<List<MovieInfo>>();
        slots.add(d.getYuehuo());
        slots.add(d.getShuimu());
        slots.add(d.getJinyao());
        slots.add(d.getJintu());
        slots.add(d.getTuri());
        slots.add(d.getRiri());
        slots.add(d.getMon());
        slots.add(d.getTue());
        slots.add(d.getWed());
        slots.add(d.getThu());
        slots.add(d.getFri());
        slots.add(d.getSat());
        slots.add(d.getSun());
        // Movies are deduplicated by id. If id 7 is in both the Tuesday and the Saturday slot,
        // only the Tuesday copy is kept, at Tuesday's place.
        List<Integer> ids = new ArrayList<Integer>();
        for (List<MovieInfo> slot : slots) {
            // A null slot is skipped, while the other slots still count.
            if (slot == null) {
                continue;
            }
            for (MovieInfo info : slot) {
                if (!ids.contains(info.getId())) {
                    ids.add(info.getId());
                    all.add(info);
                }
            }
        }
        return all;
    }
}
