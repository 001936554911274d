package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.LifePublishRelativeLayout;

/**
 * Turns layout resizes into handler messages. The first usable resize sends a one-time minimum
 * height for the content editor, and every resize reports whether the keyboard is open.
 */
class AddRecordLayoutListener implements LifePublishRelativeLayout.ResizeableScrollViewListener {
    final AddRecordActivity activity;

    AddRecordLayoutListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        int maxHeight = 0;
        // Runs once, because canSave is cleared afterwards. Type 0 reserves 149dp. Types 1 and 2
        // reserve 285dp with an 80dp floor. Example at density 2 with h 1000px: 1000 - 570 = 430 >
        // 160, so 430.
        if (activity.canSave && h > 0) {
            if (activity.recordType == 0) {
                maxHeight = h - AppUtils.dipToPx(activity.context, 149.0F);
            } else if (activity.recordType == 1 || activity.recordType == 2) {
                int bottomGap = h - AppUtils.dipToPx(activity.context, 285.0F);
                if (bottomGap > AppUtils.dipToPx(activity.context, 80.0F)) {
                    maxHeight = bottomGap;
                } else {
                    maxHeight = AppUtils.dipToPx(activity.context, 80.0F);
                }
            }
            activity.handler.obtainMessage(2010, Integer.valueOf(maxHeight)).sendToTarget();
            activity.canSave = false;
        }

        // a shrinking layout means the soft keyboard was opened
        int containerAction;
        if (h < oldh) {
            containerAction = 2;
            activity.keyboardOpen = true;
        } else {
            containerAction = 1;
            activity.keyboardOpen = false;
        }
        // arg1 1 means the keyboard closed and any pending panel can open. arg1 2 means it opened.
        activity.handler.obtainMessage(2000, containerAction, 0).sendToTarget();
    }
}
