/*
 * Lets the user choose episodes of one movie to cache. downStates is read once from the download
 * database and marks every episode already stored. chosen holds the episode numbers picked by taps
 * or by select all. refresh() redraws the grid and the two buttons after each change.
 * startDownload builds one Download per chosen episode in list order, passes them to the service,
 * and marks those episodes as queued here, so that they can't be chosen again.
 */
package com.briterex.hanju.ttkvod.download;

import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.services.DownloadVideoService;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.IntentPlayData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Choosing episodes to cache (extras "playDatas" IntentPlayData, "playData_id" the episode
 * playing, "movieInfo"). Episodes already cached or queued are marked and can't be chosen; the
 * quality chosen is kept ("downQuality"); "开始缓存" hands the chosen ones to
 * DownloadVideoService.
 */
public class SelectDownActivity extends BaseActivity {

    private MovieInfo movieInfo;
    private List<MoviePlayData.PlayData> playDatas = new ArrayList<>();
    /**
     * Compared with each episode's id, not its number, to add the "正在看" mark.
     */
    private int currentId;
    /**
     * Holds episode numbers. An episode stored or queued in downStates is never added.
     */
    private final Set<Integer> chosen = new HashSet<>();
    /**
     * Keyed by episode number. A missing key reads as 0, meaning the episode can be chosen. 1
     * means queued or downloading, and 2 means finished.
     */
    private final SparseIntArray downStates = new SparseIntArray();
    private final EpisodeAdapter adapter = new EpisodeAdapter();
    private Button startBtn;
    private TextView allBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_down;
    }

    @Override
    protected void initialize() {
        movieInfo = (MovieInfo) getIntent().getSerializableExtra("movieInfo");
        IntentPlayData intentPlayData = (IntentPlayData) getIntent().getSerializableExtra("playDatas");
        if (intentPlayData != null && intentPlayData.getPlayDatas() != null) {
            playDatas = intentPlayData.getPlayDatas();
        }
        currentId = getIntent().getIntExtra("playData_id", 0);
    }

    @Override
    protected void initView() {
        // Without movieInfo there is nothing to show or cache, so the screen closes before any
        // view is touched.
        if (movieInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.selectDownTitle)).setText(movieInfo.getName());
        startBtn = (Button) findViewById(R.id.selectDownStart);
        allBtn = (TextView) findViewById(R.id.selectDownAll);
        GridView grid = (GridView) findViewById(R.id.selectDownGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoviePlayData.PlayData data = playDatas.get(position);
                // A stored episode only shows whether it is finished or still queued.
                if (downStates.get(data.getNum()) != 0) {
                    showMsg(downStates.get(data.getNum()) == 2 ? "已缓存" : "已在缓存队列中");
                    return;
                }
                // Set.remove returns false when the number is absent, so the same tap adds it
                // instead.
                if (!chosen.remove(data.getNum())) {
                    chosen.add(data.getNum());
                }
                refresh();
            }
        });
        RadioGroup quality = (RadioGroup) findViewById(R.id.selectDownQuality);
        // 3 shows the UHD option, 2 the F option, and 1 or any other value the HD option. The
        // default is 1.
        int q = HanJuVodConfig.getIntByKey("downQuality", 1);
        quality.check(q == 3 ? R.id.selectDownUHD : q == 2 ? R.id.selectDownF : R.id.selectDownHD);
        quality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                HanJuVodConfig.setIntByKey("downQuality", checkedId == R.id.selectDownUHD ? 3 : checkedId == R.id.selectDownF ? 2 : 1);
            }
        });
        findViewById(R.id.selectDownBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle. When every choosable episode is already chosen, it clears the
                // choice. Otherwise it chooses all of them. With nothing choosable, both counts
                // are 0, so it only clears.
                boolean all = chosen.size() == selectable();
                chosen.clear();
                if (!all) {
                    for (MoviePlayData.PlayData data : playDatas) {
                        if (downStates.get(data.getNum()) == 0) {
                            chosen.add(data.getNum());
                        }
                    }
                }
                refresh();
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        findViewById(R.id.selectDownGoCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(MyCacheActivity2.class);
            }
        });
        // Read before the first refresh, so the labels and the select-all count already leave out
        // stored episodes.
        readDownStates();
        refresh();
    }

    private void readDownStates() {
        downStates.clear();
        for (Download download : new DownLoadModel(this).findAllByMovieId(movieInfo.getId())) {
            // A finished download marks its episode as 2, and a download in any other state marks
            // it as 1. If two downloads share a number, the later one wins.
            downStates.put(download.getNum(), download.getState() == Download.STATE_FINISH ? 2 : 1);
        }
    }

    private int selectable() {
        int n = 0;
        for (MoviePlayData.PlayData data : playDatas) {
            if (downStates.get(data.getNum()) == 0) {
                n++;
            }
        }
        return n;
    }

    private void refresh() {
        startBtn.setEnabled(!chosen.isEmpty());
        startBtn.setText(chosen.isEmpty() ? "开始缓存" : "开始缓存(" + chosen.size() + ")");
        // "取消全选" shows only when at least one episode is chosen and all choosable ones are.
        allBtn.setText(chosen.size() == selectable() && !chosen.isEmpty() ? "取消全选" : "全选");
        adapter.notifyDataSetChanged();
    }

    private void startDownload() {
        // Without a network nothing is queued and the choice is kept.
        if (!CheckNetState.isNetworkAvailable(this)) {
            showMsg("网络连接失败，请检查网络");
            return;
        }
        ArrayList<Download> list = new ArrayList<>();
        // Walking playDatas, not chosen, hands the downloads over in episode order.
        for (MoviePlayData.PlayData data : playDatas) {
            if (chosen.contains(data.getNum())) {
                list.add(DownloadVideoService.newDownload(movieInfo, data));
                // Marked as queued here without reading the database again, so the grid shows
                // "缓存中" and refuses another tap.
                downStates.put(data.getNum(), 1);
            }
        }
        chosen.clear();
        DownloadVideoService.addDownloads(this, list);
        refresh();
    }

    private class EpisodeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return playDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return playDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                // 44 density-independent pixels turned into pixels.
                view.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
                view.setTextSize(13);
                view.setBackgroundResource(R.drawable.select_down_item_bg);
            }
            MoviePlayData.PlayData data = playDatas.get(position);
            int state = downStates.get(data.getNum());
            String label = data.getExtra() != null ? data.getExtra() : String.valueOf(data.getNum());
            if (data.getId() == currentId) {
                label += "\n正在看";
            }
            // For example, episode "3", when it is playing and finished, reads "3\n正在看\n已缓存".
            label += state == 2 ? "\n已缓存" : state == 1 ? "\n缓存中" : "";
            view.setText(label);
            // Only the look is greyed out. Taps on stored episodes are refused separately in the
            // grid's click handler.
            view.setEnabled(state == 0);
            view.setSelected(chosen.contains(data.getNum()));
            view.setTextColor(state == 0 ? 0xff333333 : 0xff999999);
            return view;
        }
    }
}
