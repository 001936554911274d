package cn.ralvitor.ecalendar.bean;

import java.util.ArrayList;

public class PublicNoticeItem implements Cloneable{
	public int id = -1;
	
	public String sid = "";
	public int flag = 0;
	
	public String title = "";
	public String content = "";
	public int year, month, day;
	public int hour, minute;
	public int endYear, endMonth, endDay;
    public int endHour, endMinute;
    public int repeatMode;
    public int remindMode;
    public int allDay;
    public int remindTime;
    public int status = 1;
    public int priority;
    public String location = "";
    public String remark = "";
    public String ringtone = "";
    public String ringtonePath = "";
    public long createTime;
    public long updateTime;
    public long timeMillis;
    public int syncState;
    public int repeatCount;
    public int visibility = 1;
    public long sortTime = 0;

    public ArrayList<CalendarRecord> attachments = new ArrayList<>();

    public int category = 0;

    /**
     * Second of the reminder time (endHour:endMinute:weekDay); public notices are ordered by it
     * after hour and minute.
     */
    public int weekDay = 0;

    /**
     * Shallow copy: attachments and the strings are shared with the original. Because the class
     * implements Cloneable, super.clone does not throw, so null is not returned in practice.
     */
    @Override
    public Object clone(){
        PublicNoticeItem item = null;
        try{
            item = (PublicNoticeItem)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return item;
    }
}
