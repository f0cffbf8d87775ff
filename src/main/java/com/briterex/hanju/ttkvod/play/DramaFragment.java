/*
 * Holds the movie's episodes in a MovieInfoBag set by the host, plus the playing episode number
 * and source id, and draws them in one grid whose labels and tap action depend on action.
 * changeAction switches the title, tip and grid; before onCreateView has made the views it only
 * stores the action. For downloads it first reads the saved Download rows into downStates so
 * cached and queued episodes are labelled and not added twice. Closing goes through the host's
 * removeDramaFragment; the listener is set only when the attached context implements
 * OnInteractionListener, so with any other host closing does nothing.
 */
package com.briterex.hanju.ttkvod.play;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.services.DownloadVideoService;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.ttk.dlna.service.manager.ClingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's side panel (layout tag video_drama_fragment). changeAction: 1 the episode list
 * (a tap plays the episode through PlayVideoActivity.requestPlaySource), 2 the download choice
 * (a tap caches the episode; cached and queued ones are marked), 3 the casting devices (a chosen
 * device ends in OnInteractionListener.selectDmrSucc; when none is found it says so). The host
 * activity is the OnInteractionListener.
 */
public class DramaFragment extends Fragment {

    private OnInteractionListener listener;
    private MovieInfoBag movieInfoBag;
    private int playingNum;
    private int playingSourceId;
    private int action = 1;

