package cn.ralvitor.ecalendar.tools.find;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar2.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolGroup implements Serializable {
    public String name = "";
    public String description = "";
    public String subtitle = "";
    public int sortOrder = 1;

    public ArrayList<ToolItem> tools = new ArrayList<>();

    /**
     * Appends the eight built-in tools in this fixed order, so calling it twice adds duplicates.
     * Titles need the application's base context to be ready. The icons match ToolUtils.getIconRes
     * for the same codes, so keep both in step when adding a tool.
     */
    public void buildTools() {
        tools.add(new ToolItem("ETConstellation", R.drawable.tool_astro, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon2)));
        tools.add(new ToolItem("ETHuangDaXian", R.drawable.tool_qian, ApplicationManager.getInstance().getBaseContext().getString(R.string.huangdaxian_qian)));
        tools.add(new ToolItem("ETHuangLi", R.drawable.tool_huangli, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon3)));
        tools.add(new ToolItem("ETGetDays", R.drawable.tool_calculator, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon12)));
        tools.add(new ToolItem("ETZeRi", R.drawable.tool_ji, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon25)));
        tools.add(new ToolItem("ETStream", R.drawable.tool_jiemeng, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon4)));
        tools.add(new ToolItem("ETMeli", R.drawable.tool_shengli, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon6)));
        tools.add(new ToolItem("ETNaNianJinRi", R.drawable.tool_lishi, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon5)));
    }
}
