package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.common.ImageCompressor;

class ImageProcessThread extends Thread{
	
	final DealImageActivity activity;
	
	ImageProcessThread(DealImageActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Recompresses every attachment in place, overwriting its file, at the activity's screen
	 * width. Does nothing when there are no attachments.
	 */
	@Override
	public void run(){
		if(activity.note.dayMedias!=null&&activity.note.dayMedias.size()>0){
			ImageCompressor compressor = null;
			for(int i=0;i<activity.note.dayMedias.size();i++){
				if(compressor==null){
					compressor = new ImageCompressor();
				}
				Attachment attachment = activity.note.dayMedias.get(i);
				compressor.compressImage(attachment.filePath, attachment.filePath, activity.screenWidth);
			}
		}
	}
}
