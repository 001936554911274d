package cn.ralvitor.ecalendar.settings.skin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles the skin workers' messages on its looper's thread: 2 and 22 show loading, 4 applies, 6
 * and 9 toast, 8 refreshes, and 21 and 23 end a load.
 */
class SkinMessageHandler extends Handler {

    final SkinSettingFragment owner;

    SkinMessageHandler(SkinSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 2:
                owner.loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                owner.loadingLayout.setVisibility(View.GONE);
                // arg2 is the position taken when the download started, so the list must not have
                // shrunk since then.
                owner.settingsManager.setLoginToken(owner.skinGroup.skins.get(message.arg2).dirPath);
                // Announces the skin change to every receiver registered for this action.
                ApplicationManager.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE"));
                owner.skinAdapter.notifyDataSetChanged();
                break;
            case 6:
                Toast.makeText(owner.getActivity(), ApplicationManager.appContext.getString(R.string.more_skin_11), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                if(owner.skinGroup.skins.size() == 0)
                    owner.noDataLayout.setVisibility(View.VISIBLE);
                else
                    owner.noDataLayout.setVisibility(View.GONE);
                // The adapter is created on the first result and only notified after that.
                if(owner.skinAdapter == null) {
                    owner.skinAdapter = owner.new SkinAdapter();
                    owner.skinListView.setAdapter(owner.skinAdapter);
                } else {
                    owner.skinAdapter.notifyDataSetChanged();
                }
                break;
            case 9:
                AppUtils.showToast(owner.getActivity(), R.string.delete_skin_later);
                break;
            case 21:
                owner.loadingLayout.setVisibility(View.GONE);
                if(owner.skinAdapter == null) {
                    owner.skinAdapter = owner.new SkinAdapter();
                    owner.skinListView.setAdapter(owner.skinAdapter);
                } else {
                    owner.skinAdapter.notifyDataSetChanged();
                }
                // isLoading is cleared only here and in message 23.
                owner.isLoading = false;
                break;
            case 22:
                owner.loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 23:
                // A page of skins has arrived; the first page replaces the list
                if(owner.skinGroup.getStyleId() == 1)
                    owner.skinGroup.skins.clear();
                owner.loadingLayout.setVisibility(View.GONE);
                // When arg1 is 1, a built-in default entry with an empty path goes to the front of
                // skins before the merge.
                if(message.arg1 == 1) {
                    SkinItem skinitem = new SkinItem();
                    skinitem.name = ApplicationManager.appContext.getString(R.string.more_skin_0);
                    skinitem.dirPath = "";
                    skinitem.isDefault = true;
                    skinitem.status = cn.ralvitor.ecalendar.settings.skin.SkinItem.SkinStatus.DOWNLOADED;
                    owner.skins.add(0, skinitem);
                }
                // The whole of skins is appended, and duplicate entries are not filtered out.
                owner.skinGroup.skins.addAll(owner.skins);
                if(owner.skinGroup.skins.size() == 0)
                    owner.noDataLayout.setVisibility(View.VISIBLE);
                else
                    owner.noDataLayout.setVisibility(View.GONE);
                if(owner.skinAdapter == null) {
                    owner.skinAdapter = owner.new SkinAdapter();
                    owner.skinListView.setAdapter(owner.skinAdapter);
                } else {
                    owner.skinAdapter.notifyDataSetChanged();
                }
                owner.isLoading = false;
                break;
            default:
                break;
        }
    }
}
