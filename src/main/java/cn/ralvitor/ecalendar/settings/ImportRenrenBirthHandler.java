package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar2.R;

class ImportRenrenBirthHandler extends Handler {
    final ImportRenrenBirthActivity activity;

    ImportRenrenBirthHandler(ImportRenrenBirthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Data has arrived: hide the loader, bind or refresh the list, and show the bottom
                // bar.
                if (activity.loadingView.getVisibility() == View.VISIBLE) {
                    activity.loadingView.setVisibility(View.INVISIBLE);
                }
                if (activity.adapter == null) {
                    activity.adapter = activity.new FriendAdapter();
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.dataReady = true;
                // Both counts restart from the full list size each time data arrives.
                activity.pendingCount = activity.persons.size();
                activity.selectedCount = activity.pendingCount;
                break;
            case 2:
                AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.import_birthday_success));
                // 1003 is the same subCatId that ImportBirthdaysThread writes to each imported
                // event.
                ReminderManager.getInstance(activity.getApplicationContext()).scheduleReminder(-1, 5, 2, 1003);
                activity.finish();
                break;
            // Message 5 hides the loader and shows the bottom bar, then continues into case 3 for
            // the toast.
            case 5:
                if (activity.loadingView.getVisibility() == View.VISIBLE) {
                    activity.loadingView.setVisibility(View.INVISIBLE);
                }
                activity.bottomLayout.setVisibility(View.VISIBLE);
                // falls through to show the error toast
            case 3:
                if (!activity.isFinishing()) {
                    // The enabled flag limits the error toast to one showing; after it, enabled
                    // stays false.
                    if (activity.enabled) {
                        AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.import_excption));
                    }
                    activity.enabled = false;
                }
                break;
            case 6:
                activity.loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
