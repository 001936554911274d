package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ThreadMenuClickListener implements AdapterView.OnItemClickListener {
    private final LifeMyThreadActivity activity;

    ThreadMenuClickListener(LifeMyThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is bounded by the current menuLabels. 0 opens the thread list in a new
        // task, 1 opens the comment list, and anything else does nothing.
        if (position < activity.menuLabels.length) {
            switch (position) {
                case 0:
                    Intent intent = new Intent(activity.context, LifeMyThreadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.context.startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(activity.context, LifeCommentActivity.class);
                    activity.context.startActivity(intent);
                    break;
            }
        }
    }
}
