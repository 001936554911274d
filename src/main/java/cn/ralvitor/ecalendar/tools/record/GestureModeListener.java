package cn.ralvitor.ecalendar.tools.record;

import cn.ralvitor.ecalendar.tools.notice.PageSelectListener;

/**
 * The gesture view is enabled only while page 0 is selected.
 */
class GestureModeListener implements PageSelectListener {
    final UGCDataListActivity activity;

    GestureModeListener(UGCDataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.setIsGestureViewEnable(position==0);
    }


}
