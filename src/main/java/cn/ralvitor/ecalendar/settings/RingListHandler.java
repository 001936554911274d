package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class RingListHandler extends Handler {
    final NewChooseRingActivity activity;

    RingListHandler(NewChooseRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // The finishing check keeps the dialog and list from being touched after the
                // activity ends.
                if (!activity.isFinishing()) {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    if (activity.sysAdapter == null) {
                        activity.sysAdapter = activity.new RingAdapter(activity.sysRings, 0);
                        activity.sysListView.setAdapter(activity.sysAdapter);
                    } else {
                        activity.sysAdapter = activity.new RingAdapter(activity.sysRings, 0);
                        activity.sysAdapter.notifyDataSetChanged();
                    }
                    // Scrolls the list to the previously chosen ring.
                    activity.sysListView.setSelection(activity.sysSelected);
                    // Once the system list is shown, the progress dialog reopens for the SD scan.
                    // SdMusicScanRunnable ends with message 1.
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.getSdMusic));
                    activity.progressDialog.show();
                    new Thread(new SdMusicScanRunnable(this)).start();
                }
                break;
            case 1:
                if (!activity.isFinishing()) {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    if (activity.localAdapter == null) {
                        activity.localAdapter = activity.new RingAdapter(activity.localRings, 1);
                        activity.localListView.setAdapter(activity.localAdapter);
                    } else {
                        activity.localAdapter = activity.new RingAdapter(activity.localRings, 1);
                        activity.localAdapter.notifyDataSetChanged();
                    }
                    activity.localListView.setSelection(activity.localSelected);
                }
                break;
            case 10:
                AppUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.noSdcard));
                break;
            default:
                break;
        }
    }

}
