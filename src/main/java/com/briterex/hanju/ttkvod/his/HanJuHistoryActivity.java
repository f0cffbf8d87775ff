/*
 * Shows the current user's play history from HistoryModel and reloads it on every resume. Outside
 * edit mode a tap opens the movie by the row's id. In edit mode a tap toggles the row in selected,
 * which the adapter reads to draw check boxes and the delete button reads for its count. Deleting
 * removes each selected row from the database by id and type, then from lists, and then leaves
 * edit mode.
 */
package com.briterex.hanju.ttkvod.his;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录: the movies played on this device (HistoryModel), the latest first, with the episode
 * and the point reached. A tap opens the movie, which resumes there; the edit mode deletes
 * selected rows.
 */
public class HanJuHistoryActivity extends BaseActivity {

    ListView hisListView;
    View emptyView, selectMenuLayout;
    TextView hisEditBtn, selectAll, deleteAll;
    /**
     * Backs the adapter directly and is refilled in place, so the adapter always reads the current
     * rows.
     */
    List<History> lists = new ArrayList<History>();
    /**
     * Holds History objects, not ids, so contains and remove depend on History equality; setEdit
     * empties it each time.
     */
    List<History> selected = new ArrayList<History>();
    boolean isEdit;
    HistoryAdapter adapter;
    HistoryModel historyModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initialize() {
        // Scoped to the user id as read here, once per activity instance.
        historyModel = new HistoryModel(this, HanJuVodConfig.getUserId());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.actionTitle)).setText("播放记录");
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hisListView = (ListView) findViewById(R.id.hisListView);
        emptyView = findViewById(R.id.emptyView);
        selectMenuLayout = findViewById(R.id.selectMenuLayout);
        hisEditBtn = (TextView) findViewById(R.id.hisEditBtn);
        selectAll = (TextView) findViewById(R.id.selectAll);
        deleteAll = (TextView) findViewById(R.id.deleteAll);
        adapter = new HistoryAdapter();
        hisListView.setAdapter(adapter);
        hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                History history = lists.get(position);
                if (isEdit) {
                    // remove returns false when the row was not selected, so this one call both
                    // unselects and decides whether to add.
                    if (!selected.remove(history)) {
                        selected.add(history);
                    }
                    showSelectNum();
                } else {
                    goMovieInfo(history.getId());
                }
            }
        });
        hisEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdit(!isEdit);
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the selection with every row; a second press selects them all again
                // rather than clearing.
                selected.clear();
                selected.addAll(lists);
                showSelectNum();
            }
        });
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row is deleted by id and his_type, then lists is trimmed locally instead of
                // reloaded.
                for (History history : selected) {
                    historyModel.delete(history.getId(), history.getHis_type());
                }
                lists.removeAll(selected);
                // setEdit clears selected, so it has to run after removeAll has used the
                // selection.
                setEdit(false);
                showList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so changes made while the screen was hidden show up.
        lists.clear();
        lists.addAll(historyModel.selectAll());
        showList();
    }

    void showList() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
        // The edit button is hidden while the list is empty.
        hisEditBtn.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void setEdit(boolean edit) {
        isEdit = edit;
        selected.clear();
        hisEditBtn.setText(edit ? "取消" : "编辑");
        selectMenuLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        showSelectNum();
    }

    void showSelectNum() {
        // The count appears in brackets once anything is selected, and the button is disabled at
        // zero.
        deleteAll.setText(selected.isEmpty() ? "删除" : "删除(" + selected.size() + ")");
        deleteAll.setEnabled(!selected.isEmpty());
        // Redraws the rows so the check boxes follow the selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * "看到第3集 12:05" / "看到 1:02:05" from the episode number and the position (ms).
     */
    static String progressText(History history) {
        // Trace for 3,725,000 ms: sec is 3725, which reaches 3600, so the hour form gives 1:02:05;
        // 725,000 ms gives 12:05. The episode prefix appears only when extra1 is above 0.
        long sec = history.getPosition() / 1000;
        String time = sec >= 3600 ? String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)
                : String.format("%02d:%02d", sec / 60, sec % 60);
        return "看到" + (history.getExtra1() > 0 ? "第" + history.getExtra1() + "集 " : " ") + time;
    }

    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public History getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_history, parent, false);
            }
            History history = getItem(position);
            ImageLoader.getInstance().displayImage(history.getMovie_pic(),
                    (ImageView) convertView.findViewById(R.id.hisImage), application.imageOption(10));
            ((TextView) convertView.findViewById(R.id.hisName)).setText(history.getMovie_name());
            ((TextView) convertView.findViewById(R.id.hisProgress)).setText(progressText(history));
            ((TextView) convertView.findViewById(R.id.hisTime)).setText(
                    ComputingTime.getInitTime("yyyy-MM-dd HH:mm", history.getTag_time()));
            ImageView selectBox = (ImageView) convertView.findViewById(R.id.selectBox);
            // The check box shows only in edit mode, and its icon follows whether the row is in
            // selected.
            selectBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            selectBox.setImageResource(selected.contains(history) ? R.drawable.select_true_icon : R.drawable.select_false_icon);
            return convertView;
        }
    }
}
