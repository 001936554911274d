package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.view.View;
import android.widget.AdapterView;

class DealImageItemClickListener implements AdapterView.OnItemClickListener{

	final DealImageActivity activity;
	DealImageItemClickListener(DealImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 takes a photo, 1 picks local pictures and 2 opens finger
		// painting. Other positions do nothing.
		if(position==1){
			activity.pickLocalPictures();
		}else if(position==0){
			activity.takePhoto();
		}else if(position==2){
			activity.openFingerPaint();
		}
	}
	

}
