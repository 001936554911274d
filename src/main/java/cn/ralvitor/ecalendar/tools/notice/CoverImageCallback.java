package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Handles the banner load: the gradient shows only on success, and the view event is reported only
 * then, using adData's id.
 */
class CoverImageCallback implements ETNetImageView.ImageLoadListener {
    final DetailMessageHandler parent;

    CoverImageCallback(DetailMessageHandler handler) {
        parent = handler;
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        parent.activity.gradientView.setVisibility(View.VISIBLE);
        StatisticsUtils.reportEvent("view", parent.activity.adData.id, 6, parent.activity.adData.isAnchor, "", "");
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String imageUrl) {
        parent.activity.gradientView.setVisibility(View.GONE);
    }
}
