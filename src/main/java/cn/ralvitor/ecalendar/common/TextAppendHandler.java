package cn.ralvitor.ecalendar.common;

import android.os.Handler;
import android.os.Message;
import android.text.Spanned;

class TextAppendHandler extends Handler {
	 final MyRichEditText editText;
	
	 TextAppendHandler(MyRichEditText editText) {
	    this.editText = editText;
	  }
	
	@Override
	public void	handleMessage(Message msg) {
	    switch (msg.what) 
	    {
	    // Code 1 carries a parsed Spanned to append, and other codes are ignored.
	    case 1:
	    	this.editText.append((Spanned)msg.obj);
	    	break;
	    default:
	    	break;
	    }
	    
	  }
}
