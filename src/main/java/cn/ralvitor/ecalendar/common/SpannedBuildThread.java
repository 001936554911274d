package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Parses HTML off the caller's thread, posts the result to the editor's handler as code 1, then
 * signals completion with code 15.
 */
class SpannedBuildThread extends Thread {
	
	final MyRichEditText editText;
	final String text;
	final Activity activity;
	
	final Handler handler;
	SpannedBuildThread(MyRichEditText editText,String text,Activity activity,Handler handler)
      {
        this.editText = editText;
        this.text = text;
        this.activity = activity;
        this.handler = handler;
      }
	@Override
	public void run() {
        super.run();
        // Prepares a Looper so Handlers can be created on this thread, but loop() is never called.
        Looper.prepare();
        
        Message message=editText.handler.obtainMessage();
        message.what=1;//save Spanned
        
        message.obj = HtmlWriter.parseHtml(text, editText.helper, null,  activity);
        editText.handler.sendMessage(message);
	  
	  // Sent only after the parsed text has been queued.
	  handler.sendEmptyMessage(15);
        
      }
}
