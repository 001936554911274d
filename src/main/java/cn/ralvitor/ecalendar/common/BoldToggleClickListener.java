package cn.ralvitor.ecalendar.common;

import android.view.View;

class BoldToggleClickListener implements View.OnClickListener {

	final MyRichEditText editText;
	BoldToggleClickListener(MyRichEditText editText) {
	     this.editText = editText; 
	}
	@Override
	public void onClick(View view) {
	  // Each click flips style 0 on the editor.
	  editText.toggleStyle(0);
	}
}
