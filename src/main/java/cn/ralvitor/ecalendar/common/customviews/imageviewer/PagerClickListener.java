package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.view.View;

class PagerClickListener implements View.OnClickListener {
    final ImageViewer.PhotoPagerAdapter adapter;

    PagerClickListener(ImageViewer.PhotoPagerAdapter pagerAdapter) {
        adapter = pagerAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.imageViewer.close();
    }
}
