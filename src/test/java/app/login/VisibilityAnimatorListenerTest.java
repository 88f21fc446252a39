package app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.syridex.student.common.activities.LoginActivity;

import d0.k_2;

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
        k_2 panel = new k_2(new View(RuntimeEnvironment.getApplication()));
        VisibilityAnimatorListener listener = new VisibilityAnimatorListener(panel);
        panel.A = 1;
        panel.z.setCurrentFraction(0f);
        listener.onAnimationCancel(panel.z);
        listener.onAnimationEnd(panel.z);
        assertEquals(1, panel.A);
        listener.onAnimationEnd(panel.z);
        assertEquals(0, panel.A);
        panel.z.setCurrentFraction(1f);
        listener.onAnimationEnd(panel.z);
        assertEquals(2, panel.A);
    }
}
