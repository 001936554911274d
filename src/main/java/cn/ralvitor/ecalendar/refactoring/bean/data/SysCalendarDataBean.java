package cn.ralvitor.ecalendar.refactoring.bean.data;

/**
 * 系统日历事件在记录中的数据
 */
public class SysCalendarDataBean {
}
