/*
 * Shows the user's favorite movies in a list, with an edit mode for picking and deleting entries.
 * On create, saved favorites are restored on a background thread. The list is then filled from the
 * server when the user is logged in, or from the local FavMovieModel table otherwise. Broadcasts
 * on FAV_ACTION add or remove single entries when favorites change on other screens. The `lists`
 * field, the FavSelectAdapter built over it and the per-item select flags form one shared state.
 * Each path edits `lists`, then refreshes the adapter, the edit button and a footer of hot movies
 * that is shown only while the list is empty.
 */
package com.briterex.hanju.ttkvod.fav;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.FavoriteMovies;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.sql.MyDBHelper;
import com.briterex.hanju.sql.model.FavMovieModel;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.view.TextDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavActivity extends BaseActivity {

    ListView favListView;
    List<MovieInfo> lists;
    View emptyView;
    FavSelectAdapter adapter;
    /**
     * Broadcast action this screen registers for; onTTKReceive reads an int "type" extra (1
     * removes, 2 adds) and a serializable "movieInfo" extra from it.
     */
    public static final String FAV_ACTION = "com.xiangyue.fav.action";
    View selectMenuLayout;
    TextView clearFavBtn, selectAll, deleteAll;
    /**
     * 1 while edit (multi-select) mode is on, 0 otherwise; the click handlers copy it into the
     * adapter with setIsSelect so rows show or hide their check boxes.
     */
    int isSelect = 0;
    View loginLayout;
    FavMovieModel favMovieModel;
    View footView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fav;
    }

    @Override
    protected void initialize() {
        registerTTKBroadcast(FAV_ACTION);
        // The local favorites table is scoped to the current user id taken at creation.
        favMovieModel = new FavMovieModel(this, HanJuVodConfig.getUserId());
        clearFavBtn = (TextView) findViewById(R.id.clearFavBtn);
        lists = new ArrayList<MovieInfo>();
        // initView reads favHotUtil.getView() for the footer, so initialize must run before
        // initView or the footer lookup fails on a null field.
        favHotUtil = new FavHotUtil(that);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The restore runs off the main thread; onPostExecute runs back on the main thread, so the
        // list and adapter are touched only there, after the restore has finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MyDBHelper.restoreFavMovie(FavActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (UserHelper.isLogin(FavActivity.this, false)) {
                    // 登录
                    getFavListFromNet();
                } else {
                    // 未登录
                    getFavListFromDatebase();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Loads favorites for a logged-out user from the local table; adapter must already exist, so
     * this depends on initView having run.
     */
    private void getFavListFromDatebase() {
        List<MovieInfo> data = favMovieModel.select();
        if (data != null) {
            lists.addAll(data);
            // Reverses the whole list, so the last row returned by select() is shown first.
            Collections.reverse(lists);
        }
        adapter.notifyDataSetChanged();

        // The edit button is only usable when there is something to select; with zero rows it is
        // hidden and disabled.
        if (lists.size() > 0) {
            clearFavBtn.setEnabled(true);
            clearFavBtn.setVisibility(View.VISIBLE);
        } else {
            clearFavBtn.setEnabled(false);
            clearFavBtn.setVisibility(View.GONE);
        }
        initFootView();
    }

    private void getFavListFromNet() {
        MovieManage.getInstance().favoriteMovieList(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                FavoriteMovies favoriteMovies = (FavoriteMovies) response;
                // Only a response with s == 1 and non-null data fills the list; any other status
                // shows the server's error text. Disconnect and error callbacks leave the list and
                // buttons as they were.
                if (favoriteMovies.getS() == 1 && favoriteMovies.getD() != null) {
                    List<MovieInfo> infos = favoriteMovies.getD().getData();
                    if (infos != null) {
                        lists.addAll(infos);
                        Collections.reverse(lists);
                    }
                    adapter.notifyDataSetChanged();
                    if (lists.size() > 0) {
                        clearFavBtn.setEnabled(true);
                        clearFavBtn.setVisibility(View.VISIBLE);
                    } else {
                        clearFavBtn.setEnabled(false);
                        clearFavBtn.setVisibility(View.GONE);
                    }
                    initFootView();
                } else {
                    showMsg(favoriteMovies.getErr_str());
                }
            }

            @Override
            public void onNetDisconnect() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Whether footView is attached to the list, so the footer is never added twice or removed when
     * absent.
     */
    boolean isAddFootView = false;

    /**
     * Shows the hot-movie footer only for an empty list. For example, 0 rows with no footer adds
     * it; 3 rows with the footer attached removes it; other cases change nothing.
     */
    private void initFootView() {
        if (lists.size() > 0) {
            if (isAddFootView) {
                favListView.removeFooterView(footView);
                isAddFootView = false;
            }
        } else if (!isAddFootView) {
            isAddFootView = true;
            favListView.addFooterView(footView);
        }

    }

    private List<MovieInfo> getMovieInfos(List<FavoriteMovies.FavoriteMoviesData> data) {
        if (data == null || data.size() == 0) {
            return null;
        }
        ArrayList<MovieInfo> movieInfos = new ArrayList<>(data.size());
        for (FavoriteMovies.FavoriteMoviesData d : data) {
            MovieInfo info = new MovieInfo();
            info.setId(d.getMid());
            info.setFavTime(d.getFavorite_time());
            movieInfos.add(info);
        }
        return movieInfos;
    }

    @Override
    protected void onTTKReceive(Context context, Intent intent) {
        super.onTTKReceive(context, intent);
        // A missing "type" defaults to 0, and such intents, or ones without a movie, are ignored.
        int type = intent.getIntExtra("type", 0);
        MovieInfo movieInfo = (MovieInfo) intent.getSerializableExtra("movieInfo");
        if (movieInfo != null && type != 0) {
            switch (type) {
                case 1:
                    // 取消关注
                    for (MovieInfo mi : lists) {
                        if (mi.getId() == movieInfo.getId()) {
                            lists.remove(mi);
                            // Leaves the loop right after removing, since continuing a for-each
                            // over a list just modified would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    break;
                case 2:
                    // 关注
                    for (MovieInfo mi : lists) {
                        if (mi.getId() == movieInfo.getId()) {
                            lists.remove(mi);
                            break;
                        }
                    }
                    // Removing any existing copy first keeps one entry per id; favTime is in whole
                    // seconds, e.g. 5,000 ms gives 5.
                    movieInfo.setFavTime((int) (System.currentTimeMillis() / 1000));
                    // A newly followed movie goes to the top, matching the newest-first order of
                    // the loaded list.
                    lists.add(0, movieInfo);
                    break;
            }
            if (lists.size() > 0) {
                clearFavBtn.setEnabled(true);
                clearFavBtn.setVisibility(View.VISIBLE);
            } else {
                clearFavBtn.setEnabled(false);
                clearFavBtn.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            initFootView();
        }
    }

    @Override
    protected void initView() {
        favListView = (ListView) findViewById(R.id.favListView);
        emptyView = findViewById(R.id.emptyView);
        adapter = new FavSelectAdapter(this, lists);
        favListView.setAdapter(adapter);
        selectMenuLayout = findViewById(R.id.selectMenuLayout);
        selectAll = (TextView) findViewById(R.id.selectAll);
        deleteAll = (TextView) findViewById(R.id.deleteAll);
        loginLayout = findViewById(R.id.loginLayout);

        footView = favHotUtil.getView();
        favListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past lists.size() belong to the footer row, which has its own
                // grid click handling.
                if (position >= lists.size()) {
                    return;
                }
                // In edit mode a tap flips that row's select flag and updates the delete count
                // instead of opening the movie.
                if (isSelect == 1) {
                    if (lists.get(position).getIsFavSelect() == 1) {
                        lists.get(position).setIsFavSelect(0);
                    } else {
                        lists.get(position).setIsFavSelect(1);
                    }
                    adapter.notifyDataSetChanged();
                    initSelectNum();
                } else {
                    // Stores the row's mark under its time key (as FavSelectAdapter reads it)
                    // before the detail screen opens.
                    HanJuVodConfig.setStringByKey(MovieInfo.getTimeKey(lists.get(position).getId()), lists.get(position).getMark());
                    Intent intent = new Intent(that, MovieScrollBaseActivity.class);
                    intent.putExtra("movieId", lists.get(position).getId());
                    intent.putExtra("isCanPlay", 1);
                    startActivity(intent);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Toggles edit mode; entering clears every row's select flag and resets the delete label
        // and colors, leaving restores the "编辑" label and hides the select menu.
        clearFavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect == 1) {
                    isSelect = 0;
                    clearFavBtn.setText("编辑");
                    selectMenuLayout.setVisibility(View.GONE);
                } else {
                    selectMenuLayout.setVisibility(View.VISIBLE);
                    isSelect = 1;
                    clearFavBtn.setText("取消");
                    for (MovieInfo movieInfo : lists) {
                        movieInfo.setIsFavSelect(0);
                    }
                    deleteAll.setText("删除");
                    deleteAll.setTextColor(getResources().getColor(R.color.text_shallow_content));
                    selectAll.setTextColor(getResources().getColor(R.color.text_deep_content));
                }
                adapter.setIsSelect(isSelect);
                adapter.notifyDataSetChanged();
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every row selected; initSelectNum then shows the count and greys out
                // "select all".
                for (MovieInfo movieInfo : lists) {
                    movieInfo.setIsFavSelect(1);
                }
                adapter.notifyDataSetChanged();
                initSelectNum();
            }
        });

        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog opens only when at least one row is selected.
                int selectNum = 0;
                for (MovieInfo movieInfo : lists) {
                    if (movieInfo.getIsFavSelect() == 1) {
                        selectNum++;
                    }
                }
                if (selectNum != 0) {
                    TextDialog dialog = new TextDialog.Builder(FavActivity.this).setMessage("确定删除所选收藏？").setTitle("提示")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String mid = "";
                                    for (MovieInfo movieInfo : lists) {
                                        if (movieInfo.getIsFavSelect() == 1) {
                                            mid += movieInfo.getId() + " ";
                                        }
                                    }
                                    // Joins the selected ids with commas; for example ids 12 and
                                    // 34 build "12 34 ", which becomes "12,34".
                                    mid = mid.trim().replaceAll(" ", ",");
                                    deleteAll(mid);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();// 创建
                    dialog.show();
                }
            }
        });

        /** 登录 */
        if (!UserHelper.isLogin(that, false)) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.isLogin(that, true);
            }
        });


    }

    @Override
    protected void onResume() {
        // Rechecked each time the screen returns, so the login prompt hides after the user logs in
        // elsewhere.
        if (!UserHelper.isLogin(null, false)) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Updates the delete label and the select-all color from the number of selected rows.
     */
    public void initSelectNum() {
        int selectNum = 0;
        for (MovieInfo movieInfo : lists) {
            if (movieInfo.getIsFavSelect() == 1) {
                selectNum++;
            }
        }
        if (selectNum == 0) {
            deleteAll.setText("删除");
            deleteAll.setTextColor(getResources().getColor(R.color.text_shallow_content));
        } else {
            deleteAll.setText("删除(" + selectNum + ")");
            deleteAll.setTextColor(getResources().getColor(R.color.home_tab_selected));
        }
        // When all rows are selected, e.g. 3 of 3, select-all is greyed; with an empty list 0
        // equals 0 and it is greyed too.
        if (selectNum == lists.size()) {
            selectAll.setTextColor(getResources().getColor(R.color.text_shallow_content));
        } else {
            selectAll.setTextColor(getResources().getColor(R.color.text_deep_content));
        }
    }

    /**
     * Logged in, deletes the comma-joined ids on the server and trims the list only on success;
     * logged out, removes the rows from the local table at once.
     */
    public void deleteAll(String mid) {
        if (UserHelper.isLogin(FavActivity.this, false)) {
            MovieManage.getInstance().deleteFavorite(mid, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    BaseEntity baseEntity = (BaseEntity) response;
                    if (baseEntity.getS() != 1) {
                        showMsg(baseEntity.getErr_str());
                    } else {
                        initDeleteData();
                    }
                }

                @Override
                public void onNetDisconnect() {

                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            // Removing while walking by index needs len and i stepped back. For example [A sel, B
            // sel, C]: A is removed at i 0, i goes back to 0 and B is removed there, then C stays.
            int len = lists.size();
            for (int i = 0; i < len; i++) {
                if (lists.get(i).getIsFavSelect() == 1) {
                    HanJuVodConfig.removeKey(MovieInfo.getTimeKey(lists.get(i).getId()));
                    favMovieModel.delete(lists.get(i).getId());
                    lists.remove(i);
                    len--;
                    i--;
                }
            }
            // The local rows are already gone here, so initDeleteData finds nothing left to remove
            // and only resets the UI.
            initDeleteData();
        }
    }

    /**
     * Drops every selected row and its stored mark key, then resets the delete label. An empty
     * list also leaves edit mode, hides the edit button and shows the footer.
     */
    public void initDeleteData() {
        int len = lists.size();
        for (int i = 0; i < len; i++) {
            if (lists.get(i).getIsFavSelect() == 1) {
                HanJuVodConfig.removeKey(MovieInfo.getTimeKey(lists.get(i).getId()));
                lists.remove(i);
                len--;
                i--;
            }
        }
        if (lists.size() == 0) {
            isSelect = 0;
            adapter.setIsSelect(0);
            clearFavBtn.setEnabled(false);
            clearFavBtn.setVisibility(View.GONE);
            clearFavBtn.setText("编辑");
            initFootView();
            selectMenuLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        deleteAll.setText("删除");
        deleteAll.setTextColor(getResources().getColor(R.color.text_shallow_content));
    }

    /**
     * Supplies the hot-movie footer view; set in initialize and read in initView.
     */
    FavHotUtil favHotUtil;
}
