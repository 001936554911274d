package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.tools.pull.PullToRefreshBase;

class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final LifeCommentActivity activity;

    CommentRefreshListener(LifeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1 with resetList set, so the result replaces the
        // current list.
        this.activity.loading = true;
        this.activity.resetList = true;
        this.activity.loadComments("1");
    }
}
