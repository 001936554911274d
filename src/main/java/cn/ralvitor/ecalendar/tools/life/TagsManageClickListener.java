package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Only the back button is handled; it finishes the page.
 */
class TagsManageClickListener implements View.OnClickListener{
	final TagsManageActivity activity;
	 TagsManageClickListener(TagsManageActivity activity){
		 this.activity=activity;
	 }
	@Override
	public void onClick(View v) {
		 if (v == activity.backButton) {
             activity.finishPage();
         } 
	}
	
}
