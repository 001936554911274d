package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class TipMessageHandler extends Handler {
	final NoteAddGroupActivity activity;
	TipMessageHandler(NoteAddGroupActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Messages that arrive once the activity is finishing are dropped. For what 3, obj is the
	 * image string; an empty one hides the image but keeps its space.
	 */
	public void handleMessage(Message msg) {
		if(!activity.isFinishing()){
			switch(msg.what){
				case 3:
					String pic = (String) msg.obj;
					if(!TextUtils.isEmpty(pic)){
						activity.groupImage.setVisibility(View.VISIBLE);
						activity.groupImage.loadImage(pic, -1);
					}else{
						activity.groupImage.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}
	}
}
