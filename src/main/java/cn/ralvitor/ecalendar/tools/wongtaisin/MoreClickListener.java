package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.view.View;

import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar2.R;

// 更多按钮点击事件监听类
class MoreClickListener implements View.OnClickListener {
    final ResultActivity activity;
    
    MoreClickListener(ResultActivity activity) {
        this.activity = activity;
    }
    
    /**
     * menuItems is rebuilt on each click, with share first and save second, which
     * ResultItemClickListener relies on.
     */
    @Override
    public void onClick(View v) {
        // 准备菜单选项
        activity.menuItems = new String[] {
            activity.getString(R.string.btn_share),
            activity.getString(R.string.wongtaisin_save)
        };
        
        // 创建并显示列表弹出菜单
        ListPopupMenu menu = new ListPopupMenu(activity, activity.menuItems, activity.itemClickListener);
        menu.show(activity.moreButton);
    }
}
