package cn.ralvitor.ecalendar.tools.alarm;

import android.app.Dialog;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.Timer;

/**
 * Handles the duration list. Positions 0–4 show a preset taken from items. Position 5 opens a
 * dialog for a custom number of minutes.
 */
class AlarmPresetClickListener implements AdapterView.OnItemClickListener {
    final AlarmSettingActivity activity;
    final String[] items;

    AlarmPresetClickListener(AlarmSettingActivity alarmSettingActivity, String[] choices) {
        activity = alarmSettingActivity;
        items = choices;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            activity.tv_sleep_time.setText(items[0]);
            activity.timeChoiceIndex = 0;
            break;
        case 1:
            activity.tv_sleep_time.setText(items[1]);
            activity.timeChoiceIndex = 1;
            break;
        case 2:
            activity.tv_sleep_time.setText(items[2]);
            activity.timeChoiceIndex = 2;
            break;
        case 3:
            activity.tv_sleep_time.setText(items[3]);
            activity.timeChoiceIndex = 3;
            break;
        case 4:
            activity.tv_sleep_time.setText(items[4]);
            activity.timeChoiceIndex = 4;
            break;
        case 5:
            // The index becomes 5 before any value is entered and stays 5 even if the custom
            // dialog is cancelled.
            activity.timeChoiceIndex = 5;
            final Dialog dialog = new ConfirmDialog(activity);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                                   .inflate(R.layout.alarmsetting_dialog1, null);
            ((TextView) layout.findViewById(R.id.textView1)).setText(items[items.length - 1]);
            final EditText input = (EditText) layout.findViewById(R.id.edt_dialog1);
            // The number class makes the keyboard offer digits.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            Button okBtn = (Button) layout.findViewById(R.id.button1);
            Button canBtn = (Button) layout.findViewById(R.id.button2);
            okBtn.setOnClickListener(new MinuteInputConfirmListener(this , input , dialog));
            canBtn.setOnClickListener(new MinuteInputCancelListener(this , input , dialog));
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The dialog is as wide as the screen and as tall as its content.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            input.requestFocus();
            // The keyboard request runs 200 ms later on a Timer thread, which is after
            // dialog.show() below.
            Timer timer = new Timer();
            timer.schedule(new ShowKeyboardTask(this, input), 200L);
            dialog.show();
        default:
            break;
        }
        // The list closes in every case, including when the custom dialog opens.
        activity.selectDialog.cancel();
    }
}
