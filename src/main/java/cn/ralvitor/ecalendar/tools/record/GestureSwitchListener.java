package cn.ralvitor.ecalendar.tools.record;

/**
 * Passes the visibility flag through as the activity's gesture-view enabled state.
 */
class GestureSwitchListener implements UGCDataListActivity.VisibilityListener {
    final UGCDataListActivity activity;

    GestureSwitchListener(UGCDataListActivity uGCDataListActivity) {
        this.activity = uGCDataListActivity;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        activity.setIsGestureViewEnable(isVisible);
    }


}
