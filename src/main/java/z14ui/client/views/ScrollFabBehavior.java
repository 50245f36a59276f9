/*
 * A CoordinatorLayout behavior that slides a FloatingActionButton off the bottom edge while
 * content scrolls down, and slides it back when content scrolls up.
 */
package z14ui.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

@SuppressWarnings("unused")
public class ScrollFabBehavior extends FloatingActionButton.Behavior {

    /**
     * This constructor signature lets the behavior be named in layout XML; its arguments are not
     * used.
     */
    public ScrollFabBehavior(Context context, AttributeSet attrs) {}

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,  FloatingActionButton child, View directTargetChild, View target, int axes) {
        // Only vertical nested scrolls are accepted, so horizontal scrolling never reaches
        // onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed);
        // Hide the button below its bottom margin when scrolling down, bring it back when scrolling up
        if (dyConsumed > 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            // Moving by the height plus the bottom margin takes the whole button past the edge;
            // for example, 56 px tall with a 16 px margin moves it 72 px down.
            child.animate().translationY(child.getHeight() + layoutParams.bottomMargin)
                    .setInterpolator(new LinearInterpolator()).start();
        } else if (dyConsumed < 0) {
            // A translation of 0 returns the button to its laid-out position; a dyConsumed of 0
            // leaves it where it is.
            child.animate().translationY(0)
                    .setInterpolator(new LinearInterpolator()).start();
        }
    }

}
