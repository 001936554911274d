package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.notebook.FeedbackManager;

class FeedBackDetailsClickListener implements View.OnClickListener {
    final FeedBackListActivity activity;

    FeedBackDetailsClickListener(FeedBackListActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        try {
            // The tag indexes items directly, with no header offset, unlike the row click
            // listener.
            int index = Integer.valueOf(v.getTag().toString());
            FeedbackManager.FeedbackItem item = this.activity.items.get(index);
            Intent tempIntent = new Intent(this.activity.context, LifeDetailsActivity.class);
            tempIntent.putExtra("tid", "" + item.id);
            // Opens the details screen with the soft keyboard shown. Tag or index errors are
            // caught and logged.
            tempIntent.putExtra("showSoftKeyboard", true);
            tempIntent.putExtra("is_feedback", 1);
            this.activity.startActivityForResult(tempIntent, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
