/*
 * Builds and keeps the cache list for either a fragment or an activity. start registers for
 * download events, puts an adapter over the shared list and loads the rows. resetData reloads from
 * DownLoadModel on any event other than progress, while progress events patch one row in place.
 * Edit mode, selection and deletion go through the adapter's selected ids, and deletion also asks
 * DownloadVideoService to drop unfinished jobs. Taps outside edit mode play a finished download,
 * queue a failed or stopped one again, or show a wait message.
 */
package com.briterex.hanju.ttkvod.download.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.event.DownloadEventMessage;
import com.briterex.hanju.services.DownloadVideoService;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.ttkvod.download.MyCacheAdapter;
import com.briterex.hanju.ttkvod.download.interfaces.MyCacheContract;
import com.briterex.hanju.ttkvod.play.MovieInfoBag;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cache list: the Download rows (kept up to date from DownloadVideoService's
 * DownloadEventMessage), edit mode with select all and delete (files and rows), a tap on a cached
 * episode plays it from its files (PlayVideoActivity, ACTION_PLAY_DOWNLOADED, the movie's other
 * cached episodes as its list), a tap on a failed or stopped one caches it again.
 */
public class MyCachePresenter implements MyCacheContract.Presenter, MyCacheAdapter.OnItemClickListener {

    private final MyCacheContract.View view;
    private final Fragment fragment;
    private final Activity activity;
    /**
     * The adapter is built over this same list, so it is only cleared and refilled in place and
     * never replaced.
     */
    private final List<Download> list = new ArrayList<>();
    /**
     * Null until start runs; resetData checks for that, but clickEditer, selectAll,
     * deleteSelectMovie and item taps assume start came first.
     */
    private MyCacheAdapter adapter;

    public MyCachePresenter(MyCacheContract.View view, Fragment fragment) {
        this.view = view;
        this.fragment = fragment;
        this.activity = null;
    }

    public MyCachePresenter(MyCacheContract.View view, Activity activity) {
        this.view = view;
        this.fragment = null;
        this.activity = activity;
    }

    /**
     * Resolved at each call; for a fragment this is getActivity, which is null while the fragment
     * is detached.
     */
    private Activity activity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    @Override
    public void start() {
        // The guard lets start run more than once, since EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter = new MyCacheAdapter(list);
        adapter.setOnItemClickListener(this);
        view.listSetAdapter(adapter);
        resetData();
    }

