package z14ui.client.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HeightUtils {

	private HeightUtils() {
	}

	/**
	 * Sets the ListView's height to the sum of its rows plus the dividers. For example, 3 rows of
	 * 50 px with 2 px dividers give 154. The adapter must already be set, and with zero rows the
	 * height is 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView mListView) {
		ListAdapter mAdapter = mListView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, mListView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight + (mListView.getDividerHeight()
				* Math.max(0, mAdapter.getCount() - 1));
		mListView.setLayoutParams(params);
		mListView.requestLayout();
	}
}
