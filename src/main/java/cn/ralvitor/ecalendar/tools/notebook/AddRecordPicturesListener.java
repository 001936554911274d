package cn.ralvitor.ecalendar.tools.notebook;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Callbacks from RecordPicturesView for removing a picture and for tapping one.
 */
class AddRecordPicturesListener implements RecordPicturesView.ImageActionCallback {
    final AddRecordActivity activity;

    AddRecordPicturesListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageRemoved(String picturePath, ImageItemView view, int index) {
        if (activity.picturePaths != null) {
            activity.picturePaths.remove(index);
            // picturePaths ends with a "" placeholder, so size() - 1 is the count of real
            // pictures. When none remain, 2003 clears the list and hides the row.
            if (activity.picturePaths.size() - 1 <= 0) {
                activity.handler.sendEmptyMessage(2003);
            }
        }
    }

    @Override
    public void onImageClicked(String picturePath, ImageItemView imageView) {
        // While the voice recorder is showing, picture actions only show a tip.
        if (activity.voiceShowing) {
            AppUtils.showToast(activity.context, R.string.add_record_voice_tip);
        } else {
            // An empty path opens the picture screen in add mode, the same as the picture button.
            activity.openPictureScreen(TextUtils.isEmpty(picturePath), picturePath);
        }
    }
}
