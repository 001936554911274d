package cn.ralvitor.ecalendar.common;

import android.os.Handler;
import android.os.Message;
import android.text.Spanned;

class TextAppendHandler extends Handler {
	 final MyRichEditText editText;
	
	 TextAppendHandler(MyRichEditText paramMyRichEditText) {
	    this.editText = paramMyRichEditText;
	  }
	
	@Override
	public void	handleMessage(Message paramMessage) {
	    switch (paramMessage.what) 
	    {
	    // Code 1 carries a parsed Spanned to append, and other codes are ignored.
	    case 1:
	    	this.editText.append((Spanned)paramMessage.obj);
	    	break;
	    default:
	    	break;
	    }
	    
	  }
}
