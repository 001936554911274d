package cn.ralvitor.ecalendar.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar2.R;

/**弹出对话框对话框 */
public class WidgetDialog extends Activity implements View.OnClickListener {
	private TextView titleView;
	private TextView contentView;
	private Button okButton;
	private Button noRemindButton;
	private CheckBox noticeCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_data_dialog);

		titleView = (TextView) findViewById(R.id.textView1);
		contentView = (TextView) findViewById(R.id.textView2);
		okButton = (Button) findViewById(R.id.button1);
		noRemindButton = (Button) findViewById(R.id.button2);

		titleView.setText(getResources()
				.getString(R.string.notice));
		contentView.setText(getResources().getString(
				R.string.widget_widgetdialog_message));
		okButton.setText(getResources().getString(
				R.string.btn_ok));
		okButton.setOnClickListener(this);
		noRemindButton.setText(getResources().getString(
				R.string.nowarn));
		noRemindButton.setOnClickListener(this);
		noticeCheckBox = (CheckBox) findViewById(R.id.ckb_notice_dialog_set);
		// The shared dialog layout has a checkbox that this dialog hides and never reads.
		noticeCheckBox.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog. Only "no remind" saves a flag, which stops Widget_Note2x2
		// from opening this dialog again.
		if (v == noRemindButton) {
			ECalendarPrefs.getInstance(this)
					.setWidgetDialogShow(false);
		}
		finish();
	}
}
