package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Applies loader results on the main thread. Code 2 creates the folder adapter on first use, and
 * code 15 swaps in a new picture list.
 */
class SelectPicturesHandler extends Handler {

	final SelectLocalPicturesActivity activity;
	SelectPicturesHandler(SelectLocalPicturesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (activity.folderAdapter == null) {
				activity.folderAdapter = activity.new FolderAdapter();
				activity.folderListView.setAdapter(activity.folderAdapter);
			} else {
				activity.folderAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (activity.folderAdapter != null)
				activity.folderAdapter.notifyDataSetChanged();
			break;
		case 5:
			AppUtils.showMessage(activity, activity.getResources().getString(R.string.not_found_capture));
			break;
		case 6:
			activity.scanImages();
			break;
		case 22:
			activity.setResult(Activity.RESULT_CANCELED);
			break;
		case 14:
			activity.loadingView.setVisibility(View.VISIBLE);
			break;
		case 15:
			activity.loadingView.setVisibility(View.GONE);
			// folders is replaced before the adapter gets the data, so click positions index the
			// same list the grid shows.
			activity.folders = (ArrayList<SelectLocalPicturesActivity.PictureInfo>) msg.obj;
			if (activity.pictureAdapter == null) {
				activity.pictureAdapter = activity.new PictureAdapter();
				activity.pictureAdapter.setPictures(activity.folders);
				activity.pictureGridView.setAdapter(activity.pictureAdapter);
			} else {
				activity.pictureAdapter.setPictures(activity.folders);
				activity.pictureAdapter.notifyDataSetChanged();
			}
			break;
		}
	}// handleMessage
}
