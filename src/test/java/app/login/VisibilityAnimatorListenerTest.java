/*
 * Exercises the show/hide animation listener two ways. Through the login screen's showProgress,
 * the form and progress views must end up swapped once the main looper has run a second of
 * animation time. Used directly on a scroller panel, one end callback after a cancel is ignored,
 * and later end callbacks set the panel's animation state from the animator's current fraction.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.syridex.student.common.activities.LoginActivity;

import androidx.recyclerview.widget.FastScroller;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisibilityAnimatorListenerTest {
    @Test
    public void formAndProgressEndAsShowProgressAsks() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.showProgress(true);
        // Advancing the paused main looper by a second lets the visibility animation finish and
        // its end callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.formView.getVisibility());
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());
        activity.showProgress(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.formView.getVisibility());
        assertEquals(View.GONE, activity.progressView.getVisibility());
    }

    @Test
    public void panelEndSkipsOnceAfterCancelThenSetsTheState() {
        FastScroller panel = new FastScroller(new View(RuntimeEnvironment.getApplication()));
        VisibilityAnimatorListener listener = new VisibilityAnimatorListener(panel);
        panel.animationState = 1;
        panel.showHideAnimator.setCurrentFraction(0f);
        // Cancel arms a one-shot skip, so the next end callback leaves animationState at 1.
        listener.onAnimationCancel(panel.showHideAnimator);
        listener.onAnimationEnd(panel.showHideAnimator);
        assertEquals(1, panel.animationState);
        // This second end at fraction 0 sets state 0; after the fraction moves to 1, an end sets
        // state 2.
        listener.onAnimationEnd(panel.showHideAnimator);
        assertEquals(0, panel.animationState);
        panel.showHideAnimator.setCurrentFraction(1f);
        listener.onAnimationEnd(panel.showHideAnimator);
        assertEquals(2, panel.animationState);
    }
}
