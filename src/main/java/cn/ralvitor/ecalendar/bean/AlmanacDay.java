package cn.ralvitor.ecalendar.bean;

import android.content.Context;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * One day's almanac. suitable and avoid are plain-text forms of suitableList and avoidList,
 * rebuilt by joinItemNames.
 */
public class AlmanacDay {
    public String weekday = "";
    public String date = "";              //日期 
    public String dailyGod = "";           //每日太神
    public String fiveElements = "";        //五行
    public String clash = "";               //冲
    public String pengzuTaboo = "";          //彭祖百忌
    public String suitable = "";               //宜
    public String avoid = "";                   //忌
    public String starMansion = "";         //星宿
    public String godDirection = "";         //主神方位
    public int status = 0;
    public DailyFortune fortune = null;  // 运势

    public ArrayList<AlmanacItem> suitableList = new ArrayList<>();        //存放宜的list
    public ArrayList<AlmanacItem> avoidList = new ArrayList<>();            //存放忌的list

    public int year = 0;                                    //年 
    public int month = 0;                                   //月
    public int day = 0;                                     //日

    public AlmanacDay() {
    }

    /* 除weekday外全部设为无数据文字 */
    public void fillWithNoData(Context mContext) {
        // Only the nine text fields change. The lists, status, fortune, year, month and day keep
        // their values.
        date = mContext.getResources().getString(R.string.noData);
        dailyGod = mContext.getResources().getString(R.string.noData);
        fiveElements = mContext.getResources().getString(R.string.noData);
        clash = mContext.getResources().getString(R.string.noData);
        pengzuTaboo = mContext.getResources().getString(R.string.noData);
        suitable = mContext.getResources().getString(R.string.noData);
        avoid = mContext.getResources().getString(R.string.noData);
        starMansion = mContext.getResources().getString(R.string.noData);
        godDirection = mContext.getResources().getString(R.string.noData);
    }

    /**
     * 把它宜忌list里边的内容提取出来 变成一个string
     **/
    public void joinItemNames() {
        StringBuilder sb = new StringBuilder();
        int listSize = suitableList.size();
        for (int i = 0; i < listSize; i++) {
            // Each name is followed by a space, so names A and B give "A B " with a trailing
            // space. An empty list gives "".
            sb.append(suitableList.get(i).name).append(" ");
        }
        suitable = sb.toString();
        AppUtils.printLog(date + " yi ：" + suitable);
        // The builder is reused for the avoid list, so it must be emptied first.
        sb.delete(0, sb.length());
        listSize = avoidList.size();
        for (int i = 0; i < listSize; i++) {
            sb.append(avoidList.get(i).name).append(" ");
        }
        avoid = sb.toString();
        AppUtils.printLog(date + " ji ：" + avoid);
    }

    @Override
    public String toString() {
        // fortune and weekday are left out. AlmanacItem does not override toString, so list
        // entries print as class name and hash.
        return "AlmanacBean{" +
                "date='" + date + '\'' +
                ", meiritaisheng='" + dailyGod + '\'' +
                ", wuxing='" + fiveElements + '\'' +
                ", chong='" + clash + '\'' +
                ", pengzubaiji='" + pengzuTaboo + '\'' +
                ", yi='" + suitable + '\'' +
                ", ji='" + avoid + '\'' +
                ", xingxiu='" + starMansion + '\'' +
                ", zhushenfangwei='" + godDirection + '\'' +
                ", status=" + status +
                ", YiList=" + suitableList +
                ", JiList=" + avoidList +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                '}';
    }
}