    private TextView titleText;
    private TextView tipText;
    private GridView grid;
    private TextView emptyText;
    /**
     * Episode number to download state: 2 finished, 1 saved but not finished; a number not present
     * reads as 0, SparseIntArray's default.
     */
    private final SparseIntArray downStates = new SparseIntArray();
    /**
     * Created with the fragment, so setMovieInfoBag can come before or after the view; the adapter
     * reads movieInfoBag on each call.
     */
    private final DramaAdapter adapter = new DramaAdapter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInteractionListener) {
            listener = (OnInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drama, container, false);
        titleText = (TextView) view.findViewById(R.id.dramaTitle);
        tipText = (TextView) view.findViewById(R.id.dramaTip);
        grid = (GridView) view.findViewById(R.id.dramaGrid);
        emptyText = (TextView) view.findViewById(R.id.dramaEmptyText);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onPick(adapter.getItem(position));
            }
        });
        view.findViewById(R.id.dramaClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    public boolean hasMovieData() {
        return movieInfoBag != null && movieInfoBag.getMoviePlayData() != null;
    }

    public void setMovieInfoBag(MovieInfoBag movieInfoBag) {
        this.movieInfoBag = movieInfoBag;
    }

    public void setPlayingNum(int playingNum) {
        this.playingNum = playingNum;
    }

    public void setPlayingSourceId(int playingSourceId) {
        this.playingSourceId = playingSourceId;
    }

    /**
     * 1 episodes, 2 download choice, 3 casting devices.
     */
    public void changeAction(int action) {
        this.action = action;
        if (titleText == null) {
            return;
        }
        // Casting hides the grid and shows one line: the selected device's name, tappable, or a
        // "none found" text.
        if (action == 3) {
            titleText.setText("选择投屏设备");
            tipText.setText("电视和手机需连接同一个WIFI");
            grid.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // Only the device ClingManager already has selected is offered; this panel lists no
            // others.
            if (ClingManager.getInstance().getSelectedDevice() != null) {
                emptyText.setText(ClingManager.getInstance().getSelectedDevice().getDevice().getDetails().getFriendlyName());
                emptyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (listener != null) {
                            listener.selectDmrSucc();
                        }
                    }
                });
            } else {
                emptyText.setText("没有找到可投屏的设备");
                // Cleared so a tap on the "none found" text doesn't still carry the listener set
                // for an earlier device.
                emptyText.setOnClickListener(null);
                Toast.makeText(getActivity(), "没有找到可投屏的设备", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        grid.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        if (action == 2) {
            titleText.setText("选择缓存剧集");
            tipText.setText("点击剧集加入缓存");
            // Re-read on each switch to the download view so downloads saved since are labelled.
            readDownStates();
        } else {
            titleText.setText("选集");
            tipText.setText("");
        }
        // getCount and the labels both read action, so this redraw is what switches the grid's
        // content.
        adapter.notifyDataSetChanged();
    }

    private void readDownStates() {
        downStates.clear();
        if (movieInfoBag == null || movieInfoBag.getMovieInfo() == null) {
            return;
        }
        // Every saved download of this movie is keyed by episode number; a later row for the same
        // number overwrites an earlier one.
        for (Download download : new DownLoadModel(getActivity()).findAllByMovieId(movieInfoBag.getMovieInfo().getId())) {
            downStates.put(download.getNum(), download.getState() == Download.STATE_FINISH ? 2 : 1);
        }
    }

    private void onPick(MoviePlayData.PlayData playData) {
        if (action == 2) {
            // E.g. episode 5 not in downStates reads 0, so it is queued and marked 1 at once, and
            // a second tap says it is already queued.
            int state = downStates.get(playData.getNum());
            if (state == 2) {
                Toast.makeText(getActivity(), "已缓存", Toast.LENGTH_SHORT).show();
            } else if (state == 1) {
                Toast.makeText(getActivity(), "已在缓存队列中", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<Download> list = new ArrayList<>();
                list.add(DownloadVideoService.newDownload(movieInfoBag.getMovieInfo(), playData));
                DownloadVideoService.addDownloads(getActivity(), list);
                // Marked here without re-reading the database, so the label changes to 缓存中 right
                // away.
                downStates.put(playData.getNum(), 1);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // In the episode view the panel closes first; tapping the episode whose source id is
        // already playing only closes it.
        close();
        Activity activity = getActivity();
        if (activity instanceof PlayVideoActivity && playData.getId() != playingSourceId) {
            ((PlayVideoActivity) activity).requestPlaySource(playData);
        }
    }

    private void close() {
        if (listener != null) {
            listener.removeDramaFragment(this);
        }
    }

    private class DramaAdapter extends BaseAdapter {

        private List<MoviePlayData.PlayData> list() {
            // A fresh empty list when no data is set, so the grid shows nothing.
            return hasMovieData() ? movieInfoBag.getMoviePlayData() : new ArrayList<MoviePlayData.PlayData>();
        }

        @Override
        public int getCount() {
            // 0 in the casting view, so the hidden grid has no rows.
            return action == 3 ? 0 : list().size();
        }

        @Override
        public MoviePlayData.PlayData getItem(int position) {
            return list().get(position);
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
                // 40dp in pixels: at density 3 the minimum height is 120px.
                view.setMinHeight((int) (40 * parent.getResources().getDisplayMetrics().density));
                view.setTextSize(13);
                view.setTextColor(parent.getResources().getColorStateList(R.color.play_btn_text));
                view.setBackgroundResource(R.drawable.drama_item_bg);
            }
            MoviePlayData.PlayData data = getItem(position);
            // The extra label, when set, replaces the number; e.g. num 5 with no extra shows "5",
            // and in the download view "5\n缓存中" once queued.
            String label = data.getExtra() != null ? data.getExtra() : String.valueOf(data.getNum());
            if (action == 2) {
                int state = downStates.get(data.getNum());
                label += state == 2 ? "\n已缓存" : state == 1 ? "\n缓存中" : "";
            }
            view.setText(label);
            // Matched by source id; only when no source id is set (0) does the episode number
            // decide, so two sources with the same number are not both selected.
            view.setSelected(data.getId() == playingSourceId || (playingSourceId == 0 && data.getNum() == playingNum));
            return view;
        }
    }

    public interface OnInteractionListener {
        void removeDramaFragment(DramaFragment dramaFragment);

        void selectDmrSucc();
    }
}
