package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * 关闭页面
 */
class LifeCloseClickListener implements View.OnClickListener {
    final LifePublishActivity activity;

    /**
     * 构造函数
     * @param activity LifePublishActivity 实例
     */
    LifeCloseClickListener(LifePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the page through the activity's own close routine.
        activity.close();
    }
}
