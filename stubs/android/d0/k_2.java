// Stand-in for RecyclerView's FastScroller: its show/hide animator, state and the view it draws on.
package d0;

import android.animation.ValueAnimator;
import android.view.View;

public final class k_2 {
    public final ValueAnimator z = ValueAnimator.ofFloat(0f, 1f);
    /** 0 hidden, 1 showing, 2 shown. */
    public int A;
    public final View s;

    public k_2(View s) {
        this.s = s;
    }

    public void f(int state) {
        A = state;
        s.invalidate();
    }
}
