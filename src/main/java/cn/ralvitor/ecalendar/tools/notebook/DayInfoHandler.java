package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs on the looper of the thread that built the popup and applies the weather fetched in the
 * background. An empty string hides the remark view.
 */
class DayInfoHandler extends Handler {
    final NoteDatePopup owner;
    DayInfoHandler(NoteDatePopup owner) {
        this.owner = owner;
    }
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch(msg.what){
            case 1:
                if(!owner.note.weather.equals("")){
                    owner.remarkText.setVisibility(View.VISIBLE);
                    owner.remarkText.setText(owner.note.weather);
                }else{
                    owner.remarkText.setVisibility(View.GONE);
                }
                break;
        }
    }
}
