package cn.ralvitor.ecalendar.tools.life.bean;

/**
 * Plain holder with no parsing; every field starts at its Java default.
 */
public class LifeRecord {
    public String label;
    public String text;
    public long timestamp;
    public String url;
    public boolean selected;
}
