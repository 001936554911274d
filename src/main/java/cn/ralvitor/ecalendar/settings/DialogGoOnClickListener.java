package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.view.View;

class DialogGoOnClickListener implements View.OnClickListener { // 继续导入数据按钮点击事件
    final BirthdayHandler handler;

    DialogGoOnClickListener(BirthdayHandler handler) {
        this.handler = handler;
    }

    /**
     * No result is set, so the caller receives the default RESULT_CANCELED.
     */
    public void onClick(View v) {
        // 关闭当前页面，返回到之前页面
        ((Activity)handler.view.context).finish();
    }
}
