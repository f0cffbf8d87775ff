/*
 * Splits playDatas into pages of PAGE_SIZE, builds one tab per page, and fills shownDatas with the
 * chosen page for the shared grid adapter. The page follows the playing episode when there is one;
 * a tab tap changes only the page and the grid, not what plays.
 */
package com.briterex.hanju.ttkvod.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterex.hanju.R;

/**
 * The episodes of a series in pages of PAGE_SIZE (tabs "1-30", "31-60" ...), five to a row. It
 * opens on the page of the episode playing.
 */
public class MoviePageFragment extends MovieInfoBaseFragment {

    public static final int PAGE_SIZE = 30;
    int page = -1;

    @Override
    protected void showData() {
        titleText.setText("选集");
        sourceGridView.setNumColumns(5);
        int playing = indexOfPlaying();
        if (playing >= 0) {
            // E.g. the 45th episode (index 44) with PAGE_SIZE 30 gives page 1, the tab 31-60.
            page = playing / PAGE_SIZE;
        } else if (page < 0) {
            page = Math.max(0, startIndex) / PAGE_SIZE;
        }
        LinearLayout pageLayout = (LinearLayout) findViewById(R.id.pageLayout);
        pageLayout.removeAllViews();
        // Ceiling division: 61 episodes make 3 pages, the last tab reading 61-61; with a single
        // page the tab strip is hidden.
        int pages = (playDatas.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        findViewById(R.id.pageScrollView).setVisibility(pages > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < pages; i++) {
            TextView tab = (TextView) baseActivity.getLayoutInflater().inflate(R.layout.item_source_page, pageLayout, false);
            int to = Math.min(playDatas.size(), (i + 1) * PAGE_SIZE);
            tab.setText((i * PAGE_SIZE + 1) + "-" + to);
            tab.setSelected(i == page);
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = (Integer) v.getTag();
                    ViewGroup parent = (ViewGroup) v.getParent();
                    for (int k = 0; k < parent.getChildCount(); k++) {
                        parent.getChildAt(k).setSelected(k == page);
                    }
                    showPage();
                }
            });
            pageLayout.addView(tab);
        }
        showPage();
    }

    private void showPage() {
        shownDatas.clear();
        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(playDatas.size(), from + PAGE_SIZE); i++) {
            shownDatas.add(playDatas.get(i));
        }
        adapter.notifyDataSetChanged();
    }
}
