package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final LifeCommentActivity activity;

    CommentLongClickListener(LifeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // The item and position are captured now and handed to the delete listener, which uses
        // them only when the user confirms.
        NotifyMessage item = this.activity.comments.get(position);
        ConfirmDialog ad = new ConfirmDialog(this.activity);
        ad.setDialogTitle(this.activity.getResources().getString(R.string.wenxintishi));
        ad.setDialogMessage(this.activity.getResources().getString(R.string.life_comment_dialog));
        ad.setPositiveButton(this.activity.getResources().getString(R.string.manager_continue), new CommentDeleteClickListener(this, item, position));
        ad.setNegativeButton(this.activity.getResources().getString(R.string.btn_cancel), null);
        ad.show();
        // Returning true consumes the long press, so no item click fires for it.
        return true;
    }
}
