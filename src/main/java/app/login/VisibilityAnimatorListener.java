/*
 * Applies the end state of a show or hide animation to the view it targets. For the scroller it
 * also remembers whether the last run was cancelled, so the end callback that follows a cancel
 * does nothing.
 */
package app.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.FastScroller;

import com.syridex.student.common.activities.LoginActivity;

/**
 * Mode 0 hides or shows the form, mode 1 the progress view, and mode 2 drives a FastScroller.
 */
public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
	public final int mode;
	public final Object target;

	/**
	 * In modes 0 and 1 it says the form is being hidden; in mode 2 it instead marks a cancelled
	 * animation.
	 */
	public boolean hide;

	public VisibilityAnimatorListener(LoginActivity target, boolean hide, int mode) {
		this.mode = mode;
		this.target = target;
		this.hide = hide;
	}

	public VisibilityAnimatorListener(FastScroller panel) {
		mode = 2;
		target = panel;
		hide = false;
	}

	@Override
	public final void onAnimationEnd(Animator anim) {
		switch(mode) {
			case 0:
				((LoginActivity) target).formView.setVisibility(hide ? View.GONE : View.VISIBLE);
				return;
			case 1:
				((LoginActivity) target).progressView.setVisibility(hide ? View.VISIBLE : View.GONE);
				return;
			default:
				// A cancelled animation only resets the flag
				if (hide) {
					hide = false;
					return;
				}
				FastScroller panel = (FastScroller) target;
				// An end value of 0 means the scroller has faded out and returns to state 0; any
				// other value leaves animation state 2 and redraws the list.
				if (((Float) panel.showHideAnimator.getAnimatedValue()).floatValue() == 0) {
					panel.animationState = 0;
					panel.setState(0);
					return;
				} else {
					panel.animationState = 2;
					panel.recyclerView.invalidate();
					return;
				}
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		switch(mode) {
			case 2:
				hide = true;
				return;
			default:
				super.onAnimationCancel(animation);
		}
	}
}
