package cn.ralvitor.ecalendar.tools.notice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.SkinManager;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the thread that creates it and handles updates for the detail screen: refresh (1),
 * status bar every second (0), ad result (1000), cover change (2000), ad report (538182183).
 */
class DetailMessageHandler extends Handler {
    final NoticeDetailActivity activity;

    DetailMessageHandler(NoticeDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.updateViews(true);
                break;
            case 0:
                activity.updateCountdown();
                // Message 0 re-posts itself every 1000 ms; DetailScrollListener removes it while a
                // scroll runs and restarts it afterwards.
                sendEmptyMessageDelayed(0, 1000);
                break;
            case 1000:
                AdDexBean adBean = (AdDexBean) msg.obj;

                if (adBean != null) {
                    activity.adData = adBean;
                    // An ad with no banner is handled like no ad at all: the cover and gradient
                    // are hidden and, for sub-categories 1003 to 1005, noticeCoverLayout is shown.
                    if (TextUtils.isEmpty(activity.adData.banner)) {
                        activity.adClickable = false;
                        activity.coverImage.setVisibility(View.GONE);
                        activity.gradientView.setVisibility(View.GONE);
                        if (activity.detail.subCatId == 1003 || activity.detail.subCatId == 1004 || activity.detail.subCatId == 1005) {
                            activity.noticeCoverLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        activity.adClickable = true;
                        activity.coverImage.setVisibility(View.VISIBLE);
                        // The gradient stays hidden until CoverImageCallback reports the image
                        // outcome.
                        activity.coverImage.setImageUrl(activity.adData.banner, R.drawable.blank, new CoverImageCallback(this));
                        if (activity.detail.subCatId == 1003 || activity.detail.subCatId == 1004 || activity.detail.subCatId == 1005) {
                            activity.noticeCoverLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    activity.adClickable = false;
                    if (activity.detail.subCatId == 1003 || activity.detail.subCatId == 1004 || activity.detail.subCatId == 1005) {
                        activity.noticeCoverLayout.setVisibility(View.VISIBLE);
                    }
                    activity.coverImage.setVisibility(View.GONE);
                    activity.gradientView.setVisibility(View.GONE);
                }

                break;
            case 2000:
                if (!TextUtils.isEmpty(activity.coverUrl)) {
                    activity.noticeCoverLayout.setVisibility(View.GONE);
                    activity.coverImage.setVisibility(View.VISIBLE);
                    activity.coverImage.setImageUrl(activity.coverUrl, -1);
                    activity.gradientView.setVisibility(View.VISIBLE);
                } else {
                    activity.coverImage.setVisibility(View.GONE);
                    activity.gradientView.setVisibility(View.GONE);
                    activity.noticeCoverLayout.setVisibility(View.VISIBLE);
                }

                // An empty coverUrl still writes a "cover" entry, holding the empty string.
                JSONObject obj = null;
                try {
                    // Empty event data starts a fresh JSON object, so the "cover" key is added
                    // either way.
                    if (TextUtils.isEmpty(activity.detail.data))
                        obj = new JSONObject();
                    else
                        obj = new JSONObject(activity.detail.data);

                    obj.put("cover", activity.coverUrl);
                    CalendarDbManager calendarDbManager = CalendarDbManager.getInstance(activity.activity);
                    // The event is saved with flag 6 and syncState 0 before the screen finishes
                    // with the result.
                    activity.detail.flag = 6;

                    activity.detail.syncState = 0;
                    activity.detail.data = obj.toString();

                    calendarDbManager.updateCalendarEvent(activity.detail);
                    activity.finishWithResult(false, false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 538182183:
                // Reports only when arg1 is 0, then falls through to default.
                if (msg.arg1 == 0) {
                    SkinManager.getInstance(activity.activity).reportAd(activity.peacockManager, 2);
                }
            default:
                break;
        }
    }
}
