package cn.ralvitor.ecalendar.settings.skin;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

/**
 * Reports a download of reId on a background thread, with kind 2 and the sync account as uid. The
 * response is not read.
 */
class DownloadRecordThread extends Thread {

    final String reId;
    final SkinSettingFragment owner;

    DownloadRecordThread(SkinSettingFragment owner, String reId) {
        this.owner = owner;
        this.reId = reId;
    }

    @Override
    public void run() {
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("kind", "2");
        hashtable.put("re_id", reId);
        // Hashtable rejects null values, so reId and the sync account must both be non-null here.
        hashtable.put("uid", SyncSettings.getInstance(owner.getActivity()).getSynAccount());
        NetManager.addCommonParams(ApplicationManager.appContext, hashtable);
        NetManager.getInstance().doGet("http://api.calendar.example/peacock/api/v2/download_record?", hashtable);
    }
}
