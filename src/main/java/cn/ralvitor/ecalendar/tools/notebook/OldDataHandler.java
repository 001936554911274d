package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 plays the recording whose path is in obj. Message 2 points the pictures loaded from
 * obj[0] at the downloaded file obj[1].
 */
class OldDataHandler extends Handler {
    final OldDataView view;

    OldDataHandler(OldDataView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                view.showFragment((String) msg.obj);
                break;
            case 2:
                String[] paths = (String[]) msg.obj;
                String remote = paths[0].replace("'", "\\'");
                String local = ("file://" + paths[1]).replace("'", "\\'");
                view.webView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                        + "for(var i=0;i<imgs.length;i++){if(imgs[i].getAttribute('src')=='" + remote
                        + "'){imgs[i].src='" + local + "';}}})()");
                break;
        }
    }
}
