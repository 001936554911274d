package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tap to the caller's listener first, then closes the popup.
 */
class TagsPopupItemClickListener implements AdapterView.OnItemClickListener{
	final TagsPopupWindow tagsPopup;
	TagsPopupItemClickListener(TagsPopupWindow tagsPop){
		this.tagsPopup=tagsPop;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		tagsPopup.itemListener.onItemClick(parent, view, position, id);
		tagsPopup.popup.dismiss();
		
	}
	
	 
}
