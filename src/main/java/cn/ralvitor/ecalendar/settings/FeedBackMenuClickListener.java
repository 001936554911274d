package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar.common.ItemPopupMenu;

class FeedBackMenuClickListener implements View.OnClickListener {
    final FeedBackListActivity activity;

    FeedBackMenuClickListener(FeedBackListActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            // The tag must hold a numeric index. A null or non-numeric tag is caught and only
            // logged.
            int position = Integer.valueOf(view.getTag().toString()).intValue();
            // The popup is built once, delete only, and reused for every row.
            if (this.activity.contentLoader == null) {
                this.activity.contentLoader = new ItemPopupMenu(this.activity, new FeedBackMenuCallback(this));
                this.activity.contentLoader.setDeleteOnly(true);
            }
            this.activity.contentLoader.showAt(view, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
