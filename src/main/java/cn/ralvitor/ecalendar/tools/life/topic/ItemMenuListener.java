package cn.ralvitor.ecalendar.tools.life.topic;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.ItemPopupMenu;
import cn.ralvitor.ecalendar2.R;

/**
 * Menu ids: 0 shares, 1 deletes after confirmation, 2 requests detail. Other ids are ignored, and
 * position is unused.
 */
class ItemMenuListener
        implements ItemPopupMenu.MenuActionListener {

    final TopicCardView cardView;

    ItemMenuListener(TopicCardView topiccardview) {
        cardView = topiccardview;
    }

    @Override
    public void onMenuAction(int position, int id) {
        switch (id) {
            default:
                break;

            case 0:
                cardView.shareTopic(cardView.topicData);
                break;

            case 1:
                // Deletion starts only from the dialog's positive button.
                ConfirmDialog dialog = new ConfirmDialog(cardView.activity);
                dialog.setMessage(R.string.delete_my_thread_notice);
                dialog
                        .setPositiveButton(R.string.btn_delete, new DeleteConfirmListener(this));
                dialog.setNegativeButton(R.string.btn_cancel, null);
                dialog.show();
                break;

            case 2:
                cardView.reportThread(cardView.topicData.id);
                break;
        }
    }
}
