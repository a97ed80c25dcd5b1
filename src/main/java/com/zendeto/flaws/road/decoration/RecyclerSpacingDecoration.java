package com.zendeto.flaws.road.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid item offsets: spacing between items, edge at both sides.
 */
public class RecyclerSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final int edge;

    public RecyclerSpacingDecoration(int spanCount, int spacing, int edge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each item takes an equal share of the two edges and the gaps between the columns.
        int share = (2 * edge + (spanCount - 1) * spacing) / spanCount;
        outRect.left = edge + column * (spacing - share);
        outRect.right = share - outRect.left;
        outRect.top = position < spanCount ? 0 : spacing;
    }
}
