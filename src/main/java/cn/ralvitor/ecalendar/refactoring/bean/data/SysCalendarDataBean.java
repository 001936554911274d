package cn.ralvitor.ecalendar.refactoring.bean.data;

/**
 * 系统日历事件在记录中的数据
 */
public class SysCalendarDataBean {
    //所在系统日历的颜色（ARGB），未取到时为 0
    public int colorIntValue = 0;
}
