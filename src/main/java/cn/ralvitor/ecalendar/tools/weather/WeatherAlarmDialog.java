package cn.ralvitor.ecalendar.tools.weather;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.WeatherAlarm;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherAlarmDialog extends Dialog {

    private Context context;
    private View rootView;

    private ETNetworkImageView adImage;

    private TextView titleView;
    private TextView dateView;
    private TextView sourceView;
    private TextView contentView;

    private LayoutInflater inflater;

    public WeatherAlarmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.weather_alarm, null);
        setContentView(rootView);
        initViews(rootView);
        // Tapping outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void initViews(View rootView) {
        adImage = (ETNetworkImageView) rootView.findViewById(R.id.imageView1);
        titleView = (TextView) rootView.findViewById(R.id.textView1);
        dateView = (TextView) rootView.findViewById(R.id.textView_date);
        sourceView = (TextView) rootView.findViewById(R.id.textView3);
        contentView = (TextView) rootView.findViewById(R.id.textView6);
    }

    public void setAlarmData(WeatherAlarm alarm) {
        // A null alarm leaves whatever the views showed before.
        if (alarm != null) {
            adImage.loadImage(alarm.imgUrl, R.drawable.weather_ic_alert);
            titleView.setText(alarm.alarmType + alarm.alarmDegree + context.getString(R.string.weather_alarm_yujing));

            // alarm.time must match this pattern. Both formats use the default locale and time
            // zone. Output drops the year and seconds.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM月dd日 HH:mm");
            Date date = null;
            try {
                // If parsing fails, date stays null. The date text is then blank, but the publish
                // suffix still shows.
                date = inputFormat.parse(alarm.time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String time = date != null ? displayFormat.format(date) : "";
            dateView.setText(time + context.getString(R.string.publish));
            sourceView.setText(alarm.detail);
            // A null desc clears the text, so a reused dialog does not keep the previous alarm's
            // body.
            if (alarm.desc != null) {
                contentView.setText(alarm.desc);
            } else {
                contentView.setText("");
            }
        }
    }
}
