/*
 * Expands or collapses a view by animating its layout height on every frame, using a shared
 * ValueAnimator builder. Expand grows the height from 0 to the measured height. Collapse shrinks
 * it from the current height to 0 and then hides the view.
 */
package z14ui.client.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtils {

	public void expand(View view) {
		view.setVisibility(View.VISIBLE);
		// UNSPECIFIED on both axes lets the view report its full natural height, independent of
		// its parent. A measured 240 animates from 0 to 240 px, and that fixed height stays in the
		// layout params afterwards.
		view.measure(
		 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		slideAnimator(0, targetHeight, view).start();
	}

	public void collapse(final View view) {
		int initialHeight = view.getHeight();
		ValueAnimator mAnimator = slideAnimator(initialHeight, 0, view);
		mAnimator.addListener(new Animator.AnimatorListener() {

			// The view is hidden only at the end so the shrink stays visible. The layout height is
			// left at 0.
			public void onAnimationEnd(Animator animator) {
				view.setVisibility(View.GONE);
			}

			public void onAnimationStart(Animator animator) {
			}

			public void onAnimationCancel(Animator animator) {
			}

			public void onAnimationRepeat(Animator animator) {
			}
		});
		mAnimator.start();
	}

	private ValueAnimator slideAnimator(int start, int end, final View view) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}
}
