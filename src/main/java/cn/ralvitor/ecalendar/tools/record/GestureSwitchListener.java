package cn.ralvitor.ecalendar.tools.record;

/**
 * Passes the visibility flag through as the activity's gesture-view enabled state.
 */
class GestureSwitchListener implements UGCDataListActivity.VisibilityListener {
    final UGCDataListActivity activity;

    GestureSwitchListener(UGCDataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        activity.setIsGestureViewEnable(isVisible);
    }


}
