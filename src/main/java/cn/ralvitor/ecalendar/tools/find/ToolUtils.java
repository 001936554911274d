package cn.ralvitor.ecalendar.tools.find;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class ToolUtils {
    /**
     * 通用通过name查找模块
     */
    public static ToolGroup findByName(ArrayList<ToolGroup> modules, String name) {
        // Returns the first group whose name matches, or null if none does. Each group's name must
        // be non-null, while a null name simply matches nothing.
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).name.equals(name)) {
                return modules.get(i);
            }
        }
        return null;
    }

    /**
     * True as soon as any item is due. A null list or null items gives false.
     */
    public static boolean hasPendingItem(AdList adList) {
        if (adList == null || adList.items == null) {
            return false;
        }
        boolean hasPendingItem = false;
        for (int i = 0; i < adList.items.size(); i++) {
            hasPendingItem = isDue(adList.items.get(i));
            if (hasPendingItem) {
                break;
            }
        }
        return hasPendingItem;
    }

    public static void startWorker(AdDexBean item) {
        new ItemUpdateThread(item).start();
    }

    /**
     * Returns -1 for an empty or unknown code. These icons must stay in step with
     * ToolGroup.buildTools.
     */
    public static int getIconRes(String code) {
        int icon = -1;
        if(!TextUtils.isEmpty(code)) {
            if ("ETStream".equals(code)) {
                icon = R.drawable.tool_jiemeng;
            } else if ("ETConstellation".equals(code)) {
                icon = R.drawable.tool_astro;
            } else if ("ETHuangDaXian".equals(code)) {
                icon = R.drawable.tool_qian;
            } else if ("ETHuangLi".equals(code)) {
                icon = R.drawable.tool_huangli;
            } else if ("ETNaNianJinRi".equals(code)) {
                icon = R.drawable.tool_lishi;
            } else if ("ETGetDays".equals(code)) {
                icon = R.drawable.tool_calculator;
            } else if ("ETZeRi".equals(code)) {
                icon = R.drawable.tool_ji;
            } else if ("ETMeli".equals(code)) {
                icon = R.drawable.tool_shengli;
            }
        }
        return icon;
    }

    /**
     * Due once redRemindTime has passed, unless that same time was already stored as shown. A new
     * remind time for the same id makes it due again. A zero or negative time is never due.
     */
    public static boolean isDue(AdDexBean item) {
        boolean isDue = false;
        if (item!= null && item.redRemindTime > 0) {
            long lastShowTime = ECalendarPrefs.getInstance(ApplicationManager.appContext).getToolsRedTime(item.id);
            boolean hasShowed = false;
            if (lastShowTime != 0 && lastShowTime == item.redRemindTime) {
                hasShowed = true;
            }

            if (!hasShowed && System.currentTimeMillis() >= item.redRemindTime) {
                isDue = true;
            }
        }

        return isDue;
    }
}
