package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;

// 结果项目点击事件监听类
class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final ResultActivity activity;
    
    ResultItemClickListener(ResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions beyond the menu that MoreClickListener built.
        if (position >= activity.menuItems.length) {
            return;
        }
        
        // Position 0 shares and 1 saves, matching the order of menuItems.
        switch (position) {
            case 0: // 分享
                if (activity.shareDialog == null) {
                    activity.shareDialog = new ShareDialog(activity);
                }
                
                // 延迟截屏
                activity.handler.postDelayed(new DelayedScreenshotRunnable(this), 100);
                
                // 创建分享内容
                StringBuilder text = new StringBuilder();
                // Text and URL mirror ResultActivity.showSharePopWindow and should stay in step.
                // Screenshot tasks run 100 ms after this click, on either side of show().
                text.append("黄大仙灵签  " + "第" + activity.qianOrder + "签 " + activity.qianTitle + "\n");
                text.append("签题" + activity.qianQuestion + "\n");
                text.append("签词" + activity.qianWord);
                
                // 设置分享信息
                activity.shareDialog.setShareInfo(
                    "中华万年历——黄大仙灵签",
                    text.toString(),
                    AppConstants.tempDir + "shot.jpg",
                    activity.buildShareUrl()
                );
                
                // 显示分享对话框
                activity.shareDialog.show();
                
                // 延迟截屏
                activity.handler.postDelayed(new DelayedShareRunnable(this), 100);
                break;
                
            case 1: // 保存
                // Passes -1 as the category id.
                activity.saveToCalendar(-1);
                break;
        }
    }
}
