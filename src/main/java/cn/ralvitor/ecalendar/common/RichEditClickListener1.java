package cn.ralvitor.ecalendar.common;

import android.view.View;

class RichEditClickListener1 implements View.OnClickListener{
	final MyRichEditText editText;
	RichEditClickListener1(MyRichEditText paramMyRichEditText)
    {
      this.editText = paramMyRichEditText;
    }
	@Override
	public void onClick(View view) {
		
	  // Each click flips style 1 on the editor.
	  editText.toggleStyle(1);
	}

}
