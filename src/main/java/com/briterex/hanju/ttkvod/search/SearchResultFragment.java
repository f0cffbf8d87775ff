/*
 * Shows the results of a movie search in one ListView: a block of matching actors, then a tab row,
 * an ad row, and movie or OST rows. A name arrives through searchMovie, directly or through the
 * fragment arguments when the view does not yet exist. requestMovie then asks MovieManage for the
 * selected tab's results, and its callback fills mActorList and the adapter. The tab row exists
 * twice, pinned above the list and as the adapter's tab item. setTabSelected keeps both copies in
 * step, and onScroll decides when the pinned copy shows. mLastSelectedType is the shared state
 * against which both tab clicks and late network replies are checked.
 */
package com.briterex.hanju.ttkvod.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.TTKVodAdManage;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.comfig.MovieConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.entity.SearchList;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.TTKVODUtil;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.HanJuApplication;
import com.briterex.hanju.ttkvod.home.FindFragment;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String TAG = SearchResultFragment.class.getSimpleName();
    /**
     * Argument key under which searchMovie stores the name when the fragment is not yet added;
     * onCreateView reads it back.
     */
    private static final String EXTRA_SEAECH_MOVIE = "search_movie";
    /**
     * A tab's index in this array is the type passed to requestMovie and stored as the tab view's
     * tag. initTabs wires the tabs only if each container holds exactly this many children.
     */
    private static final String[] TABS_TEXT = new String[]{"全部", "电影", "电视剧", "综艺", "OST"};
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.content_tabs)
    ViewGroup mContentTabParent;
    @BindView(R.id.emptyButton)
    TextView emptyButton;
    private View mRootView;
    private SearchResultAdapter mAdapter;
    /**
     * Latest result list per tab index. It is written in the search callback and cleared whenever
     * a new name is searched.
     */
    private SparseArray<List<? extends Serializable>> mMovieListMap = new SparseArray<>();
    private List<PLookActor> mActorList = new ArrayList<>();
    private String mSearchMovieName;
    private ViewGroup mListTabParent;
    /**
     * Index of the highlighted tab. It is -1 until the first setTabSelected, so that call has no
     * previous tab to reset.
     */
    private int mLastSelectedType = -1;
    /**
     * Tab index used for a new search; the host sets it through setType before calling
     * searchMovie.
     */
    int type = 0;
    BaseActivity baseActivity;

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseActivity = (BaseActivity) getActivity();
        final Bundle arguments = getArguments();

        // The root view is inflated and wired only once and then reused. Later onCreateView calls
        // skip this setup but still run the arguments check below.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_search_result, container, false);
            ButterKnife.bind(this, mRootView);

            // 列表的头部
            mListTabParent =
                    (ViewGroup) inflater.inflate(R.layout.view_search_result_tabs, this.mListView, false);
            // The in-list tab row gets a fixed height of 48dp plus one pixel.
            mListTabParent.getLayoutParams().height = TTKVODUtil.dp2px(getContext(), 48) + 1;

            initTabs();
            mContentTabParent.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            mAdapter = new SearchResultAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mListView.setOnScrollListener(this);

            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserHelper.isLogin(baseActivity, true) && mSearchMovieName != null) {
                        int searchType;
                        // showEmptyViewInListView sets this tag to 2 for the OST tab and 1
                        // otherwise. Before that has run, the button has no tag and 2 is sent.
                        if (v.getTag() == null) {
                            searchType = 2;
                        } else {
                            searchType = (int) v.getTag();
                        }
                        int type = searchType;
                        MovieManage.getInstance().searchNulMovieRecord(mSearchMovieName, searchType, new AbstractHttpRepsonse() {

                            @Override
                            public void onSucces(Object response, boolean isCache) {
                                BaseEntity baseEntity = (BaseEntity) response;
                                if (baseEntity.getS() != 1) {
                                    HanJuVodConfig.showMsg(baseEntity.getErr_str());
                                } else {
                                    if (type == 1)
                                        HanJuVodConfig.showMsg("已催更");
                                    else HanJuVodConfig.showMsg("已催更");
                                }
                            }
                        });
                    }
                }
            });
        }

        // Runs on every onCreateView, so recreating the view with the same arguments issues the
        // request again.
        if (arguments != null) {
            String name = arguments.getString(EXTRA_SEAECH_MOVIE);
            if (!TextUtils.isEmpty(name)) {
                requestMovie(name, type);
                setTabSelected(type);
            }
        }

        return mRootView;
    }

    private void initTabs() {
        final int count = TABS_TEXT.length;
        ViewGroup tabsContainer = (ViewGroup) mContentTabParent.getChildAt(0);
        // Tabs are wired only when the pinned row has as many children as TABS_TEXT. Otherwise
        // neither row gets listeners or tags.
        if (count == tabsContainer.getChildCount()) {

            View.OnClickListener tabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in initTab is the tab index. Clicking the tab that is already
                    // selected does nothing.
                    int type = (int) v.getTag();
                    if (type != mLastSelectedType) {
                        setTabSelected(type);
                        requestMovie(mSearchMovieName, type);
                    }
                }
            };

            ViewGroup contentContainer = (ViewGroup) mContentTabParent.getChildAt(0);
            ViewGroup listContainer = (ViewGroup) mListTabParent.getChildAt(0);

            // The tab at the same index in both rows gets the same listener, label and tag, so
            // either copy selects the same tab.
            for (int i = 0; i < count; i++) {
                View view = contentContainer.getChildAt(i);
                View listView = listContainer.getChildAt(i);
                view.setOnClickListener(tabClickListener);
                listView.setOnClickListener(tabClickListener);

                initTab(i, view, TABS_TEXT[i]);
                initTab(i, listView, TABS_TEXT[i]);
            }
        }
    }

    private void initTab(int type, View view, String text) {
        final TextView textView = view.findViewById(R.id.menuItemText);
        textView.setText(text);
        view.setTag(type);
    }

    /**
     * Deselects the previous tab in both rows and highlights the new one, using the tab index as
     * the child position.
     */
    private void setTabSelected(int type) {
        if (type != mLastSelectedType) {
            ViewGroup contentContainer = (ViewGroup) mContentTabParent.getChildAt(0);
            ViewGroup listContainer = (ViewGroup) mListTabParent.getChildAt(0);
            if (mLastSelectedType >= 0) {
                setTabStatus(contentContainer.getChildAt(mLastSelectedType), false);
                setTabStatus(listContainer.getChildAt(mLastSelectedType), false);
            }
            setTabStatus(contentContainer.getChildAt(type), true);
            setTabStatus(listContainer.getChildAt(type), true);
            mLastSelectedType = type;
        }
    }

    private void setTabStatus(View view, boolean selected) {
        final TextView textView = view.findViewById(R.id.menuItemText);
        textView.setTextColor(getResources().getColor(selected ? R.color.home_tab_selected : R.color.home_tab_noselected));
        view.findViewById(R.id.menuItemLine).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public String currentResultMovieName() {
        return mSearchMovieName;
    }

    /**
     * Clears the per-tab cache, then either requests now or, before the fragment is added, stores
     * the name in the arguments for onCreateView.
     */
    public void searchMovie(String name) {
        mSearchMovieName = name;
        mMovieListMap.clear();
        if (isAdded()) {
            requestMovie(name, type);
            // A reply is accepted only while its tab equals mLastSelectedType, which this call
            // sets right after the request is sent.
            setTabSelected(type);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString(EXTRA_SEAECH_MOVIE, name);
            setArguments(arguments);
        }
    }

    private void requestMovie(String name, int type) {
        baseActivity.debugError("获取数据 = ");

        // Maps the tab index to the server's search type: tab 4 sends 5, tab 3 sends 4, and tabs 0
        // to 2 send their own index. For example, the tab at index 3 searches with type 4.
        int searchType;
        if (type == 4) {
            searchType = 5;
        } else if (type == 3) {
            searchType = 4;
        } else {
            searchType = type;
        }
        MovieManage.getInstance().search(name, "id,type,name,pic,directors,actors,tag,point,mark", searchType, "index.php?c=search&a=index", new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Cached responses are ignored; only a fresh network result for the tab that is
                // still selected changes the list.
                if (!isCache && type == mLastSelectedType) {
                    SearchList searchList = (SearchList) response;
                    if (searchList.getS() != 1) {
                        HanJuVodConfig.showMsg(searchList.getErr_str());
                    } else {
                        // Each missing list is replaced by an empty one, so the size checks below
                        // need no null tests.
                        List<PLookActor> actorList = searchList.getD().getStar();
                        List<MovieInfo> movieList = searchList.getD().getData();
                        List<OSTInfo> ostInfos = searchList.getD().getOst();
                        if (actorList == null)
                            actorList = new ArrayList<>();
                        if (movieList == null)
                            movieList = new ArrayList<>();
                        if (ostInfos == null) {
                            ostInfos = new ArrayList<OSTInfo>();
                        } else {
                            baseActivity.debugError("ostInfos = " + ostInfos);
                        }

                        // For tab 0, a reply with no actors, movies or OST entries shows the
                        // page-level empty view, clears the actor and movie rows, and stops here.
                        if (type == 0) {
                            if (movieList.size() == 0) {
                                mAdapter.setShowTab(true);
                            }
                            mAdapter.setShowTab(true);
                            if (actorList.size() == 0 && movieList.size() == 0 && ostInfos.size() == 0) {
                                setContentEmpty(true);
                                mActorList.clear();
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                            setContentEmpty(false);
                        } else {
                            mAdapter.setShowTab(true);
                        }
                        mActorList.clear();
                        mActorList.addAll(actorList);
                        // OST entries, when present, take the place of movies in the adapter. For
                        // example, a reply with 3 OST items and 10 movies shows only the 3 OST
                        // rows.
                        if (ostInfos.size() > 0) {
                            mAdapter.setMovieList(ostInfos);
                        } else {
                            mAdapter.setMovieList(movieList);
                        }
                        mAdapter.notifyDataSetChanged();
                        // For tab 4 the cached list is the OST one; for other tabs it is the movie
                        // list.
                        mMovieListMap.put(type, type == 4 ? ostInfos : movieList);
                        // With nothing to list, the empty view and its request button are set up
                        // for this tab. showEmptyViewInListView hides the view again when actors
                        // were found.
                        if (movieList.size() == 0 && ostInfos.size() == 0) {
                            showEmptyViewInListView(type);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(String mse) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    private void showEmptyViewInListView(int type) {
        if (mContentTabParent.getVisibility() == View.GONE) {
        }
        // The OST tab gets tag 2 and the listen text; the other tabs get tag 1 and the watch text.
        // The button's click handler sends this tag as the request type.
        if (type == 4) {
            emptyButton.setTag(2);
            emptyButton.setText("快更新，我要听");
        } else {
            emptyButton.setTag(1);
            emptyButton.setText("快更新，我要看");
        }
        if (mActorList != null && mActorList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the page empty view, then empties the adapter's current list in place before
     * redrawing.
     */
    private void setContentEmpty(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        mAdapter.getMovieList().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only movie rows open a detail page here. Actor and OST rows handle clicks on their own
        // views, and tab and ad rows return null from getItem.
        final Object item = mAdapter.getItem(position);
        if (item instanceof MovieInfo) {
            final MovieInfo movieInfo = (MovieInfo) item;
            baseActivity.goMovieInfo(movieInfo.getId());
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned tab row hides in two cases: the in-list tab row still sits below the list top
        // while the window lacks focus or that row is attached, or the adapter has no entries.
        // Otherwise it shows, taking over once the in-list row scrolls up.
        if ((mListTabParent.getTop() > 0 && (!getActivity().hasWindowFocus() || mListTabParent.getParent() != null))
                || mAdapter.getMovieList() == null || mAdapter.getMovieList().size() <= 0) {
            mContentTabParent.setVisibility(View.GONE);
        } else {
            mContentTabParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for an actor row. Binding errors are printed rather than thrown.
     */
    class ActorViewHolder {

        @BindView(R.id.img_actor)
        RoundImageView mHeaderView;
        @BindView(R.id.text_name)
        TextView mNameView;
        @BindView(R.id.itemParentView)
        View itemParentView;
        @BindView(R.id.idolParseLayout)
        ViewGroup idolParseLayout;
        @BindView(R.id.idolIconImage)
        ImageView idolIconImage;
        @BindView(R.id.actorUpText)
        TextView actorUpText;
        @BindView(R.id.rankLayout)
        TextView rankLayout;

        public ActorViewHolder(View view) {

            try {
                ButterKnife.bind(this, view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    class MovieViewHolder {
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

        public MovieViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Flattens actors, tab, ad and movies into one run of positions. Actors come first, then one
     * tab row, then one ad row, then movie or OST entries.
     */
    private class SearchResultAdapter extends BaseAdapter {

        private static final int ITEM_TYPE_ACTOR = 0;
        private static final int ITEM_TYPE_AD = 2;
        private static final int ITEM_TYPE_MOVIE = 3;
        private static final int ITEM_TYPE_OST = 5;

        private static final int ITEM_TYPE_TAB = 1;
        /**
         * getItemViewType returns four row types: actor 0, tab 1, ad 2 and movie 3.
         */
        private static final int COUNT_ITEM_TYPE = 4;
        private List<? extends Serializable> mMovieList = new ArrayList<>();
        private boolean isShowTab = true;
        private LinearLayout mAdView;

        public SearchResultAdapter() {
            // The ad container is created once and handed to the ad manager. A redraw two seconds
            // later refreshes the list after the ad request.
            final TTKVodAdManage ttkVodAdManage = new TTKVodAdManage(baseActivity);

            mAdView = new LinearLayout(baseActivity);
            mAdView.setOrientation(LinearLayout.VERTICAL);
            ttkVodAdManage.showNativiAd(mAdView, HanJuVodConfig.getAdConfig().getSearch(), 0);
            baseActivity.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 2000);
        }

        /**
         * Removes null entries from the given list in place, stepping i and len back after each
         * removal. For example, [a, null, b] becomes [a, b], and b is then checked at index 1. The
         * adapter keeps the caller's list itself.
         */
        public void setMovieList(List<? extends Serializable> movieList) {
            int len = movieList.size();
            for (int i = 0; i < len; i++) {
                if (movieList.get(i) == null) {
                    movieList.remove(i);
                    i--;
                    len--;
                }
            }
            mMovieList = movieList;
        }

        public void setShowTab(boolean showTab) {
            isShowTab = showTab;
        }

        public List<? extends Serializable> getMovieList() {
            return mMovieList;
        }

        @Override
        public int getItemViewType(int position) {
            // Actor positions are taken first. The rest is shifted so that 0 is the tab row and 1
            // is the ad row.
            if (mActorList != null && mActorList.size() > 0) {
                if (position < mActorList.size()) {
                    return ITEM_TYPE_ACTOR;
                }

                position = position - mActorList.size();
            }
            if (position == 0) {
                return ITEM_TYPE_TAB;
            } else if (position == 1) {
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
            // Example: 2 actors and 5 movies with the ad view give 2 + 5 + 1 + 1 = 9 rows. With 2
            // actors and no movies the count is 3 when the tab shows and 2 when it does not.
            int count = 0;
            if (mMovieList != null || mActorList != null) {
                int actSize = mActorList.size();
                int movSize = mMovieList.size();
                count = actSize;
                if (movSize > 0) {
                    count += movSize + 1;
                    if (mAdView != null) {
                        count++;
                    }
                } else {
                    count += isShowTab ? 1 : 0;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object result = null;
            int actCount = mActorList == null ? 0 : mActorList.size();
            switch (getItemViewType(position)) {
                case ITEM_TYPE_ACTOR:
                    result = mActorList.get(position);
                    break;

                // Worked example with 2 actors and the ad view: position 4, minus 2 actors, minus
                // the ad row, minus the tab row, gives movie index 0.
                case ITEM_TYPE_MOVIE: {
                    position = position - actCount;
                    if (mAdView != null) {
                        position--;
                    }
                    position--; // 0索引是显示头部
                    result = mMovieList.get(position);
                }
                break;
                default:
                    break;
            }
            return result;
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
                    // Actor rows reuse a recycled view through the holder stored in its tag.
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.item_actor_list, parent, false);
                        holder = new ActorViewHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ActorViewHolder) convertView.getTag();
                    }
                    initActorView(holder, actor);
                    break;
                case ITEM_TYPE_TAB:
                    // Tab and ad rows return the same single view instance on every call.
                    return mListTabParent;

                case ITEM_TYPE_AD:
                    return mAdView;

                case ITEM_TYPE_MOVIE:
                    final Object o = getItem(position);
                    if (o instanceof MovieInfo) {
                        MovieInfo movieInfo = (MovieInfo) o;
                        MovieViewHolder movieHolder;
                        // A recycled view without a holder tag is inflated anew, so a view last
                        // used for an OST row is not reused as a movie row.
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = getActivity().getLayoutInflater().inflate(R.layout.item_search_info, parent, false);
                            movieHolder = new MovieViewHolder(convertView);
                            convertView.setTag(movieHolder);
                        } else {
                            movieHolder = (MovieViewHolder) convertView.getTag();
                        }
                        initMovieView(movieHolder, movieInfo);
                    } else if (o instanceof OSTInfo) {
                        // OST rows are inflated fresh on each call and carry no tag.
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.item_ost_info, parent, false);
                        ImageView ostImage = convertView.findViewById(R.id.ostImage);
                        TextView ostName = convertView.findViewById(R.id.ostName);
                        TextView ostNum = convertView.findViewById(R.id.ostNum);
                        View ostLayout = convertView.findViewById(R.id.ostLayout);
                        final OSTInfo ostInfo = (OSTInfo) o;

                        ostLayout.setVisibility(View.VISIBLE);
                        ostLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent it = new Intent(baseActivity, OstInfoActivity.class);
                                it.putExtra("extraOstInfo", ostInfo);
                                baseActivity.startActivity(it);
                            }
                        });
                        ImageLoader.getInstance().displayImage(ostInfo.getPic(), ostImage, baseActivity.application.disPlayOption());
                        ostName.setText(ostInfo.getName());
                        ostNum.setText("共" + ostInfo.getNum() + "首");
                    }
                    break;
            }
            return convertView;
        }

        private void initActorView(ActorViewHolder holder, final PLookActor actor) {
            try {
                ImageLoader.getInstance().displayImage(actor.getPic(), holder.mHeaderView);
                holder.mNameView.setText(actor.getName());
                holder.itemParentView.setTag(actor);
                // Followed actors (is_follow 1) get the filled icon and the selected color. An up
                // count of 0 hides the count text.
                if (actor.getIs_follow() == 1) {
                    holder.idolIconImage.setImageResource(R.drawable.idol_parse_icon_true);
                    holder.actorUpText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                } else {
                    holder.idolIconImage.setImageResource(R.drawable.idol_parse_icon);
                    holder.actorUpText.setTextColor(getResources().getColor(R.color.text_shallow_content));
                }
                if (actor.getUp() == 0) {
                    holder.actorUpText.setVisibility(View.GONE);
                } else {
                    holder.actorUpText.setVisibility(View.VISIBLE);
                    holder.actorUpText.setText(FindFragment.initNum(actor.getUp()));
                }
                holder.itemParentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickActorHeader(actor);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initMovieView(MovieViewHolder holder, MovieInfo movieData) {
            ImageLoader.getInstance().displayImage(movieData.getPic(), holder.movieImage, HanJuApplication.getInstance().imageOption(10));
            holder.movieDetailName.setText(movieData.getName());
            holder.movieDirectors.setText("导演：" + movieData.getDirectors());
            holder.movieActors.setText("主演：" + movieData.getActors());
            holder.movieTags.setText("类型：" + movieData.getTag());
            MovieConfig.initMark(holder.movieMark, movieData);
            // The point is written but then kept hidden.
            holder.moviePoint.setText(movieData.getPoint() + "");
            holder.moviePoint.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the actor page, passing the actor id as an extra.
     */
    private void onClickActorHeader(PLookActor actor) {
        final Intent intent = new Intent(getActivity(), ActorScrollActivity.class);
        intent.putExtra("extra_actor_id", actor.getId());
        startActivity(intent);
    }

    private void onClickFollow(PLookActor actor) {
        requestFollowActor(actor, true);
    }

    private void onClickUnFollow(PLookActor actor) {
        requestFollowActor(actor, false);
    }


    /**
     * Sends only when the user is logged in. If s is 1 or more, the local follow flag is updated
     * and the list redrawn so the row shows the new state; otherwise the server's error text is
     * shown.
     */
    private void requestFollowActor(final PLookActor actor, final boolean isFollow) {
        if (UserHelper.isLogin(baseActivity, true)) {
            ActorHttpManage.getInstance().applyIsFollow(actor.getId(), isFollow ? 1 : 0, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    final BaseEntity entity = (BaseEntity) response;
                    if (entity.getS() < 1) {
                        HanJuVodConfig.showMsg(entity.getErr_str());
                    } else {
                        actor.setIs_follow(isFollow ? 1 : 0);
                        mAdapter.notifyDataSetChanged();
                        HanJuVodConfig.showMsg(isFollow ? "已关注" : "已取消关注");
                    }
                }

                @Override
                public void onError(String mse) {

                }

                @Override
                public void onNetDisconnect() {

                }
            });
        }
    }

}
