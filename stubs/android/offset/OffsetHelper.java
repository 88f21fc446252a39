// Stand-in for the material library's view offset helper.
package offset;

import android.view.View;

public final class OffsetHelper {
    public View view;
    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;
    public int offsetLeft;

    /**
     * Moves the view so that it stands offsetTop and offsetLeft from where layout put it.
     */
    public final void applyOffsets() {
        view.offsetTopAndBottom(offsetTop - (view.getTop() - layoutTop));
        view.offsetLeftAndRight(offsetLeft - (view.getLeft() - layoutLeft));
    }
}
