package cn.ralvitor.ecalendar;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

class SaveImageThread extends Thread {
	
	final SaveImageClickListener parent;
	
	SaveImageThread(SaveImageClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			// Stamped before saving, so it is set even if the save fails.
			parent.activity.lastSaveTime = System.currentTimeMillis();
			ContentResolver cr = parent.activity.context.getContentResolver();
			File dcim = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
			if (!dcim.exists()) {
				dcim.mkdirs();
			}
			File pictures = new File(Environment.getExternalStorageDirectory() + "/Pictures");
			if (!pictures.exists()) {
				pictures.mkdirs();
			}
			// A null result makes Uri.parse throw, which ends in the failure toast.
			String path = MediaStore.Images.Media.insertImage(cr, ((MainBgView) parent.activity.picFlipper.getCurrentView()).coverImage.getImageBitmap(), "", "");
			String realPath = parent.activity.getPathFromUri(parent.activity, Uri.parse(path));
			// When the path cannot be resolved, the scan is skipped but success is still reported.
			if (!TextUtils.isEmpty(realPath)) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File(realPath);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				parent.activity.context.sendBroadcast(intent);
			}
			parent.activity.runOnUiThread(new SaveSuccessToast(this));
		} catch (Exception e) {
			e.printStackTrace();
			parent.activity.runOnUiThread(new SaveFailToast(this));
		}
	}
	
}
