package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class AddRecordAttachmentListener implements RecordPeoplesView.PeoplesListener {
    final AddRecordActivity activity;

    AddRecordAttachmentListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRemoved(int index) {
        // Both lists are removed at the same index so they stay aligned. The index must be valid
        // in both.
        activity.peopleItems.remove(index);
        activity.peoples.remove(index);
        // When at most one entry remains, 2005 hides the people row.
        if (activity.peoples.size() - 1 <= 0) {
            activity.handler.sendEmptyMessage(2005);
        }
    }

    @Override
    public void onAddClicked() {
        if (activity.voiceShowing) {
            AppUtils.showToast(activity.context, R.string.add_record_voice_tip);
        } else {
            activity.selectContacts();
        }
    }
}
