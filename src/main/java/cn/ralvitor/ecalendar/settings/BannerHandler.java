package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    final BannerAppsView view;

    BannerHandler(BannerAppsView bannerAppsView) {
        this.view = bannerAppsView;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                int page;
                // Wraps to the first page after the last. With pageCount 3 and currentIndex 2,
                // next is 3, so page 0 is shown.
                int next = this.view.currentIndex + 1;
                if (next > this.view.pageCount - 1) {
                    page = 0;
                } else {
                    page = next;
                }
                this.view.showPage(page, 1);
                return;
            case 3:
                ((BannerAdView) this.view.getChildAt(this.view.currentIndex))
                        .getAdLayout().recycle();
                if (this.view.adListener != null) {
                    this.view.adListener.onAdExposed(message.arg2);
                    return;
                }
                return;
            case 4:
                if (this.view.adListener != null) {
                    this.view.adListener.onAdClicked(message.arg2);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
