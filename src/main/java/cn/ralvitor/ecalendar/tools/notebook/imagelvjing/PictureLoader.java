package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the selected folder's pictures newest first and posts them as code 15. Code 14 shows the
 * loading view beforehand.
 */
class PictureLoader extends Thread {
	final SelectLocalPicturesActivity activity;
	PictureLoader(SelectLocalPicturesActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.handler.sendEmptyMessage(14);
		if (activity.selectedFolderIndex == 0) {
			// Two placeholder entries for the camera and paint cells come first
			ArrayList<SelectLocalPicturesActivity.PictureInfo> addPictures = new ArrayList<>();
			SelectLocalPicturesActivity.PictureInfo cameraInfo = activity.new PictureInfo();
			cameraInfo.checked = false;
			addPictures.add(cameraInfo);

			SelectLocalPicturesActivity.PictureInfo paintInfo = activity.new PictureInfo();
			paintInfo.checked = false;
			addPictures.add(paintInfo);

			// Results are cached per folder index, so each folder is queried once. The cached list
			// holds no placeholders; they are prepended on every load.
			ArrayList<SelectLocalPicturesActivity.PictureInfo> cache = activity.picturesByFolder.get(activity.selectedFolderIndex);
			if (cache != null) {
				addPictures.addAll(cache);
			} else {
				SelectLocalPicturesActivity.AlbumInfo folderInfo = activity.folderInfos.get(0);
				Cursor cursor = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, SelectLocalPicturesActivity.PROJECTION, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
				ArrayList<SelectLocalPicturesActivity.PictureInfo> pictures = new ArrayList<>();
				if (null != cursor && cursor.moveToFirst()) {
					int i = 0;
					do {
						SelectLocalPicturesActivity.PictureInfo info = activity.new PictureInfo();
						// Column positions 0, 4 and 5 follow PROJECTION and must change with it.
						info.path = cursor.getString(0);
						info.id=cursor.getLong(4);
						info.index = cursor.getInt(5);
						// Rows whose file no longer exists are dropped, but the cover is taken
						// from the first row regardless.
						if (new File(info.path).exists()) {
							pictures.add(info);
						}
						if (i == 0 && TextUtils.isEmpty(folderInfo.coverPath)) {
							folderInfo.coverPath = info.path;
						}
						i++;
					} while (cursor.moveToNext());
				}
				addPictures.addAll(pictures);
				if (null != cursor) {
					cursor.close();
				}
				activity.picturesByFolder.put(activity.selectedFolderIndex, pictures);
			}
			Message message = activity.handler.obtainMessage();
			message.obj = addPictures;
			message.what = 15;
			activity.handler.sendMessage(message);
		} else {
			ArrayList<SelectLocalPicturesActivity.PictureInfo> cache = activity.picturesByFolder.get(activity.selectedFolderIndex);
			if (cache == null) {
				// Other folders are matched by bucket name through tempPath, and their files are
				// not checked for existence.
				Cursor cursor = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, SelectLocalPicturesActivity.PROJECTION, "bucket_display_name LIKE ?",
						new String[] { activity.tempPath }, MediaStore.Images.Media.DATE_ADDED + " DESC");
				cache = new ArrayList<>();
				if (null != cursor && cursor.moveToFirst()) {
					do {
						SelectLocalPicturesActivity.PictureInfo info = activity.new PictureInfo();
						info.path = cursor.getString(0);
						info.id=cursor.getLong(4);
						info.index = cursor.getInt(5);
						cache.add(info);
					} while (cursor.moveToNext());
				}
				if (null != cursor) {
					cursor.close();
				}
				activity.picturesByFolder.put(activity.selectedFolderIndex, cache);
			}
			Message message = activity.handler.obtainMessage();
			message.obj = cache;
			message.what = 15;
			activity.handler.sendMessage(message);
		}
	}
}
