package cn.ralvitor.ecalendar.settings.skin;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.common.customviews.CustomRecyclerView;
import cn.ralvitor.ecalendar.manager.AppUtils;

class DiySkinMessageHandler extends Handler {

    final ThemeSettingFragment owner;

    DiySkinMessageHandler(ThemeSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            // The first result creates the adapter. Later results only call notifyDataSetChanged() on it.
            case 18:
                if(owner.adapter == null) {
                    owner.adapter = owner.new ThemeAdapter(owner.activity);
                    owner.recyclerView.setAdapter(owner.adapter);
                    break;
                }
                owner.adapter.notifyDataSetChanged();
                break;
            case 19: {
                if(owner.isFirstLoad) {
                    // On first load the target is two items before the selected one, clamped at 0.
                    // For example, selectedIndex 5 gives 3.
                    owner.recyclerView.scrollToPosition(owner.selectedIndex - 2 < 0 ? 0 : owner.selectedIndex - 2);
                    owner.isFirstLoad = false;
                    break;
                }
                // Scroll by 72dp items so the selected item ends up two places from the first visible one
                int i = owner.layoutManager.findFirstVisibleItemPosition();
                // An offset of 0 passes minus two 72dp items, and an offset of 1 passes minus one.
                // At exactly 2 nothing is passed.
                if(owner.selectedIndex - i == 0) {
                    owner.recyclerView.smoothScrollBy(AppUtils.dip2px(owner.getActivity(), 72F) * -2, 0);
                    break;
                }
                if(owner.selectedIndex - i > 2) {
                    CustomRecyclerView customrecyclerview = owner.recyclerView;
                    int k = AppUtils.dip2px(owner.getActivity(), 72F);
                    // Only the excess over two is passed. For example, selected 7 with first
                    // visible 3 gives (7-3-2)*72dp = 144dp.
                    customrecyclerview.smoothScrollBy((owner.selectedIndex - i - 2) * k, 0);
                    break;
                }
                if(owner.selectedIndex - i < 2)
                    owner.recyclerView.smoothScrollBy(AppUtils.dip2px(owner.getActivity(), 72F) * -1, 0);
                break;
            }
            case 32:
                // listener may be null, but adapter must already exist by this message.
                if(owner.listener != null)
                    owner.listener.onThemeChanged();
                owner.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