    /**
     * Reads the rows again, newest first.
     */
    @Override
    public void resetData() {
        list.clear();
        list.addAll(new DownLoadModel(activity()).find());
        // Descending id, so ids 3, 9, 5 become 9, 5, 3 and the highest id is on top.
        Collections.sort(list, new Comparator<Download>() {
            @Override
            public int compare(Download a, Download b) {
                return b.getId() - a.getId();
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        view.setListEmpty(list.isEmpty());
        view.setEditEnable(!list.isEmpty());
        // When the last row goes away during editing, leave edit mode so the delete bar and cancel
        // label don't stay up over an empty list.
        if (list.isEmpty() && adapter != null && adapter.isEditing()) {
            clickEditer();
        }
        view.setStorageViewVisibility(true);
    }

    @Override
    public void clickEditer() {
        // Flips edit mode; the view's selected count is set back to 0 whichever way it flips.
        boolean editing = !adapter.isEditing();
        adapter.setEditing(editing);
        view.setEditBtnContent(editing ? "取消" : "编辑");
        view.setDeleteViewVisibility(editing);
        view.setSelectedNum(0);
    }

    /**
     * Ticks every row, or unticks them all when all are ticked.
     */
    @Override
    public void selectAll() {
        // all is true while fewer rows are ticked than exist: with 4 rows and 2 ticked it ticks
        // all 4, with 4 of 4 ticked it clears them.
        boolean all = adapter.getSelected().size() < list.size();
        adapter.selectAll(all);
        view.setSelectedNum(adapter.getSelected().size());
    }

    @Override
    public void deleteSelectMovie() {
        if (adapter.getSelected().isEmpty()) {
            view.showMessage("请选择要删除的缓存");
            return;
        }
        // The files and rows are deleted synchronously on the calling thread, between showProgress
        // and hideProgress.
        view.showProgress();
        ArrayList<Download> running = new ArrayList<>();
        DownLoadModel model = new DownLoadModel(activity());
        int count = 0;
        for (Download download : list) {
            // The adapter's selection holds download ids, so rows are matched by id.
            if (!adapter.getSelected().contains(download.getId())) {
                continue;
            }
            for (String path : download.getPaths()) {
                // The result of delete is not checked, so a file that is already gone does not
                // stop the row from being removed.
                new File(path).delete();
            }
            model.delete(download.getId());
            // Rows not in STATE_FINISH are collected and sent to the service with ACTION_REMOVE;
            // finished rows only lose their files and database row.
            if (download.getState() != Download.STATE_FINISH) {
                running.add(download);
            }
            count++;
        }
        if (!running.isEmpty()) {
            Intent intent = new Intent(activity(), DownloadVideoService.class);
            intent.setAction(DownloadVideoService.ACTION_REMOVE);
            intent.putExtra(DownloadVideoService.EXTRA_DOWNLOADS, running);
            activity().startService(intent);
        }
        view.hideProgress();
        // clickEditer toggles, so this leaves edit mode; running it before resetData keeps
        // resetData from seeing editing on an emptied list and toggling a second time.
        clickEditer();
        resetData();
        // count is the number of selected rows found in the list and deleted.
        view.showMessage("已删除" + count + "个缓存");
    }

    @Override
    public void unRegisterDownloadEvent() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and adapter are only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEventMessage message) {
        Download changed = message.mDownload;
        // An event with no download, or one whose action is not EVENT_PROGRESS, reloads every row;
        // a progress event only copies state and sizes into the matching row.
        if (changed == null || !DownloadVideoService.EVENT_PROGRESS.equals(message.mAction)) {
            resetData();
            return;
        }
        for (Download download : list) {
            if (download.getId() == changed.getId()) {
                download.setState(changed.getState());
                download.setDownSize(changed.getDownSize());
                download.setTotalSize(changed.getTotalSize());
                // Stops at the first matching id; a progress event for an id that is not listed
                // changes nothing.
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onItemClick(Download download) {
        // In edit mode a tap only refreshes the count, which is read back from the adapter's
        // selection.
        if (adapter.isEditing()) {
            view.setSelectedNum(adapter.getSelected().size());
            return;
        }
        if (download.getState() == Download.STATE_FINISH) {
            play(download);
        } else if (download.getState() == Download.STATE_ERROR || download.getState() == Download.STATE_STOP) {
            ArrayList<Download> again = new ArrayList<>();
            again.add(download);
            // The one download is wrapped in a list because addDownloads takes a list.
            DownloadVideoService.addDownloads(activity(), again);
        } else {
            // Any state other than finished, error or stopped shows the wait message.
            view.showMessage("正在缓存，请稍候");
        }
    }

    /**
     * Plays the episode from its files; the movie's cached episodes make the episode list.
     */
    private void play(Download download) {
        // Every file must exist; the first missing one stops playback with a message.
        String[] paths = download.getPaths();
        for (String path : paths) {
            if (!new File(path).isFile()) {
                view.showMessage("缓存文件已被删除");
                return;
            }
        }
        MovieInfo movieInfo = new MovieInfo();
        movieInfo.setId(download.getMovieId());
        movieInfo.setName(download.getMovieName());
        movieInfo.setType(download.getMovieType());
        movieInfo.setPic(download.getPic());
        List<MoviePlayData.PlayData> playDatas = new ArrayList<>();
        // The episode list is read from the database rather than the screen list and keeps only
        // finished episodes of the same movie.
        for (Download other : new DownLoadModel(activity()).findAllByMovieId(download.getMovieId())) {
            if (other.getState() == Download.STATE_FINISH) {
                MoviePlayData.PlayData playData = new MoviePlayData.PlayData(other.getExtra(), other.getPlayId());
                playData.setNum(other.getNum());
                playDatas.add(playData);
            }
        }
        // Ascending episode number: nums 3, 1, 2 become 1, 2, 3.
        Collections.sort(playDatas, new Comparator<MoviePlayData.PlayData>() {
            @Override
            public int compare(MoviePlayData.PlayData a, MoviePlayData.PlayData b) {
                return a.getNum() - b.getNum();
            }
        });
        MovieInfoBag bag = new MovieInfoBag();
        bag.setMovieInfo(movieInfo);
        bag.setMoviePlayData(playDatas);
        long position = 0;
        History history = new HistoryModel(activity(), HanJuVodConfig.getUserId()).select(download.getMovieId());
        // The saved position is used only when the history's source id equals this download's play
        // id; otherwise playback starts at 0.
        if (history != null && history.getSource_id() == download.getPlayId()) {
            position = history.getPosition();
        }
        Intent intent = new Intent(activity(), PlayVideoActivity.class);
        intent.setAction(PlayVideoActivity.ACTION_PLAY_DOWNLOADED);
        intent.putExtra("movieInfo", movieInfo);
        intent.putExtra(PlayVideoActivity.EXTRA_START_FROM, PlayVideoActivity.FROM_MI);
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_NAME, download.getMovieName());
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_PATHS, paths);
        intent.putExtra(PlayVideoActivity.EXTRA_PLAY_ON_GPRS, true);
        intent.putExtra(PlayVideoActivity.EXTRA_PLAY_POS, position);
        intent.putExtra("extra_movie_info", bag);
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_SOURCE_ID, download.getPlayId());
        intent.putExtra(PlayVideoActivity.EXTRA_MOVIE_ID, download.getMovieId());
        intent.putExtra(PlayVideoActivity.EXTRA_PLAY_NUM, download.getNum());
        activity().startActivity(intent);
    }
}
