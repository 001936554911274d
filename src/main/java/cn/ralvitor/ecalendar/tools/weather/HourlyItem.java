package cn.ralvitor.ecalendar.tools.weather;

/**
 * One cell of the hourly strip: label above, icon resource id, label below.
 */
class HourlyItem {
    public String topLabel;
    public int iconRes;
    public String bottomLabel;
}
