// Stand-in for androidx.interpolator's fast-out/slow-in curves: hands on to the framework's
// PathInterpolator.
package motion;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class CurveInterpolator implements Interpolator {
    public final PathInterpolator curve;

    /**
     * @param kind 2 fast out slow in, 1 fast out linear in, 0 linear out slow in.
     */
    public CurveInterpolator(int kind) {
        switch (kind) {
            case 2:
                curve = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
                break;
            case 1:
                curve = new PathInterpolator(0.4f, 0f, 1f, 1f);
                break;
            default:
                curve = new PathInterpolator(0f, 0f, 0.2f, 1f);
        }
    }

    @Override
    public final float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
