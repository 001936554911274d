package cn.ralvitor.ecalendar.tools.todo;

class TodoEditFocusRunnable implements Runnable {
    final TodoEditActivity activity;

    TodoEditFocusRunnable(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Scrolls to the last sub item, then moves focus from the title to the sub-item input.
        activity.subItemList.setSelection(activity.subItemAdapter.getCount() - 1);
        activity.titleEdit.clearFocus();
        activity.subItemEdit.requestFocus();
    }
}
