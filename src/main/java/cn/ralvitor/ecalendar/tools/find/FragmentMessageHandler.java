package cn.ralvitor.ecalendar.tools.find;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AdList;

/**
 * FindFragment消息处理Handler
 */
class FragmentMessageHandler extends Handler {
    /**
     * Keeps the owning fragment alive for as long as this handler or its queued messages exist.
     */
    final FindFragment fragment;
    
    FragmentMessageHandler(FindFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Only message 0, posted by LoadToolsTask with the fetched JSON, is handled.
        switch (msg.what) {
            case 0:
                // The spinner is stopped even when the fetch returned nothing.
                if (fragment.refreshLayout.isRefreshing()) {
                    fragment.refreshLayout.reset();
                }
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result)) {
                    AdList adList = AdList.fromJson(result, fragment.dataManager);
                    fragment.findManager.updateData(adList);
                }
                break;
            default:
                break;
        }
    }
}
