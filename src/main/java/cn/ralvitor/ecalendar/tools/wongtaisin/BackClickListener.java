package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.view.View;

// 返回按钮点击事件监听类
class BackClickListener implements View.OnClickListener {
    final ResultActivity activity;
    
    BackClickListener(ResultActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Finishes the result screen.
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
