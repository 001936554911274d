package cn.ralvitor.ecalendar.tools.notebook;

class AddRichNoteScrollListener implements NotebookScrollerView.ScrollStopListener {
    final AddRichNoteActivity activity;

    AddRichNoteScrollListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStopped(int y) {
        // When scrolling stops, the editor gives up focus and the line at scroll offset y is
        // selected.
        activity.richEditor.setFocusableInTouchMode(false);
        activity.richEditor.clearFocus();
        activity.selectLineAt(y);
    }
}
