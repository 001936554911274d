package cn.ralvitor.ecalendar.tools.notebook;

import android.text.Html;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

class SaveClickListener implements View.OnClickListener {
	final NoteAddGroupActivity activity;
	SaveClickListener(NoteAddGroupActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		// A blank or whitespace-only name gets an inline error and focus. Otherwise isEditMode
		// chooses between saving a new group and updating the existing one.
		if(activity.groupNameEdit.getText().toString().trim().equals("")){
			activity.groupNameEdit.setError(Html.fromHtml("<font color=\"#000000\">"+activity.getResources().getString(R.string.canNotNull)+"</font>"));
			activity.groupNameEdit.requestFocus();
		}else{
			if(!activity.isEditMode){
				activity.saveNewGroup();
			}else{
				activity.saveGroupEdit();
			}
		}
	}
}
