package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.manager.AppUtils;

class LifePublishLayoutListener implements LifePublishRelativeLayout.ResizeableScrollViewListener {

    final LifePublishActivity activity;

    LifePublishLayoutListener(LifePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        // Sizes the content area once, on the first resize with real heights
        if (activity.isEnabled && h > 0 && oldh > 0) {
            // For example, with a width of 1080 px and 32dp giving 96 px, itemWidth is (1080 - 96)
            // / 5 = 196. With h = 1500 and 68dp giving 204 px, message 6000 then carries 1500 -
            // 204 - 196 = 1100.
            int itemWidth = (activity.context.getResources().getDisplayMetrics().widthPixels - AppUtils.dipToPx(activity.context, 32.0f)) / 5;
            int availableHeight = h - AppUtils.dipToPx(activity.context, 68.0f) - itemWidth;
            activity.handler.obtainMessage(6000, availableHeight).sendToTarget();
            activity.isEnabled = false;
        }
    }
}
