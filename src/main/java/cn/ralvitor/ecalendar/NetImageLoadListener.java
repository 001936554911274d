package cn.ralvitor.ecalendar;

import cn.ralvitor.eloader.image.ETNetImageView;

class NetImageLoadListener implements ETNetImageView.ImageLoadListener {
    final MainCalendarFragment fragment;

    NetImageLoadListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String url) {
        // Only a finished load marks avatarDirty. Start events are ignored.
        this.fragment.avatarNeedsRefresh = true;
    }
}
