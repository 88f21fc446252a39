/*
 * Lays out a child through the parent, records where that layout put it in an OffsetHelper created
 * on first use, and reapplies the helper's offsets so they survive each layout pass. A nonzero
 * pendingOffset becomes the top offset once, then is cleared.
 */
package ui.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import coordinator.LayoutBehavior;
import offset.OffsetHelper;

public abstract class ViewOffsetBehavior extends LayoutBehavior {

    public OffsetHelper offsetHelper;

    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);

        if (offsetHelper == null) {
            OffsetHelper helper = new OffsetHelper();
            helper.view = child;
            offsetHelper = helper;
        }

        // remember where the layout placed the child, then reapply the offset
        OffsetHelper helper = offsetHelper;
        // Capturing the position after layoutChild lets applyOffsets shift the view relative to
        // this pass's layout.
        View view = helper.view;
        helper.layoutTop = view.getTop();
        helper.layoutLeft = view.getLeft();
        offsetHelper.applyOffsets();

        int offset = pendingOffset;
        if (offset != 0) {
            OffsetHelper current = offsetHelper;
            if (current.offsetTop != offset) {
                current.offsetTop = offset;
                current.applyOffsets();
            }
            // Cleared so the pending value is used once; later layouts keep the offsetTop stored
            // in the helper.
            pendingOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Let the parent lay it out by default
        parent.onLayoutChild(child, layoutDirection);
    }

    public ViewOffsetBehavior(int i) {
    }
}
