package cn.ralvitor.ecalendar.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

/**
 * Forwards an incoming SMS whose body contains the suishen string to the given handler. It arrives
 * as message 10005 with the body under "content".
 */
public class SmsMessageBroadcastReceiver extends BroadcastReceiver {
    private Handler handler;

    public SmsMessageBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or a broadcast without extras or pdus, are ignored.
        if (intent == null || !"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null)
            return;
        SmsMessage[] messages = new SmsMessage[pdus.length];
        // Each PDU is parsed on its own. In a multi-part SMS the text must fall within one part,
        // and each matching part sends its own message.
        for (int i = 0; i < messages.length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }
        for (SmsMessage message : messages) {
            String msgBody = message.getMessageBody();
            if (!TextUtils.isEmpty(msgBody) && msgBody.contains(context.getResources().getString(R.string.suishen))) {
                Message msg = handler.obtainMessage(10005);
                msg.getData().putString("content", msgBody);
                handler.sendMessage(msg);
            }
        }
    }

}
