package cn.ralvitor.ecalendar.common;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.view.CycleView;
import cn.ralvitor.ecalendar2.R;

public class WeatherSettingsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private CycleView cycleView1;
    private CycleView cycleView2;
    private CycleView cycleView3;
    private CycleView cycleView4;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private boolean dismissOnTouch;

    public WeatherSettingsDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.positiveListener = null;
        this.negativeListener = null;
        this.dismissOnTouch = true;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentLayout = (LinearLayout) inflater.inflate(R.layout.weather_settings_dialog, null);
        cycleView1 = (CycleView) contentLayout.findViewById(R.id.cv_cycle_1);
        cycleView2 = (CycleView) contentLayout.findViewById(R.id.cv_cycle_2);
        cycleView3 = (CycleView) contentLayout.findViewById(R.id.cv_cycle_3);
        cycleView4 = (CycleView) contentLayout.findViewById(R.id.cv_cycle_4);
        cycleView1.setColor(AppConstants.themeColorSecondary);
        cycleView2.setColor(AppConstants.themeColorSecondary);
        cycleView3.setColor(AppConstants.themeColorSecondary);
        cycleView4.setColor(AppConstants.themeColorSecondary);
        titleView = (TextView) contentLayout.findViewById(R.id.textView1);
        titleView.setTextColor(AppConstants.themeColorPrimary);
        messageView = (TextView) contentLayout.findViewById(R.id.textView2);
        positiveButton = (Button) contentLayout.findViewById(R.id.button1);
        positiveButton.setTextColor(AppConstants.themeColorPrimary);
        negativeButton = (Button) contentLayout.findViewById(R.id.button2);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        setContentView(contentLayout);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(context.getResources().getString(resId));
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text == null ? "" : text);
        positiveButton.setOnClickListener(this);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeListener = listener;
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text == null ? "" : text);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (v == negativeButton && negativeListener != null) {
            negativeListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
