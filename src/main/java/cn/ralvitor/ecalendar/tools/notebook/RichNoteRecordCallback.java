package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.widget.Toast;

import cn.ralvitor.ecalendar2.R;

class RichNoteRecordCallback implements RecordPlayFragment.PlaybackListener {
	final AddRichNoteActivity activity;

	RichNoteRecordCallback(AddRichNoteActivity act) {
		activity = act;
	}

	@Override
	public void onCompletion() {
		activity.decodeText("");
		activity.recordLayout.setVisibility(View.GONE);
		activity.textLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDownload() {
		Toast.makeText(
				activity,
				activity.getResources().getString(R.string.downloading_record),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadSuccessed(String path) {
		// A finished download is decoded only while the activity is still waiting, so a late
		// download is ignored.
		if (activity.imageFragment != null) {
			activity.decodeText(path);
		}
	}
}
