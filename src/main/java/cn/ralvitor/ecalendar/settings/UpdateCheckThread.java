package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.update.UpdateChecker;
import cn.ralvitor.ecalendar.update.UpdatePrefs;

import java.io.File;

/**
 * Compares the installed version with the server's and reports the outcome to the handler. Message
 * 11 shows the progress dialog, and every path below must end with 10, 12 or 13, which close it.
 */
class UpdateCheckThread extends Thread {
    final SettingsActivity activity;
    final Context context;

    UpdateCheckThread(SettingsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(11);
        activity.updateChecker.setUpdateTime(System.currentTimeMillis());
        try {
            PackageManager pm = context.getPackageManager();
            if (activity.packageInfo == null) {
                activity.packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
            UpdateChecker u = new UpdateChecker();
            u.checkUpdate(context, activity.packageInfo.packageName);
            activity.updateListener = u.getUpdateInfo();
            int currentVersion = 0;
            try {
                if (!TextUtils.isEmpty(activity.packageInfo.versionName)) {
                    // Dots are stripped before parsing, so "5.2.1" becomes 521. A name that fails
                    // to parse leaves 0.
                    currentVersion = Integer.parseInt(activity.packageInfo.versionName.trim().replaceAll("\\.", ""));
                }
            } catch (Exception e) {
            }
            int newVersion = 0;
            try {
                if (!TextUtils.isEmpty(activity.updateListener.versionName)) {
                    newVersion = Integer.parseInt(activity.updateListener.versionName.trim().replaceAll("\\.", ""));
                }
            } catch (Exception e2) {
            }
            // Newer when the server's versionCode exceeds the installed one, or equals it while the
            // version names differ and the server's digits form a larger number.
            if (activity.updateListener.versionCode > activity.packageInfo.versionCode || (activity.updateListener.versionCode == activity.packageInfo.versionCode && !TextUtils.equals(activity.updateListener.versionName, activity.packageInfo.versionName) && currentVersion < newVersion)) {
                activity.updateChecker.setNeedCheckUpdate(activity.updateListener.forceUpdate == 1);
                activity.updateChecker.setUpdateCode(activity.updateListener.versionName);
                activity.handler.sendEmptyMessage(10);
            } else if (activity.updateListener.versionCode == 0) {
                if (activity.updateListener.status == 1000) {
                    activity.handler.sendEmptyMessage(12);
                } else {
                    activity.handler.sendEmptyMessage(13);
                }
            } else {
                // Not newer: the stored update state is reset and any downloaded package file is
                // deleted.
                activity.updateChecker.setNeedCheckUpdate(false);
                activity.updateChecker.setUpdateCode("");
                File f = new File(UpdatePrefs.getInstance(context).getDownApkPath());
                if (f.exists()) {
                    f.delete();
                }
                activity.handler.sendEmptyMessage(12);
            }
        } catch (PackageManager.NameNotFoundException e3) {
            e3.printStackTrace();
            activity.handler.sendEmptyMessage(13);
        }
    }
}
