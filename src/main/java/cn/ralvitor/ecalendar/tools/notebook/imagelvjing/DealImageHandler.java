package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the thread whose looper it was created on. Message codes 1 to 5 drive the progress view,
 * error messages and the activity result.
 */
class DealImageHandler extends Handler {

	final DealImageActivity activity;
	DealImageHandler(DealImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.progressLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			AppUtils.showMessage(activity, activity.getResources().getString(R.string.invalid_pic));
			break;
		// When coming from fast add, the pictures are processed here and the flag is cleared
		// first, so a later code 3 returns them to the caller instead.
		case 3:
			if (activity.isFromFastAdd) {
				activity.isFromFastAdd = false;
				activity.myHandler.sendEmptyMessage(1);
				if (activity.isWidgetAdd) {
					Toast.makeText(activity, R.string.add_data, Toast.LENGTH_LONG).show();
				}
				activity.processPictures(activity.pictures, activity.orientations, activity.actionType);
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("pictures", activity.pictures);
				intent.putIntegerArrayListExtra("orientation", activity.orientations);
				intent.putExtra("actionType", activity.actionType);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;
		case 4:
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			break;
		case 5:
			AppUtils.showMessage(activity, activity.getResources().getString(R.string.not_found_capture));
			break;
		}

	}
}
