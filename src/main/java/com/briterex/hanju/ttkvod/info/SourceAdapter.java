/*
 * Binds each PlayData to one row. The label comes from getSourceName, the selected state from the
 * static RequestPlayUtil.srouceId or the item's own isPlaying flag, and the download badge from
 * downMap. A tap passes the row's position to OnSelectPlayListener. The list and downMap are read
 * only when a row is bound, so a change shows only after the adapter is told to refresh.
 */
package com.briterex.hanju.ttkvod.info;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.MoviePlayData.PlayData;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * The row of sources / episodes on the movie detail screen. The one playing (RequestPlayUtil's
 * source, else the one flagged isPlaying) is selected; a downloaded episode (downMap: episode
 * number to download state) is marked.
 */
public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.SourceHolder> {

    public interface OnSelectPlayListener {
        void onSelect(int position);
    }

    BaseActivity baseActivity;
    List<PlayData> playDatas;
    int type;
    Map<Integer, Integer> downMap;
    OnSelectPlayListener onSelectPlayListener;

    /**
     * The list is kept by reference, not copied, so adding to it needs a notify call before the
     * rows change.
     */
    public SourceAdapter(BaseActivity baseActivity, List<PlayData> playDatas, int type) {
        this.baseActivity = baseActivity;
        this.playDatas = playDatas;
        this.type = type;
    }

    public void setDownMap(Map<Integer, Integer> downMap) {
        this.downMap = downMap;
    }

    public void setOnSelectPlayListener(OnSelectPlayListener onSelectPlayListener) {
        this.onSelectPlayListener = onSelectPlayListener;
    }

    /**
     * What a source is called: the episode number of a series (type 2, 3), the date of a variety
     * issue (type 4), the source's label or "线路N" for a film.
     */
    public static String getSourceName(PlayData pd, int type, int index) {
        String extra = pd.getExtra();
        if (type == 2 || type == 3) {
            return String.valueOf(pd.getNum());
        } else if (type == 4) {
            // Type 4 uses the first ten characters of extra when it has at least ten, so a
            // twelve-character extra loses its last two. A shorter or null extra gives "第" + num +
            // "期", e.g. num 5 gives 第5期.
            return extra != null && extra.length() >= 10 ? extra.substring(0, 10) : "第" + pd.getNum() + "期";
        }
        // For a film or any other type, an empty or null extra at index 0 gives 线路1, so labels
        // count from 1.
        return TextUtils.isEmpty(extra) ? "线路" + (index + 1) : extra;
    }

    @Override
    public SourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SourceHolder(baseActivity.getLayoutInflater().inflate(R.layout.item_source_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SourceHolder holder, final int position) {
        PlayData pd = playDatas.get(position);
        holder.sourceText.setText(getSourceName(pd, type, position));
        // A nonzero srouceId overrides isPlaying entirely: only the row whose id matches is
        // selected, even if another row is flagged as playing. Zero falls back to the flag.
        holder.itemView.setSelected(RequestPlayUtil.srouceId != 0 ? pd.getId() == RequestPlayUtil.srouceId
                : pd.getIsPlaying() == 1);
        // Keyed by episode number, not row position. With no map or no entry the badge is hidden,
        // and any state other than STATE_FINISH reads as in progress.
        Integer state = downMap == null ? null : downMap.get(pd.getNum());
        if (state == null) {
            holder.downText.setVisibility(View.GONE);
        } else {
            holder.downText.setVisibility(View.VISIBLE);
            holder.downText.setText(state == Download.STATE_FINISH ? "已下载" : "下载中");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectPlayListener != null) {
                    // Sends the position captured when the row was bound; with no listener the tap
                    // does nothing.
                    onSelectPlayListener.onSelect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playDatas == null ? 0 : playDatas.size();
    }

    static class SourceHolder extends RecyclerView.ViewHolder {
        TextView sourceText, downText;

        SourceHolder(View itemView) {
            super(itemView);
            sourceText = (TextView) itemView.findViewById(R.id.sourceText);
            downText = (TextView) itemView.findViewById(R.id.downText);
        }
    }
}
