package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class DealImageMenuClickListener implements AdapterView.OnItemClickListener{

	final DealImageActivity activity;
	DealImageMenuClickListener(DealImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same mapping as the item click listener. Position 3 also finishes the activity with
		// RESULT_OK and no data.
		if(position==1){
			activity.pickLocalPictures();
		}else if(position==0){
			activity.takePhoto();
		}else if(position==2){
			activity.openFingerPaint();
		}else if(position==3){
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

}
