/*
 * Each instance owns a GestureDetector that receives every event passed to onTouch. Its inner
 * listener chooses between a tap and four swipe directions, then calls the overridable methods
 * below, whose defaults only log.
 */
package z14ui.client.utils;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns flings into swipe callbacks and taps into onTap. Override the
 * on* methods to react.
 */
public class GestureUtils implements View.OnTouchListener {

	private static final String TAG = "GestureUtils";
	private final GestureDetector gestureDetector;


	public GestureUtils(final Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		/**
		 * Returning true claims the touch-down, so onTouch returns true and the view keeps
		 * receiving the move and up events that a fling or tap needs.
		 */
		@Override
		public boolean onDown(final MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			onTap();
			return true;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,final  float velocityX,final float velocityY) {
			boolean result = false;
			try {
				final float diffY = e2.getY() - e1.getY();
				final float diffX = e2.getX() - e1.getX();
				// The larger displacement picks the axis, and ties go to vertical. Both distance
				// and speed must exceed 100. Example: dx 150, dy 40 and velocityX 300 call
				// onSwipeRight.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0.0f) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
						result = true;
					}
				} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffY > 0.0f) {
						onSwipeBottom();
					} else {
						onSwipeTop();
					}
					result = true;
				}
			} catch (final Exception error) {
				// Any exception is logged, and the fling is reported as unhandled.
				Log.d(TAG, "onFling: " + error);
			}
			return result;
		}
	}

	public void onSwipeRight() {
		Log.d(TAG, "onSwipeRight: ");
	}

	public void onSwipeLeft() {
		Log.d(TAG, "onSwipeLeft: ");
	}

	public void onSwipeTop() {
		Log.d(TAG, "onSwipeTop: ");
	}

	public void onSwipeBottom() {
		Log.d(TAG, "onSwipeBottom: ");
	}

	public void onTap() {
		Log.d(TAG, "onTap: ");
	}
}
