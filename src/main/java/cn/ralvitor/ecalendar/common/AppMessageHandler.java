package cn.ralvitor.ecalendar.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.SkinManager;

import com.umeng.analytics.MobclickAgent;

/**
 * Handles application-wide messages.
 */
class AppMessageHandler extends Handler {
    final ApplicationManager manager;

    AppMessageHandler(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Senders must use these exact integer codes; unknown codes are ignored.
        switch (msg.what) {
            case 538182438:
                // msg.obj must be a String here and in the theme case, or the cast throws.
                manager.requestNotice((String) msg.obj);
                break;
            case 538182181:
                SkinManager.getInstance(ApplicationManager.appContext).updateTheme((String) msg.obj);
                break;
            case 538182691: {
                // The widget broadcast always goes out; the in-app callback runs only if one is
                // set.
                final Intent broadcastIntent = new Intent("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_AD_UPDATE");
                manager.sendBroadcast(broadcastIntent);
                if (manager.callback != null) {
                    manager.callback.onUpdate();
                }
                break;
            }
            // These three cases only log and record an analytics event through MobclickAgent.
            case 538313768:
                AppUtils.logDebug("jdoe--->MSG_DEX_DOWNLOAD_SUCCESS");
                MobclickAgent.onEvent(ApplicationManager.appContext, "sys_peacock_status", "new_download_done");
                break;
            case 538313767:
                AppUtils.logDebug("jdoe--->MSG_DEX_DOWNLOAD_FAILED");
                MobclickAgent.onEvent(ApplicationManager.appContext, "sys_peacock_status", "new_download_failed");
                break;
            case 538313769:
                AppUtils.logDebug("jdoe--->MSG_DEX_CALL_FAILED");
                MobclickAgent.onEvent(ApplicationManager.appContext, "sys_peacock_status", "call_failed");
                break;
            default:
                break;
        }
    }
}
