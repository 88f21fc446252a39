/*
 * Checks where ViewOffsetBehavior lays out a child of a CoordinatorLayout with top padding 10, the
 * child measured 50 by 20.
 */
package ui.behavior;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewOffsetBehaviorTest {
    @Test
    public void childStandsOffsetTopBelowItsLayoutAndPendingOffsetIsAppliedOnce() {
        CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        parent.setPadding(0, 10, 0, 0);
        View child = new View(RuntimeEnvironment.getApplication());
        parent.addView(child);
        child.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        ViewOffsetBehavior behavior = new ViewOffsetBehavior() { };
        behavior.pendingOffset = 5;

        behavior.onLayoutChild(parent, child, View.LAYOUT_DIRECTION_LTR);
        // Padding 10 plus the pending offset 5 gives top 15, and the next line shows the pending
        // offset was consumed to 0.
        assertEquals(15, child.getTop());
        assertEquals(0, behavior.pendingOffset);

        behavior.offsetHelper.offsetTop = 7;
        behavior.onLayoutChild(parent, child, View.LAYOUT_DIRECTION_LTR);
        // With no pending offset left, offsetTop 7 puts the top at 10 + 7 = 17 and the bottom at
        // 17 + 20 = 37.
        assertEquals(17, child.getTop());
        assertEquals(37, child.getBottom());
    }
}
