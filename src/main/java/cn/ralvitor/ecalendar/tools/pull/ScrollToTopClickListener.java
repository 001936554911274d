package cn.ralvitor.ecalendar.tools.pull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

class ScrollToTopClickListener implements android.view.View.OnClickListener {
	final PullToRefreshAdapterViewBase adapterView;

	ScrollToTopClickListener(PullToRefreshAdapterViewBase adapterView) {
		this.adapterView = adapterView;
	}

	@Override
	public void onClick(View view) {
		// Jumps back to the first item. Only ListView and GridView are handled; any other
		// refreshable view is left where it is.
		if (adapterView.refreshableView instanceof ListView) {
			ListView listView = (ListView) adapterView.refreshableView;
			listView.setSelection(0);
		} else if (adapterView.refreshableView instanceof GridView) {
			GridView gridView = (GridView) adapterView.refreshableView;
			gridView.setSelection(0);
		}
	}
}
