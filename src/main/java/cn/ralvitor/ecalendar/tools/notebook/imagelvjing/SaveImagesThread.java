package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.app.Activity;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.common.ImageCompressor;

import java.io.File;
import java.util.ArrayList;

class SaveImagesThread extends Thread{
	
	final DealImageActivity activity;
	final int mode;
	final ArrayList paths;
	final ArrayList orientations;
	
	SaveImagesThread(DealImageActivity activity, ArrayList paths, ArrayList orientations, int mode) {
		super();
		this.activity = activity;
		this.paths = paths;
		this.orientations = orientations;
		this.mode = mode;
	}

	@Override
	public void run() {
		ArrayList<Attachment> pictures = new ArrayList<Attachment>();
		ImageCompressor compressor = new ImageCompressor();
		// Declared outside the loop, so when orientations is shorter than paths the last given
		// rotation is reused.
		int orientation = 0;
		for(int i=0;i<paths.size();i++){
			// Checked before each file so a cancel stops work early. Pictures processed so far are
			// not saved.
			if(activity.cancelled){
				return;
			}
			
			if(this.orientations!=null&&i<this.orientations.size()){
				orientation = (Integer)this.orientations.get(i);
			}
			String path = (String)paths.get(i);
			
			// Mode 1 ignores the passed orientations and reads the rotation from the file itself.
			if(mode==1){
				orientation = activity.getPhotoRotation(path);
			}
			
			
			Attachment attachment = new Attachment();
			attachment.filePath = compressor.saveCompressedImage(path, orientation, mode==3);
			// An image that fails to compress is skipped rather than aborting the batch.
			if(attachment.filePath!=null){
				attachment.fileSize = String.valueOf(new File(attachment.filePath).length());
				attachment.action = "A";
				pictures.add(attachment);
			}
			
			// source files of modes 1 and 4 are temporary and removed once processed
			if(mode==1||mode==4){
				File file = new File(path);
				if(file.isFile()&&file.exists()){
					file.delete();
				}
			}
		}
		
		if(!activity.cancelled){
			// Saves when there is at least one picture or non-empty text. Otherwise message 2 is
			// sent. The activity finishes either way unless it was cancelled.
			if(pictures.size()>0||(activity.textContent!=null&&!"".equals(activity.textContent))){
				activity.saveDiary(pictures);
				activity.setResult(Activity.RESULT_OK);
			}else{
				activity.myHandler.sendEmptyMessage(2);
			}
			activity.finish();
		}
	}
}
