/*
 * Splits the gap between cells so that every cell keeps the same width.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of space pixels around the cells of a grid of spanCount columns.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    int space;
    int spanCount;

    public SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With space 12 and 3 columns, the left and right offsets are 12 and 4 for column 0, 8 and
        // 8 for column 1, and 4 and 12 for column 2. Each inner gap is then 12, and each cell
        // loses 16.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top gap. Every row gets a bottom gap, so rows are space apart.
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
