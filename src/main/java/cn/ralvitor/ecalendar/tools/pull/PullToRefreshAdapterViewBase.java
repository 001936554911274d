package cn.ralvitor.ecalendar.tools.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Pull-to-refresh for list-like views: a pull may start only while the first item is shown in
 * full at the top.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		final Adapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = refreshableView.getChildAt(0);
			return firstVisibleChild.getTop() >= refreshableView.getPaddingTop();
		}
		return false;
	}
}
