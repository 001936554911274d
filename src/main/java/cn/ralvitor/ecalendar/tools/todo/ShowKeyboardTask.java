package cn.ralvitor.ecalendar.tools.todo;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Posted with a delay by the dialog constructor to open the keyboard on its text field.
 */
class ShowKeyboardTask implements Runnable{
    final TodoItemEditDialog dialog;

    ShowKeyboardTask(TodoItemEditDialog todoItemEditDialog) {
        dialog = todoItemEditDialog;
    }

    @Override
    public void run() {
        AppUtils.showSoftInput(dialog.contentEdit);
    }

}
