package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONArray;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.model.BirthdayInfo;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeDetail;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * Handles the result of a punch. UI work goes through the handler or runOnUiThread, so this can be
 * called off the UI thread.
 */
class PunchResultCallback implements PubNoticeCache.NoticeInfoCallback {

    final PublicNoticeDetailActivity activity;

    PunchResultCallback(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, final NoticeDetail detail, int code) {
        // The loading view is hidden on every outcome, before anything else.
        activity.handler.sendEmptyMessage(105);
        if (success) {
            activity.detailInfo = detail;
            BirthdayInfo birthdayInfo = new BirthdayInfo();
            EventBus.getDefault().post(birthdayInfo);
            // A notice that is not joined, or has status 1, gets no local update. Instead the
            // detail is reloaded with subscribing set.
            if (activity.notice.state == 0 || activity.notice.status == 1) {
                activity.subscribing = true;
                activity.loadDetail();
            } else {
                // Only a positive recordId is stored. The punch-record array is created on first
                // use.
                if (activity.detailInfo.recordId > 0) {
                    if (activity.notice.punchRecords == null)
                        activity.notice.punchRecords = new JSONArray();
                    activity.notice.punchRecords.put(activity.detailInfo.recordId);
                }
                activity.notice.punchDays = activity.detailInfo.punchDays;
                // The server title and summary replace the local ones only when they are
                // non-empty.
                if (!TextUtils.isEmpty(activity.detailInfo.title))
                    activity.notice.title = activity.detailInfo.title;
                if (!TextUtils.isEmpty(activity.detailInfo.summary))
                    activity.notice.summary = activity.detailInfo.summary;
                activity.notice.actType = 2;
                activity.notice.level = activity.detailInfo.level;
                activity.notice.status = activity.detailInfo.status;
                // The database is written before the change broadcast, so receivers read the new
                // values.
                CalendarDbManager.getInstance(activity.activity)
                        .updatePublicNoticeAct(activity.notice.id,
                                activity.notice.title,
                                activity.notice.punchRecords,
                                activity.detailInfo.punchDays);
                Intent ispIntent = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
                activity.activity.sendBroadcast(ispIntent);
                activity.updateRankPage(0);
                activity.updateRankPage(1);
                activity.runOnUiThread(new PunchSuccessRunnable(this));
            }
            // The score toast and dialogs run after both success branches.
            activity.runOnUiThread(new PunchScoreRunnable(this));
        } else {
            if (activity.notice.state == 0 || activity.notice.status == 1) {
                // For a notice that is not joined, code 1007 is handled like success: the detail
                // is reloaded instead of showing a failure toast.
                if (code == 1007) {
                    activity.subscribing = true;
                    activity.loadDetail();
                    BirthdayInfo birthdayInfo = new BirthdayInfo();
                    EventBus.getDefault().post(birthdayInfo);
                } else {
                    activity.runOnUiThread(new PunchFailedRunnable(this));
                }
            } else {
                activity.runOnUiThread(new PunchFailedRunnable(this));
            }
        }
        // This is cleared last, on every path, so another punch can start.
        activity.pendingAction = false;
    }
}
