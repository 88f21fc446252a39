package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import motion.CurveInterpolator;

public abstract class AnimationUtils {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final CurveInterpolator interpolatorStart = new CurveInterpolator(1);
    public static final CurveInterpolator interpolatorEnd = new CurveInterpolator(0);
    public static final CurveInterpolator interpolatorBoth = new CurveInterpolator(2);

    static {
        new DecelerateInterpolator();
    }

    /** Linear interpolation between startValue and endValue. */
    public static float lerp(float startValue, float endValue, float fraction) {
        // lerp(10, 20, 0.25) = 12.5. Fractions outside 0..1 extrapolate.
        return startValue + fraction * (endValue - startValue);
    }

    /** Returns startValue or endValue when fraction lies outside [startFraction, endFraction], else interpolates. */
    public static float clampedLerp(float startValue, float endValue, float startFraction,
                                    float endFraction, float fraction) {
        // Checking the bounds first means equal start and end fractions return an endpoint and
        // never divide by zero.
        if (fraction <= startFraction) {
            return startValue;
        } else if (fraction >= endFraction) {
            return endValue;
        } else {
            // clampedLerp(0, 100, 0.2, 0.6, 0.4) becomes lerp(0, 100, 0.5) = 50.
            return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
        }
    }

    // Performs a linear interpolation between |start| and |end|, rounded to an integer.
    public static int lerpInt(int startValue, int endValue, float fraction) {
        // Only the delta is rounded: lerpInt(0, 10, 0.25) = 3, but lerpInt(10, 0, 0.25) = 10 +
        // round(-2.5) = 8.
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
