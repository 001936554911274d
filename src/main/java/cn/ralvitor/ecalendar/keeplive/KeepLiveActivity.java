/*
 * Opens as a one-pixel window pinned to the screen's top-left corner and registers itself with
 * KeepLiveHelper, which finishes it later; onDestroy unregisters it.
 */
package cn.ralvitor.ecalendar.keeplive;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 1 像素的透明界面，只在屏幕关闭期间存在，由 KeepLiveHelper 打开和关闭。
 */
public class KeepLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // It registers after the window is set up, so KeepLiveHelper.stop can find and finish this
        // instance.
        KeepLiveHelper.attach(this);
    }

    @Override
    protected void onDestroy() {
        KeepLiveHelper.detach(this);
        super.onDestroy();
    }
}
