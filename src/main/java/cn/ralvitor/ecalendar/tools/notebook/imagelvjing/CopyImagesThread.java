package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.FileCacheUtil;

import java.util.ArrayList;
import java.util.Date;

class CopyImagesThread extends Thread{
	
	final DealImageActivity activity;
	final ArrayList paths;
	
	CopyImagesThread(DealImageActivity activity, ArrayList paths) {
		super();
		this.activity = activity;
		this.paths = paths;
	}


	@Override
	public void run() {
		// Message 1 is sent before copying and message 3 after, even when some files failed.
		activity.myHandler.sendEmptyMessage(1);
		activity.pictures.clear();
		long lastTime = 0;
		for(String path:(ArrayList<String>)paths){
			try {
				// Renames each file to a timestamp plus its original extension. A path with no dot
				// makes substring throw, which is reported as message 4 before moving on to the
				// next file.
				long time = Math.max(new Date().getTime(), lastTime + 1);
				String newName = time+path.substring(path.lastIndexOf("."));
				lastTime = time;
				FileCacheUtil.renameFile(path, newName);
				activity.pictures.add(AppConstants.iconDir+newName);
			} catch (Exception e) {
				e.printStackTrace();
				activity.myHandler.sendEmptyMessage(4);
			}
		}
		
		activity.myHandler.sendEmptyMessage(3);
	}
}
