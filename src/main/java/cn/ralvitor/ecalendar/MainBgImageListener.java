package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Makes the cover visible at the start and end of each load. In showMode 0 it also resets alpha to
 * 0, so nothing shows until setRefreshAlpha is called.
 */
class MainBgImageListener implements ETNetImageView.ImageLoadListener {
    final MainBgView owner;

    MainBgImageListener(MainBgView view) {
        owner = view;
    }

    @Override
    public void onLoadSuccess(ETNetImageView imageView) {
        owner.coverImage.setVisibility(View.VISIBLE);
        if (owner.showMode == 0) {
            owner.coverImage.setAlpha(0);
        }

    }

    @Override
    public void onLoadFailed(ETNetImageView imageView, String imageKey) {
        owner.coverImage.setVisibility(View.VISIBLE);
        if (owner.showMode == 0) {
            owner.coverImage.setAlpha(0);
        }

    }
}
