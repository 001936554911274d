package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.ContentResolver;
import android.provider.MediaStore;

/**
 * Fills folderInfos with an "all pictures" entry at index 0, then one entry per bucket with its
 * picture count.
 */
class BucketLoader implements Runnable{
	final SelectLocalPicturesActivity activity;
	BucketLoader(SelectLocalPicturesActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		ContentResolver resolver = activity.getContentResolver();
		SelectLocalPicturesActivity.AlbumInfo allImageInfo = activity.new AlbumInfo();
		allImageInfo.bucketName = "全部图片";
		activity.folderInfos.add(allImageInfo);
		try {
			// The selection closes the WHERE clause early to group the rows by bucket and count them
			activity.cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "COUNT(" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ")" },
					"0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null, null);
			if (activity.cursor != null) {
				while(activity.cursor.moveToNext()) {
					SelectLocalPicturesActivity.AlbumInfo imageInfo = activity.new AlbumInfo();
					imageInfo.bucketName = activity.cursor.getString(0);
					imageInfo.count = activity.cursor.getInt(1);
					activity.loadFolderCover(imageInfo);
					activity.folderInfos.add(imageInfo);
				}
				// Code 6 starts the picture scan and code 2 binds or refreshes the folder list.
				// Both are sent only when the query returned a cursor. Query errors are swallowed,
				// which leaves only the first entry.
				activity.handler.sendEmptyMessage(6);
				activity.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
		} finally {
			if (activity.cursor != null) {
				activity.cursor.close();
				activity.cursor = null;
			}
		}
	}
}
