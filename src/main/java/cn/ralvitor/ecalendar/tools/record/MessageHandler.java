package cn.ralvitor.ecalendar.tools.record;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1 loads the previous month. Message 2 reloads if loading completed; otherwise it loads
 * more when the last row and footer show and no empty text is visible. Message 3 reloads.
 */
class MessageHandler extends Handler {
    final RecordListView owner;

    MessageHandler(RecordListView recordView) {
        owner = recordView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                owner.loadPreviousMonth();
                break;
            case 2:
                if(owner.isLoadingComplete) {
                    owner.reloadData("handler--2");
                } else if((owner.noDataTextLayout == null || owner.noDataTextLayout.getVisibility() != View.VISIBLE)
                        && owner.adapter != null
                        && owner.listView.getLastVisiblePosition() == owner.listView.getCount() - 1
                        && owner.footerDivider.getVisibility() == View.VISIBLE) {
                    owner.loadPreviousMonth();
                }
                break;
            case 3:
                owner.reloadData("handler--3");
        }

        super.handleMessage(msg);
    }
}
