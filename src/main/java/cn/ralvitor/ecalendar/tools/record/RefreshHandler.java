package cn.ralvitor.ecalendar.tools.record;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1 loads the previous month. Message 2 reloads if pendingReload is set; otherwise it
 * loads more when the last row and load control show and no empty view is visible. Message 3
 * reloads.
 */
class RefreshHandler extends Handler {
    final RecordFuturePanel owner;

    RefreshHandler(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                owner.loadPreMonth();
                break;
            case 2:
                if(owner.pendingReload) {
                    owner.reloadData("handler--2");
                } else if((owner.emptyContainer == null || owner.emptyContainer.getVisibility() != View.VISIBLE) && owner.adapter != null
                        && owner.listView.getLastVisiblePosition() == owner.listView.getCount() - 1 && owner.loadingContainer.getVisibility() == View.VISIBLE) {
                    owner.loadPreMonth();
                }
                break;
            case 3:
                owner.reloadData("handler--3");
        }

        super.handleMessage(msg);
    }
}
