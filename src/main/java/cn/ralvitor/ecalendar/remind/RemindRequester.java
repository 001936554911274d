package cn.ralvitor.ecalendar.remind;

import android.app.Activity;

/**
 * Connects the activity to RemindDataLoader. Callbacks are created on first use and repost their
 * results to the UI thread.
 */
public class RemindRequester {
    RemindView view;
    Activity activity;
    private LoadCallback detailCallback;
    private LoadCallback dateCallback;
    private RemindDataLoader dataLoader;

    public RemindRequester(RemindView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        // The loader holds the application context, not the activity.
        dataLoader = new RemindDataLoader(activity.getApplicationContext());
    }

    /**
     * dateCallback is shared with loadUgcAd. Both callback types call the same view methods, so
     * the first one created serves both.
     */
    public void loadAdForDate(long date) {
        if (dateCallback == null)
            dateCallback = new LongDateCallback(this);
        dataLoader.loadAdInfo(dateCallback, false, date);
    }

    public void loadUgcAd(int ugcid) {
        if (dateCallback == null)
            dateCallback = new UgcAdCallback(this);
        dataLoader.loadUgcAd(dateCallback, ugcid);
    }

    public void loadRemindDetail(int eventId) {
        if (detailCallback == null)
            detailCallback = new DetailCallback(this);
        dataLoader.loadRemindDetail(eventId, detailCallback);
    }

    /**
     * detailCallback is shared with loadRemindDetail. Both types call showDateInfo or showNoData,
     * so the first created serves both.
     */
    public void loadRemindList(int id) {
        if (detailCallback == null)
            detailCallback = new ListCallback(this);
        dataLoader.loadRemindList(id, detailCallback);
    }
}
