package com.briterex.hanju.ttkvod.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData.PlayData;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-sources panel of the movie detail screen (shown over it by allSourceBtn): every source
 * or episode of the movie in a grid, the one playing marked. A tap plays it through the
 * activity's requstPlaySource. MovieFragment (films, variety) and MoviePageFragment (series, in
 * pages of PAGE_SIZE episodes) differ in how they lay the grid out.
 */
public abstract class MovieInfoBaseFragment extends BaseFragment {

    MovieScrollBaseActivity activity;
    MovieInfo movieInfo;
    List<PlayData> playDatas = new ArrayList<PlayData>();
    /**
     * The id of the source playing (RequestPlayUtil.srouceId).
     */
    int playId;
    TextView titleText;
    GridView sourceGridView;
    SourceGridAdapter adapter;
    /**
     * What the grid shows: all of playDatas or one page of it.
     */
    List<PlayData> shownDatas = new ArrayList<PlayData>();

    public void setActivity(MovieScrollBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * startIndex: the index in playDatas of the page to show first when no source is playing.
     */
    public void setMovieInfo(MovieInfo movieInfo, List<PlayData> playDatas, int startIndex) {
        this.movieInfo = movieInfo;
        this.playDatas = playDatas == null ? new ArrayList<PlayData>() : playDatas;
        this.startIndex = startIndex;
    }

    int startIndex;

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    /**
     * Marks playId as playing and redraws (when the panel is opened).
     */
    public void invitalData(int playId) {
        this.playId = playId;
        if (fragmentView != null) {
            showData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movie_source;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        sourceGridView = (GridView) findViewById(R.id.sourceGridView);
        adapter = new SourceGridAdapter();
        sourceGridView.setAdapter(adapter);
        sourceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlayData pd = shownDatas.get(position);
                for (PlayData p : playDatas) {
                    p.setIsPlaying(p == pd ? 1 : 0);
                }
                playId = pd.getId();
                RequestPlayUtil.srouceId = pd.getId();
                adapter.notifyDataSetChanged();
                if (activity != null) {
                    activity.requstPlaySource(pd);
                }
            }
        });
        showData();
    }

    /**
     * Fills shownDatas (and the grid's layout) from playDatas and playId.
     */
    protected abstract void showData();

    int indexOfPlaying() {
        for (int i = 0; i < playDatas.size(); i++) {
            if (playDatas.get(i).getId() == playId) {
                return i;
            }
        }
        return -1;
    }

    class SourceGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownDatas.size();
        }

        @Override
        public PlayData getItem(int position) {
            return shownDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = baseActivity.getLayoutInflater().inflate(R.layout.item_source_grid, parent, false);
            }
            PlayData pd = getItem(position);
            TextView sourceText = (TextView) convertView.findViewById(R.id.sourceText);
            sourceText.setText(SourceAdapter.getSourceName(pd, movieInfo == null ? 0 : movieInfo.getType(),
                    playDatas.indexOf(pd)));
            sourceText.setSelected(pd.getId() == playId);
            return convertView;
        }
    }
}
