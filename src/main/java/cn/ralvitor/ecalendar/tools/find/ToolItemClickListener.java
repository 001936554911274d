package cn.ralvitor.ecalendar.tools.find;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.ETADLayout;

/**
 * 工具项点击监听器
 */
class ToolItemClickListener implements View.OnClickListener {
    final MoreToolsActivity.ToolsAdapter adapter;
    final ETADLayout layout;
    final ToolItem item;
    
    ToolItemClickListener(MoreToolsActivity.ToolsAdapter adapter, ETADLayout layout, ToolItem item) {
        this.adapter = adapter;
        this.layout = layout;
        this.item = item;
    }
    
    @Override
    public void onClick(View v) {
        // Handles the click, marks history for refresh, then updates view counts on a new
        // background thread.
        layout.handleAdClick(item.item);
        HistoryToolsFragment.needRefresh = true;
        ToolUtils.startWorker(item.item);
    }
}
