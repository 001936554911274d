package cn.ralvitor.ecalendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.push.PushScheduler;

/**
 * Replays stored push messages. Every row matching the uuid is handed to PushScheduler with the
 * final flag true.
 */
public class PushMsgNoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        String action = intent.getAction();
        if ("cn.ralvitor.ecalendar_ACTION_SHOW_PUSH_MSG".equals(action)) {
            String uuid = intent.getStringExtra("uuid");
            // Without a uuid there is nothing to look up.
            if (TextUtils.isEmpty(uuid)) return;
            Cursor cursor = CalendarDbManager.getInstance(mContext).queryMessageByUuid(uuid);
            if (cursor != null && cursor.moveToFirst()){
                do {
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                    String taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                    PushScheduler.handlePushMessage(mContext, data, msgId, taskId, true);
                } while (cursor.moveToNext());
            }
            // Closed whether or not any rows were found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
