package z14ui.client.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtils {

	public void expand(View mLinearLayout) {
		mLinearLayout.setVisibility(View.VISIBLE);
		// Measuring with no constraints gives the content's natural height, even though the view
		// had no size while gone.
		mLinearLayout.measure(
		 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = mLinearLayout.getMeasuredHeight();
		// After expanding, the height stays fixed at the measured value instead of returning to
		// wrap_content.
		slideAnimator(0, targetHeight, mLinearLayout).start();
	}

	public void collapse(final View mLinearLayout) {
		// Starts from the current laid-out height; a view that has not been laid out yet reports
		// 0.
		int finalHeight = mLinearLayout.getHeight();
		ValueAnimator mAnimator = slideAnimator(finalHeight, 0, mLinearLayout);
		mAnimator.addListener(new Animator.AnimatorListener() {

			// The view is hidden only at the end, so it stays visible while it shrinks.
			public void onAnimationEnd(Animator animator) {
				mLinearLayout.setVisibility(View.GONE);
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

	private ValueAnimator slideAnimator(int start, int end, final View mLinearLayout) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
				// Setting the height each frame and reapplying the params triggers a relayout at
				// the new height.
				layoutParams.height = value;
				mLinearLayout.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}
}
