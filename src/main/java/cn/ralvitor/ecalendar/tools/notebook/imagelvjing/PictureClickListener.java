package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class PictureClickListener implements AdapterView.OnItemClickListener{
	final SelectLocalPicturesActivity activity;

	PictureClickListener(SelectLocalPicturesActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// folders is the grid's current list, so position indexes it directly. In the all-pictures
		// folder this includes the two placeholder cells.
		SelectLocalPicturesActivity.PictureInfo pictureInfo = activity.folders.get(position);
		// In the "all pictures" folder the first two cells are the camera and paint entries
		if (activity.selectedFolderIndex == 0 && position == 0) {
			activity.openCamera();
		} else if (activity.selectedFolderIndex == 0 && position == 1) {
			activity.openPaintActivity();
		} else {
			// In single-pick mode the tapped picture is returned at once.
			if (activity.onlyOne) {
				activity.selectedPaths.add(pictureInfo.path);
				activity.selectedOrientations.add(pictureInfo.index);
				Intent intent = new Intent();
				intent.putStringArrayListExtra("pictures", activity.selectedPaths);
				intent.putIntegerArrayListExtra("orientation", activity.selectedOrientations);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else {
				// selectedPaths and selectedOrientations are parallel lists and must be changed
				// together at the same index.
				pictureInfo.checked = !pictureInfo.checked;
				activity.pictureAdapter.notifyDataSetChanged();
				if (!pictureInfo.checked) {
					for (int i = 0; i < activity.selectedPaths.size(); i++) {
						if (activity.selectedPaths.get(i).equals(pictureInfo.path)) {
							activity.selectedPaths.remove(i);
							activity.selectedOrientations.remove(i);
							break;
						}
					}
				} else {
					// A canSelectNum of -1 means no limit. Otherwise the imagesNum images already
					// present count toward the limit: with a limit of 9 and 3 existing images, 6
					// more can be picked.
					if (-1 == activity.canSelectNum) {
						activity.selectedPaths.add(pictureInfo.path);
						activity.selectedOrientations.add(pictureInfo.index);
					} else {
						if (activity.canSelectNum > (activity.selectedPaths.size() + activity.imagesNum)) {
							activity.selectedPaths.add(pictureInfo.path);
							activity.selectedOrientations.add(pictureInfo.index);
						} else {
							// At the limit the toggle is undone, so the cell stays unchecked.
							pictureInfo.checked = !pictureInfo.checked;
							AppUtils.showMessage(activity.getApplicationContext(), "图片已选满");
						}
					}
				}
				// The counter shows picks plus imagesNum, as "n" without a limit or "n/limit" with
				// one. With no picks it stays visible while imagesNum is positive, but Done is
				// disabled.
				if (activity.selectedPaths.size() != 0) {
					activity.completeLayout.setEnabled(true);
					activity.countView.setVisibility(View.VISIBLE);
					if (-1 == activity.canSelectNum) {
						activity.countView.setText("" + (activity.selectedPaths.size() + activity.imagesNum));
					} else {
						activity.countView.setText(activity.selectedPaths.size() + activity.imagesNum + "/" + activity.canSelectNum);
					}
					activity.titleView.setTextColor(activity.getResources().getColor(R.color.white));
				} else {
					activity.completeLayout.setEnabled(false);
					if (activity.imagesNum > 0) {
						activity.countView.setVisibility(View.VISIBLE);
						if (-1 == activity.canSelectNum) {
							activity.countView.setText("" + (activity.selectedPaths.size() + activity.imagesNum));
						} else {
							activity.countView.setText(activity.selectedPaths.size() + activity.imagesNum + "/" + activity.canSelectNum);
						}
					} else {
						activity.countView.setVisibility(View.GONE);
					}
					activity.titleView.setTextColor(activity.getResources().getColor(R.color.white));
				}
			}
		}
	}
}
