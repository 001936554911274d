package cn.ralvitor.ecalendar.tools.notebook;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CategoryNames;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Handler on the activity's looper. Message 1 rebuilds the group list and message 2 replaces one
 * thumbnail.
 */
class ImageLoadHandler extends Handler {
    final NoteBookGroupActivity activity;

    ImageLoadHandler(NoteBookGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity is no longer alive are dropped.
        if (!this.activity.isAlive)
            return;
        switch (msg.what) {
            case 1:
                // Rows are added in this order: -2 (only outside add mode), the default group -1,
                // the labels from msg.obj, and -32 (only for TASK outside add mode).
                this.activity.groups.clear();
                CalendarDbManager dbManager = CalendarDbManager.getInstance(this.activity);
                if (!this.activity.isAdd) {
                    Label group = new Label();
                    group.id = -2;
                    group.image = "";
                    group.labelName = CategoryNames.getDisplayName(this.activity.activity, -2, TextUtils.equals("NOTE", this.activity.type));
                    group.noteCount = dbManager.countNotes(-2, true, this.activity.type);
                    this.activity.groups.add(group);
                }
                Label group = new Label();
                group.id = -1;
                group.image = "";
                group.labelName = this.activity.getResources().getString(R.string.defaultgroup);
                group.noteCount = dbManager.countNotes(-1, true, this.activity.type);
                this.activity.groups.add(group);
                // msg.obj must be an ArrayList of Label or null. With null, only the built-in rows
                // remain.
                ArrayList<Label> list = (ArrayList<Label>) msg.obj;
                if (list != null) {
                    this.activity.groups.addAll(list);
                }
                if (!this.activity.isAdd && this.activity.type.equals("TASK")) {
                    Label systemLabel = new Label();
                    systemLabel.id = -32;
                    systemLabel.image = "";
                    systemLabel.labelName = this.activity.getResources().getString(R.string.isopensyscalendar);
                    // This row gets noteCount -1 instead of a database count.
                    systemLabel.noteCount = -1;
                    this.activity.groups.add(systemLabel);
                }
                DisplayMetrics dm = new DisplayMetrics();
                this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Width of one column for two columns with three 8dp gaps. For example, 1080px at
                // 3x density gives (1080 - 24*3) / 2 = 504.
                int w = (dm.widthPixels - AppUtils.dpToPx(ApplicationManager.getInstance(), 8.0f) * 3) / 2;
                // The adapter is created once. Later reloads refill the same groups list in place,
                // so notifying is enough.
                if (this.activity.adapter == null) {
                    this.activity.adapter = this.activity.new GroupAdapter(this.activity);
                    this.activity.adapter.setMode(w);
                    this.activity.groupList.setAdapter(this.activity.adapter);
                } else {
                    this.activity.adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                String imageInfo = msg.obj.toString();
                String[] values = imageInfo.split("&");
                // Image views are tagged with the old key. If no view carries that tag, no file is
                // decoded.
                ImageView image = (ImageView) this.activity.groupList.findViewWithTag(values[0]);
                if (image != null) {
                    // Only one bitmap is held in the activity; the previous one is recycled before
                    // the new file is decoded when this view is the one showing it.
                    if (this.activity.bitmap != null) {
                        Drawable shown = image.getDrawable();
                        if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == this.activity.bitmap) {
                            this.activity.bitmap.recycle();
                        }
                        this.activity.bitmap = null;
                    }
                    this.activity.bitmap = BitmapFactory.decodeFile(values[1]);
                    image.setImageBitmap(this.activity.bitmap);
                }
                break;
        }
    }
}
