package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar2.R;

class BucketClickListener implements AdapterView.OnItemClickListener {

	final SelectLocalPicturesActivity activity;
	BucketClickListener(SelectLocalPicturesActivity	activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> adaptView, View view, int position, long id) {
		// PictureLoader reads both tempPath and selectedFolderIndex, so they are set before
		// scanImages.
		activity.tempPath = activity.folderInfos.get(position).bucketName;
		activity.selectedFolderIndex = position;
		if (activity.folderAdapter != null)
			activity.folderAdapter.notifyDataSetChanged();

		// Index 0 is the "all pictures" entry that BucketLoader adds first, so it gets a fixed
		// label instead of its bucket name.
		if (activity.selectedFolderIndex == 0) {
			activity.folderNameView.setText("全部");
		} else {
			activity.folderNameView.setText(activity.tempPath);
		}
		activity.scanImages();

		activity.listLayout.setVisibility(View.GONE);
		activity.pictureGridView.setEnabled(true);
		activity.arrowView.setImageResource(R.drawable.ic_arrow_down);
	}

}
