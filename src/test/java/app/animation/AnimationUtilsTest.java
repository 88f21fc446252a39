/*
 * Robolectric tests that check AnimationUtils' interpolation helpers against worked values, and
 * check that its three interpolators run from 0 to 1 and rise strictly in between.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Interpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {
    @Test
    public void lerpsGiveWhatTheirCommentsState() {
        assertEquals(12.5f, AnimationUtils.lerp(10, 20, 0.25f), 0f);
        // Fraction 0.4 lies halfway through the window 0.2 to 0.6, so 0 to 100 gives 50.
        assertEquals(50f, AnimationUtils.clampedLerp(0, 100, 0.2f, 0.6f, 0.4f), 1e-4f);
        // A window of zero width with the fraction on it gives the start value 0, not NaN.
        assertEquals(0f, AnimationUtils.clampedLerp(0, 100, 0.5f, 0.5f, 0.5f), 0f);
        // A fraction past the end of the window clamps to the end value.
        assertEquals(100f, AnimationUtils.clampedLerp(0, 100, 0.2f, 0.6f, 0.9f), 0f);
        assertEquals(3, AnimationUtils.lerpInt(0, 10, 0.25f));
        // The raw values are 2.5 and 7.5, expected as 3 and 8, so halves round up in both
        // directions.
        assertEquals(8, AnimationUtils.lerpInt(10, 0, 0.25f));
    }

    @Test
    public void interpolatorsRiseFromZeroToOne() {
        for (Interpolator curve : new Interpolator[] {AnimationUtils.interpolatorStart,
                AnimationUtils.interpolatorEnd, AnimationUtils.interpolatorBoth}) {
            assertEquals(0f, curve.getInterpolation(0f), 1e-3f);
            assertEquals(1f, curve.getInterpolation(1f), 1e-3f);
            float previous = 0f;
            // Each sample at steps of 0.1 strictly between the ends must exceed the one before it,
            // so any flat or falling stretch fails.
            for (float t = 0.1f; t < 1f; t += 0.1f) {
                float value = curve.getInterpolation(t);
                assertTrue(value > previous);
                previous = value;
            }
        }
    }
}
