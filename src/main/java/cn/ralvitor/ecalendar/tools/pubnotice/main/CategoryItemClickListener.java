package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.TopicAndCategoryActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeCategory;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeCategoryFragment page;

    CategoryItemClickListener(NoticeCategoryFragment fragment) {
        page = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView positions include header rows; subtracting them gives the index into items.
        position -= page.listView.getHeaderViewsCount();
        // Clicks on header or footer rows fall outside items and are ignored.
        if (position >= 0 && position < page.items.size()) {
            NoticeCategory item = page.items.get(position);
            Intent intent = new Intent(page.activity, TopicAndCategoryActivity.class);
            intent.putExtra("title", item.title);
            intent.putExtra("categoryId", item.id);
            intent.putExtra("md", 24);
            intent.putExtra("ad_item_id", (int) item.id);
            // 1-based row after "-3.", e.g. row 0 gives "-3.1"; the tracked event below uses the
            // same string.
            intent.putExtra("pos", (-3) + "." + (position + 1));
            page.activity.startActivity(intent);
            StatisticsUtils.trackEvent("click", (int) item.id, 24, 0, (-3) + "." + (position + 1), "");
        }
    }
}
