package cn.ralvitor.ecalendar.common;

import android.view.View;

class ItalicToggleClickListener implements View.OnClickListener{
	final MyRichEditText editText;
	ItalicToggleClickListener(MyRichEditText editText)
    {
      this.editText = editText;
    }
	@Override
	public void onClick(View view) {
		
	  // Each click flips style 1 on the editor.
	  editText.toggleStyle(1);
	}

}
