package cn.ralvitor.ecalendar.tools.todo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

import java.util.Collections;

/**
 * Applies list changes by msg.what: 0 redraws, 1 focuses the input, 2 applies one item update.
 */
class TodoListHandler extends Handler {
    final TodoFragment panel;

    TodoListHandler(TodoFragment panel) {
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Without a root view there is nothing to draw, so the message is dropped.
                if (panel.rootView == null) break;
                // The empty view shows only when both the undone and done lists are empty.
                if (panel.undoneList.size() == 0 && panel.doneList.size() == 0) {
                    panel.listView.setVisibility(View.GONE);
                    panel.emptyView.setVisibility(View.VISIBLE);
                } else {
                    panel.listView.setVisibility(View.VISIBLE);
                    panel.emptyView.setVisibility(View.GONE);
                }
                // The first load creates the adapter; later loads put the new data into the same
                // adapter.
                if (panel.adapter == null) {
                    panel.adapter = panel.new TodoAdapter(panel.undoneList, panel.doneList);
                    panel.listView.setAdapter(panel.adapter);
                } else {
                    panel.adapter.setData(panel.undoneList, panel.doneList);
                    panel.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (panel.rootView == null) break;
                panel.inputEdit.requestFocus();
                break;
            case 2:
                // arg1 picks the operation (0 insert, 1 done, 2 star, 3 delete) and arg2 carries
                // its new value.
                TodoRecordBean bean = (TodoRecordBean) msg.obj;
                int operation = msg.arg1;
                int value = msg.arg2;
                if (operation == 0) {
                    // insert
                    panel.adapter.addItem(bean);
                    // The input is cleared first, and the redraw is queued ahead of the refocus,
                    // so messages run in that order.
                    panel.inputEdit.setText("");
                    panel.handler.sendEmptyMessage(0);
                    panel.handler.sendEmptyMessage(1);
                    // Every operation sets RESULT_OK so the starting screen can tell the data
                    // changed.
                    panel.activity.setResult(Activity.RESULT_OK);
                } else if (operation == 1) {
                    // toggle done
                    bean.todoBean.isDone = value;
                    panel.handler.sendEmptyMessage(0);
                    panel.activity.setResult(Activity.RESULT_OK);
                } else if (operation == 2) {
                    // toggle star
                    bean.todoBean.star = value;
                    // Only the list holding the item is re-sorted, so the new star value takes
                    // effect in its order.
                    if (bean.todoBean.isDone != 0) {
                        Collections.sort(panel.doneList, panel.comparator);
                    } else {
                        Collections.sort(panel.undoneList, panel.comparator);
                    }
                    panel.handler.sendEmptyMessage(0);
                    panel.activity.setResult(Activity.RESULT_OK);
                } else if (operation == 3) {
                    // delete
                    if (bean.todoBean.isDone == 0) {
                        // The item is removed from the list that matches its done flag.
                        panel.undoneList.remove(bean);
                    } else {
                        panel.doneList.remove(bean);
                    }
                    panel.handler.sendEmptyMessage(0);
                    panel.activity.setResult(Activity.RESULT_OK);
                }
                break;
        }
    }
}
