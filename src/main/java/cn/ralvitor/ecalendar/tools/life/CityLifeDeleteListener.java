package cn.ralvitor.ecalendar.tools.life;

/**
 * 删除条目后的回调
 */
class CityLifeDeleteListener implements CommentAdapter.AdapterCallback {
    final CityLifeDetailsActivity activity;

    /**
     * 构造函数
     * @param activity CityLifeDetailsActivity 实例
     */
    CityLifeDeleteListener(CityLifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemToggle(int itemType, int itemId, boolean toggle) {
        // do nothing
    }

    @Override
    public void onItemAction(int itemType, int itemId) {
        // The count drops by one only when lifePost exists, but the stats are redrawn either way.
        if (activity.lifePost != null) {
            activity.lifePost.commentCount--;
        }
        activity.showStats();
    }

    @Override
    public void onRefresh() {
        // do nothing
    }


}
