package cn.ralvitor.ecalendar.tools.share;

import android.view.View;

class ClearClickListener implements View.OnClickListener { // 清除静态图的点击事件

    ShareToSnsActivity activity;

    ClearClickListener(ShareToSnsActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        // Clears both the image and its path, then hides the preview and this clear button.
        activity.selectedImage = null;
        activity.selectedImagePath = "";
        activity.imagePreview.setVisibility(View.GONE);
        activity.clearImageButton.setVisibility(View.GONE);
    }
}
