package cn.ralvitor.ecalendar.tools.todo;

class DismissDialogTask implements Runnable{
    final TodoItemEditDialog dialog;

    DismissDialogTask(TodoItemEditDialog todoItemEditDialog) {
        dialog = todoItemEditDialog;
    }

    @Override
    public void run() {
        // Must call dismissDialog, not dismiss, or the override would repost this task endlessly.
        dialog.dismissDialog();
    }

}
