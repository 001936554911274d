package cn.ralvitor.ecalendar.service;

import android.os.Handler;
import android.os.Message;

/**
 * Handler bound to the looper of the thread that builds the receiver.
 */
class PublicNoticeHandler extends Handler {
    
    final PublicNoticeReceiver receiver;
    
    PublicNoticeHandler(PublicNoticeReceiver rcv) {
        receiver = rcv;
    }
    
    @Override
    public void handleMessage(Message msg) {
        int message = msg.what;
    }
}
