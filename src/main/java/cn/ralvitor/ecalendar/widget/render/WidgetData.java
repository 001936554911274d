package cn.ralvitor.ecalendar.widget.render;

/**
 * What the date-and-weather widget shows: the time, the solar and lunar date, the notice line and
 * the weather of the chosen city. Filled by myWidget_weather, drawn by it or by WidgetRenderer.
 */
public class WidgetData {
    /** 0 to redraw the time (and the weather) on the next update */
    public int timeRefreshFlag = 0;
    public int weatherRefreshFlag = 0;

    // 时间
    public int hour;
    public int minute;
    /** 0 for a 24-hour clock, 1 for a.m., 2 for p.m. */
    public int amPm;
    public String shiChen = "";

    // 日期
    public int year;
    public int month;
    public int day;
    public String weekName = "";
    public String yearText = "";
    public String lunarMonth = "";
    public String lunarDay = "";
    public String ganZhiYear = "";
    public String ganZhiMonth = "";
    public String ganZhiDay = "";
    public String zodiac = "";
    public String notice = "";

    // 天气
    public String cityName = "";
    public String cityCode = "";
    public int dayWeatherCode;
    public int nightWeatherCode;
    public String weatherDesc = "";
    public int weatherIcon;
    public String wind = "";
    public String updateTime = "";
    public String highTemp = "";
    public String lowTemp = "";
    public String temperature = "";
    public String airQuality = "";
    public String pm25 = "";
    /** 紫外线指数 */
    public String lifeIndex = "";
    public String humidity = "";
    public boolean isDay = true;
}
