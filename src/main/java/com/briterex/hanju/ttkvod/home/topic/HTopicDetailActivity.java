/*
 * Shows one topic's movies in a poster grid. The topic id and a provisional title come from the
 * intent, initView wires the back button and the grid, then asks MovieManage for the topic and
 * fills lists in the callback, which the adapter reads directly. The title is replaced by the
 * server's topic name when the response carries one. The empty view appears on an error status or
 * when no movies arrive.
 */
package com.briterex.hanju.ttkvod.home.topic;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.TopicDetail;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.MovieGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One topic (extra topic_id; topic_title shows while it loads): its movies as a poster grid. A
 * tap opens the movie.
 */
public class HTopicDetailActivity extends BaseActivity {

    public static final String TOPIC_ID = "topic_id";
    public static final String TOPIC_TITLE = "topic_title";

    int topicId;
    TextView actionTitle;
    View emptyView;
    List<MovieInfo> lists = new ArrayList<MovieInfo>();
    MovieGridAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_grid;
    }

    @Override
    protected void initialize() {
        // A missing extra leaves topicId at 0, which is still sent in the request.
        topicId = getIntent().getIntExtra(TOPIC_ID, 0);
    }

    @Override
    protected void initView() {
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        String title = getIntent().getStringExtra(TOPIC_TITLE);
        // The passed title shows until the response arrives; a null or empty extra falls back to
        // the generic label.
        actionTitle.setText(TextUtils.isEmpty(title) ? "专题" : title);
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.emptyView);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        adapter = new MovieGridAdapter(that, lists);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lists is the adapter's backing list, so a grid position indexes it directly.
                goMovieInfo(lists.get(position).getId());
            }
        });
        MovieManage.getInstance().topicInfo(topicId, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                TopicDetail detail = (TopicDetail) response;
                // Any status other than 1 is a failure: the server's message is shown and the grid
                // keeps what it had.
                if (detail.getS() != 1) {
                    showMsg(detail.getErr_str());
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                if (detail.getD().getInfo() != null) {
                    actionTitle.setText(detail.getD().getInfo().getName());
                }
                // Cleared before refilling, so a repeated callback replaces the movies instead of
                // appending duplicates.
                lists.clear();
                if (detail.getD().getData() != null) {
                    lists.addAll(detail.getD().getData());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
