package cn.ralvitor.ecalendar.settings.skin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class SDCardSkinMessageHandler extends Handler {

    final SDCardSkinActivity activity;

    SDCardSkinMessageHandler(SDCardSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
                break;

            // The scan has finished. A fresh adapter is always built over skinItems.
            case 2:
                activity.loadingView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                activity.adapter = activity.new SkinListAdapter();
                activity.listView.setAdapter(activity.adapter);
                // This handler only ever sets the empty layout visible and never hides it, even if
                // skins appear later.
                if(activity.skinItems == null || activity.skinItems.size() == 0)
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                break;

            case 3:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;

            case 4:
                activity.loadingView.setVisibility(View.GONE);
                // arg2 is the item position, and skinItems must still hold it.
                activity.settingManager.setLoginToken(((SkinItem)activity.skinItems.get(message.arg2)).dirPath);
                // Announces the skin change to every receiver registered for this action.
                activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE"));
                activity.adapter.notifyDataSetChanged();
                break;

            case 6:
                AppUtils.showToast(activity.getApplicationContext(), R.string.more_skin_11);
                break;

            case 7:
                AppUtils.showToast(activity.getApplicationContext(), R.string.more_skin_12);
                break;

            case 8:
                // Creates the adapter if message 2 has not already done so. Otherwise it only
                // notifies the existing one.
                if(activity.adapter == null) {
                    activity.adapter = activity.new SkinListAdapter();
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
                if(activity.skinItems == null || activity.skinItems.size() == 0)
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
