package cn.ralvitor.ecalendar.common;

import android.view.View;

class UnderlineToggleClickListener implements View.OnClickListener {
	
	final MyRichEditText editText;
	UnderlineToggleClickListener(MyRichEditText editText) {
		this.editText = editText;
	}
	@Override
	public void onClick(View view) {
		  // Each click flips style 2 on the editor.
		  editText.toggleStyle(2);
	}
}
