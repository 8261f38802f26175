/*
 * Insets every cell by half of SPACE_DP on each side, so two neighbouring cells end up a full
 * SPACE_DP apart.
 */
package com.britevia.szyd_v9;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around each cell of the bookshelf grid.
 */
public class S_SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACE_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // At density 2.0 this gives 8 * 2.0 / 2 = 8 px per side.
        int space = (int) (SPACE_DP * view.getResources().getDisplayMetrics().density / 2);
        outRect.set(space, space, space, space);
    }
}
