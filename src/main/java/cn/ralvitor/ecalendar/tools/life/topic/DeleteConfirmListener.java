package cn.ralvitor.ecalendar.tools.life.topic;

import android.view.View;

/**
 * Reads topicData.id at click time, not when the dialog was built.
 */
class DeleteConfirmListener
        implements View.OnClickListener {

    final ItemMenuListener menuListener;

    DeleteConfirmListener(ItemMenuListener itemmenulistener) {
        menuListener = itemmenulistener;
    }

    @Override
    public void onClick(View view) {
        menuListener.cardView.deleteThread(menuListener.cardView.topicData.id);
    }
}
