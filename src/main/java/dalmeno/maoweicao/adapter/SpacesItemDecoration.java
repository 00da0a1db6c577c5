/*
 * Horizontal spacing for RecyclerView items: every item gets space on its right, and adapter
 * position 0 also on its left. So n items get n+1 gaps; space 10 with 3 items adds 40px.
 */
package dalmeno.maoweicao.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的间距：每项右边留space，第一项左边也留space。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        // Items without an adapter position get -1 here, so they receive only the right gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}
