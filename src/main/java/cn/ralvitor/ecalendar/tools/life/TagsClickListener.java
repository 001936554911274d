package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

class TagsClickListener implements View.OnClickListener {
    private final LifeMoreTagsContentActivity activity;

    TagsClickListener(LifeMoreTagsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A non-null view tag marks a tab header holding its page index. Such clicks never reach
        // the id checks below.
        Object obj = v.getTag();
        if (obj != null) {
            LifeMoreTagsContentActivity.TagHolder holder = (LifeMoreTagsContentActivity.TagHolder) obj;
            if (holder.index != activity.viewPager.getCurrentItem()) {
                activity.viewPager.setCurrentItem(holder.index, false);
            }
        } else if (v.getId() == R.id.btn_back) {
            activity.close();
        } else if (v.getId() == R.id.rl_no_data) {
            activity.loadData(1);
        } else if (v.getId() == R.id.tv_more) {
            // The popup is built once from the tab names present at that moment and reused on
            // later taps.
            if (activity.popupWindow == null) {
                activity.popupWindow = new TagsPopupWindow(activity, activity.tabNames, activity.itemClickListener);
            }
            activity.popupWindow.show(activity.topLayout, activity.viewPager.getCurrentItem());
        }
    }
}
