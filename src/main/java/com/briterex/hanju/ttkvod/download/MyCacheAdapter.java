/*
 * Binds the given download list, which is held but not copied, as rows, plus one footer position
 * when a footer view is set. Selection is kept as a set of download ids, not positions, and it is
 * changed only through setEditing, toggle and selectAll, each of which redraws every row. In edit
 * mode a tap ticks or unticks a row, and in either mode the tap is then also passed to the item
 * listener.
 */
package com.briterex.hanju.ttkvod.download;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.file.RootFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cached episodes, one row each (name, episode, size or progress and state), with a footer
 * view at the end. In edit mode the rows show a check box and a tap ticks them.
 */
public class MyCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * The caller's list itself. Changes made to it are drawn only after a notify call.
     */
    private final List<Download> list;
    /**
     * Holds download ids. getSelected hands out this same set, not a copy.
     */
    private final Set<Integer> selected = new HashSet<>();
    private View footerView;
    private boolean editing;
    private OnItemClickListener onItemClickListener;

    public MyCacheAdapter(List<Download> list) {
        this.list = list;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Leaving edit mode clears the selection, so entering edit mode again starts with nothing
     * ticked.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (!editing) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Ticks or unticks the row of this download id.
     */
    public void toggle(int id) {
        // Set.remove returns false when the id is absent, and that case adds it instead. So a
        // first call ticks the row and a second call unticks it.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        notifyDataSetChanged();
    }

    /**
     * With false this only clears. With true it selects every download in the list.
     */
    public void selectAll(boolean all) {
        selected.clear();
        if (all) {
            for (Download download : list) {
                selected.add(download.getId());
            }
        }
        notifyDataSetChanged();
    }

    public Set<Integer> getSelected() {
        return selected;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last download is the footer.
        return position < list.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // The footer position counts only once a footer view has been set.
        return list.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A view can have only one parent, so the footer is taken out of its earlier parent
            // before it is used again.
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            // Gives the footer full width and its own height as a RecyclerView child.
            footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_cache, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        final Download download = list.get(position);
        ItemHolder item = (ItemHolder) holder;
        item.name.setText(download.getMovieName());
        // Uses the extra text when there is one, else the episode number. A purely numeric value
        // such as "5" becomes "第5集". Any other text is shown as it is.
        String extra = download.getExtra() != null ? download.getExtra() : String.valueOf(download.getNum());
        if (extra.matches("\\d+")) {
            extra = "第" + extra + "集";
        }
        item.info.setText(extra + "  " + stateText(download));
        boolean finished = download.getState() == Download.STATE_FINISH;
        item.progress.setVisibility(finished ? View.GONE : View.VISIBLE);
        // A percentage of the size downloaded: 1MB of 4MB gives 25. An unknown total of 0 or less
        // shows 0 rather than dividing by zero.
        item.progress.setProgress(download.getTotalSize() > 0 ? (int) (download.getDownSize() * 100 / download.getTotalSize()) : 0);
        item.check.setVisibility(editing ? View.VISIBLE : View.GONE);
        item.check.setChecked(selected.contains(download.getId()));
        ImageLoader.getInstance().displayImage(download.getPic(), item.pic);
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap toggles the row first, and then the listener still gets the
                // same download.
                if (editing) {
                    toggle(download.getId());
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(download);
                }
            }
        });
    }

    /**
     * "12.50MB" when cached, else the progress or state, e.g. "缓存中 1.00MB/4.00MB".
     */
    static String stateText(Download download) {
        switch (download.getState()) {
            case Download.STATE_FINISH:
                // A finished download shows only its total size.
                return RootFile.getFormatSize(download.getTotalSize());
            case Download.STATE_LOADING:
                return "缓存中 " + RootFile.getFormatSize(download.getDownSize())
                        + (download.getTotalSize() > 0 ? "/" + RootFile.getFormatSize(download.getTotalSize()) : "");
            case Download.STATE_STOP:
                return "已暂停";
            case Download.STATE_ERROR:
                return "缓存失败，点击重试";
            default:
                return "等待缓存";
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final ImageView pic;
        final TextView name;
        final TextView info;
        final ProgressBar progress;

        ItemHolder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.cacheCheck);
            pic = (ImageView) view.findViewById(R.id.cachePic);
            name = (TextView) view.findViewById(R.id.cacheName);
            info = (TextView) view.findViewById(R.id.cacheInfo);
            progress = (ProgressBar) view.findViewById(R.id.cacheProgress);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Download download);
    }
}
