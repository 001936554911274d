package cn.ralvitor.ecalendar.common.customviews;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    final ETBannerView banner;

    BannerHandler(ETBannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public void handleMessage(Message msg) {
        int next;
        switch (msg.what) {
            // go next
            case 2:
                // Wraps around after the last item. For example, itemCount 5 and currentIndex 4
                // give 0.
                next = banner.currentIndex + 1;
                if (next > banner.itemCount - 1) {
                    next = 0;
                }
                banner.setCurrentItem(next);
                break;
            // For messages 3 and 4, arg2 carries the item index. Other codes are ignored.
            case 3:
                if (banner.listener != null) {
                    banner.listener.onItemClick(msg.arg2);
                }
                break;
            case 4:
                if (banner.listener != null) {
                    banner.listener.onItemExposure(msg.arg2);
                }
                break;
        }
    }
}
