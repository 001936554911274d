package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.view.View;

class DialogSeeDataClickListener implements View.OnClickListener { // 查看导入数据按钮点击事件
    final BirthdayHandler handler;

    DialogSeeDataClickListener(BirthdayHandler handler) {
        this.handler = handler;
    }

    /**
     * Finishes with RESULT_OK, whereas the go-on button finishes without setting a result.
     */
    public void onClick(View v) {
        ((Activity)handler.view.context).setResult(Activity.RESULT_OK);
        ((Activity)handler.view.context).finish();
    }
}
