package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class ImageViewerHandler extends Handler {
    final ImageViewer owner;

    ImageViewerHandler(ImageViewer imageViewer) {
        super();
        owner = imageViewer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing are dropped, so no views are
        // touched during teardown.
        if (owner.isFinishing()) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                if (owner.adapter == null) {
                    owner.adapter = owner.new PhotoPagerAdapter();
                    owner.viewPager.setAdapter(owner.adapter);
                } else {
                    owner.adapter.notifyDataSetChanged();
                }
                // The pager starts at 0, so a jump is needed only for a later position, and it is
                // made without animation.
                if (owner.currentPosition > 0)
                    owner.viewPager.setCurrentItem(owner.currentPosition, false);
                break;

            case 3:
                owner.countText.setText((new StringBuilder()).append(owner.currentPosition + 1).append("/")
                        .append(owner.imageItems.size()).toString());
                break;

            // Sent after a deletion; this jump animates, unlike the one for message 2.
            case 4:
                if (owner.adapter == null) {
                    owner.adapter = owner.new PhotoPagerAdapter();
                    owner.viewPager.setAdapter(owner.adapter);
                } else {
                    owner.adapter.notifyDataSetChanged();
                }
                owner.viewPager.setCurrentItem(owner.currentPosition);
                break;

            // Sent when download is pressed before the full image has loaded.
            case 1:
                AppUtils.showToast((Context) owner, R.string.save_fail);
                break;
        }
    }
}
