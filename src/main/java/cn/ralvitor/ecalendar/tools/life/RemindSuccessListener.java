package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Positive-button listener for the dialog shown after a reminder is saved.
 */
class RemindSuccessListener implements View.OnClickListener{
	final RemindItemView itemView;
	 RemindSuccessListener(RemindItemView itemView){
		 this.itemView=itemView;
	 }
	@Override
	public void onClick(View dialog) {
		
		
	}
	
}
