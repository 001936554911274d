package cn.ralvitor.ecalendar.tools.todo;

import cn.ralvitor.ecalendar.tools.life.LifePublishRelativeLayout;

class TodoEditLayoutChangeListener implements LifePublishRelativeLayout.ResizeableScrollViewListener {
    final TodoEditActivity activity;

    TodoEditLayoutChangeListener(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        int type;
        // A smaller height means the keyboard opened; an equal or larger height counts as hidden.
        if (h < oldh) {
            // Keyboard shown
            type = 2;
            activity.keyboardVisible = true;
        } else {
            // Keyboard hidden
            activity.keyboardVisible = false;
            type = 1;
        }
        // arg1 is 1 when hidden and 2 when shown, read by message 101.
        activity.handler.obtainMessage(101, type, 0).sendToTarget();
    }
}
