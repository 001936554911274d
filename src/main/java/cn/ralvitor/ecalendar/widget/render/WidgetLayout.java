package cn.ralvitor.ecalendar.widget.render;

import java.util.ArrayList;

public class WidgetLayout {
    // 大小，格式为 宽*高
    public String position="";
    public String label="";
    // 宽width
    public int width=0;
    // 高height
    public int height=0;
    public String backgroundName="";
    public String fontName="";
    public String shadowFlag="";
    public String shadowText="";
    public int layoutVersion=0;
    public ArrayList<WidgetText> texts = new ArrayList<WidgetText>();
    public ArrayList<WidgetItem> items = new ArrayList<WidgetItem>();
    // 与给定尺寸的差距，宽度不足时加倍计算
    public int distanceTo(int w, int h){
        int distance = 1000;
        try {
            if (!position.equals(""))
            {
                String szPosi[] = this.position.split("\\*");
                int widthDistance = w - Integer.valueOf(szPosi[0]);
                int heightDistance = h - Integer.valueOf(szPosi[1]);
                distance = Math.abs(widthDistance < 0 ? widthDistance * 2 : widthDistance) + Math.abs(heightDistance);
            }
        }
        catch (Exception ex){
        }
        return distance;
    }
}
