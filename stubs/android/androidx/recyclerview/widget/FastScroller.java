// Stand-in for RecyclerView's FastScroller: its show/hide animator, state and the view it draws on.
package androidx.recyclerview.widget;

import android.animation.ValueAnimator;
import android.view.View;

public final class FastScroller {
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
    /** 0 hidden, 1 showing, 2 shown. */
    public int animationState;
    public final View recyclerView;

    public FastScroller(View recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setState(int state) {
        animationState = state;
        recyclerView.invalidate();
    }
}
