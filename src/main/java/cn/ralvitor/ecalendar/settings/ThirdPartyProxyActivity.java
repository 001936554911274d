package cn.ralvitor.ecalendar.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/*
 * 代理跳转：打开百度页面，或按传入的包名和Activity名启动第三方应用
 */
public class ThirdPartyProxyActivity extends EFragmentActivity {

    /**
     * Built in onCreate and launched later from ThirdPartyLaunchTask. It stays empty when neither
     * branch matches.
     */
    final Intent baiduintent = new Intent();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();
        String appPackageName = intent.getStringExtra("packageName");
        String appAppcativityName = intent.getStringExtra("appActivityName");
        // Both extras must be present, since equals is called on them directly. The value "baidu"
        // opens a web page instead of launching an app.
        if (appPackageName.equals("baidu")) {
            Uri baiduUri = Uri.parse("http://m.baidu.com?from=" + getString(R.string.baiduTradeId));
            baiduintent.setAction("android.intent.action.VIEW");
            baiduintent.setData(baiduUri);
            baiduintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (!appPackageName.equals("") && !appAppcativityName.equals("")) {
            baiduintent.setComponent(new ComponentName(appPackageName, appAppcativityName));
            baiduintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            baiduintent.setAction(Intent.ACTION_MAIN);
            baiduintent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each focus gain posts one launch 50 ms later.
            new Handler().postDelayed(new ThirdPartyLaunchTask(this), 50L);
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }
}
