/*
 * Spaces the items of a LinearLayoutManager list evenly, with no gap at either end of the list.
 */
package com.obnonia.wealth.tradenew.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int halfSpacing = 0;

    public SpaceItemDecoration(int space) {
        // Integer halving: 10 gives 5 per side, so neighbours sit 10 apart, while an odd 9 gives 4
        // per side and a gap of 8.
        this.halfSpacing = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Half the spacing on each side; no outer spacing after the last item or before the first
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;

        // A single item gets 0 on both sides.
        if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1)
            outRect.right = 0;
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.left = 0;
    }
}
