package cn.ralvitor.ecalendar.tools.find;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.ETADLayout;

/**
 * Click handler for one grid cell. It records the ad click on the cell layout, sets the history
 * refresh flag, then starts the tool.
 */
class ToolClickListener implements View.OnClickListener {
    final CommonToolsFragment.ToolsGridAdapter adapter;
    final ETADLayout layout;
    final ToolItem item;

    ToolClickListener(CommonToolsFragment.ToolsGridAdapter adapter, ETADLayout layout, ToolItem item) {
        this.adapter = adapter;
        this.layout = layout;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        layout.handleAdClick(item.item);
        HistoryToolsFragment.needRefresh = true;
        ToolUtils.startWorker(item.item);
    }
}
