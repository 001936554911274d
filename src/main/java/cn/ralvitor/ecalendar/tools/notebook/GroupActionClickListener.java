package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.common.ListDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * 分类的监听事件
 */
class GroupActionClickListener implements View.OnClickListener {
    final NoteBookGroupActivity.GroupAdapter adapter;

    GroupActionClickListener(NoteBookGroupActivity.GroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag holds the group's index in groups as text. A non-numeric tag
        // throws NumberFormatException.
        int index = Integer.parseInt(view.getTag().toString());
        Label group = this.adapter.outer.groups.get(index);
        ListDialog listDialog = new ListDialog(this.adapter.activity,
                this.adapter.activity.getResources().getStringArray(R.array.nbGroupEdit),
                new GroupMenuItemClickListener(this, group, index));
        // Any key pressed while the menu is open cancels it.
        listDialog.setOnKeyListener(new EditDialogKeyListener(this, listDialog));
        listDialog.show();
    }
}
