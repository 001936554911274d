package cn.ralvitor.ecalendar.tools.find;

import android.view.View;

import cn.ralvitor.ecalendar.bean.PageState;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;

/**
 * Handles a tap on a history row.
 */
class HistoryItemClickListener implements View.OnClickListener {
    final ETADLayout layout;
	final PageState item;
	final HistoryToolsFragment.HistoryAdapter adapter;

	HistoryItemClickListener(HistoryToolsFragment.HistoryAdapter adapter, ETADLayout layout, PageState item) {
        this.adapter = adapter;
        this.layout = layout;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		layout.handleAdClick(item.data);
		// Set before the tool starts, so the fragment reloads the history, with updated counts, on
		// its next onResume.
		HistoryToolsFragment.needRefresh = true;
		ToolUtils.startWorker(item.data);
	}
}
