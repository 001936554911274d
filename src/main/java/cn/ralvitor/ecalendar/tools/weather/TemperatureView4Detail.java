package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.bean.TrendPoint;

import java.util.ArrayList;

/**
 * The trend chart of the weather details, inside a horizontal scroll: it is as wide as its day
 * columns, so each point stands over its column.
 */
public class TemperatureView4Detail extends TemperatureView {

    public TemperatureView4Detail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrendData(ArrayList<TrendPoint> points, int todayIndex, int width, int height) {
        setViewSize(width, height);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        } else {
            requestLayout();
        }
        setTrendData(points, todayIndex);
    }
}
