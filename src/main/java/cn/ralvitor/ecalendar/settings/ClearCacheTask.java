package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.FileUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

class ClearCacheTask implements Runnable {
    final ClearCacheClickListener parent;

    ClearCacheTask(ClearCacheClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // 14 shows the progress dialog and 15 closes it, so the deletions happen between them.
        parent.activity.handler.sendEmptyMessage(14);
        FileUtils.deleteFolder(AppConstants.tempDir);
        FileUtils.deleteFolder(AppConstants.recordDir);
        FileUtils.deleteFolder(AppConstants.delayDir);
        // The icon folder is cleared only when a sync account is stored.
        if (!TextUtils.isEmpty(SyncSettings.getInstance(parent.activity).getSynAccount())) {
            FileUtils.deleteFolder(AppConstants.iconDir);
        }
        parent.activity.handler.sendEmptyMessage(15);
    }
}
