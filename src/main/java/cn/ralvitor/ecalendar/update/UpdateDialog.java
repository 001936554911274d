package cn.ralvitor.ecalendar.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import suishen.mobi.market.download.DownloadMarketService;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private View.OnClickListener positiveListener = null;
	private View.OnClickListener negativeListener = null;
	private boolean exitOnDismiss = false;
	private boolean downloadOnDismiss = true;
	private UpdateInfo updateInfo;

	public UpdateDialog(Activity activity) {
		super(activity, R.style.no_background_dialog);
		this.activity = activity;

		LinearLayout root = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.notice_data_dialog, null);
		titleView = (TextView) root.findViewById(R.id.textView1);
		titleView.setTextColor(AppConstants.themeColorPrimary);
		titleView.setText(activity.getResources().getString(
				R.string.notice));
		messageView = (TextView) root.findViewById(R.id.textView2);
		positiveButton = (Button) root.findViewById(R.id.button1);
		positiveButton.setTextColor(AppConstants.themeColorPrimary);
		positiveButton.setVisibility(View.GONE);
		negativeButton = (Button) root.findViewById(R.id.button2);
		negativeButton.setVisibility(View.GONE);
		root.findViewById(R.id.ckb_notice_dialog_set).setVisibility(View.GONE);
		DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		setCanceledOnTouchOutside(false);
		setContentView(root);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * @param title
	 *            to display in Dialog; ignored when empty.
	 */
	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	/**
	 * @param message
	 *            the message to display; ignored when empty.
	 */
	public void setMessageText(String message) {
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
	}

	public void setExitOnDismiss(boolean force) {
		this.exitOnDismiss = force;
	}
	public void setUpdateInfo(UpdateInfo info) {
		this.updateInfo = info;
	}
	/**
	 * set some whether need download when dialog is dismiss
	 */
	public void setDownloadOnDismiss(boolean download) {
		this.downloadOnDismiss = download;
	}

	/**
	 * Set a listener to be invoked when the positive button of the dialog is pressed.
	 * 
	 * @param text
	 *            to be displayed in the button
	 * @param listener
	 *            The {@link View.OnClickListener} to use.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveListener = listener;
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveButton.setOnClickListener(this);
	}

	/**
	 * Set a listener to be invoked when the negative button of the dialog is pressed.
	 * 
	 * @param text
	 *            to be displayed in the button
	 * @param listener
	 *            The {@link View.OnClickListener} to use.
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeListener = listener;
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (downloadOnDismiss && updateInfo != null && TextUtils.equals("WIFI", AppUtils.getNetworkType(activity))) {
			DownloadMarketService.startDownload(activity, activity.getString(R.string.app_name), 
					updateInfo.downloadUrl, true, updateInfo.iconUrl, true,
					updateInfo.versionCode, updateInfo.versionName);
		}
		if (exitOnDismiss) {
			ApplicationManager.getInstance().exitApp();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == positiveButton) {
			if (positiveListener != null) {
				positiveListener.onClick(v);
			}
			// 按下确认按钮后，关闭对话框时不再退出应用或自动下载
			exitOnDismiss = false;
			downloadOnDismiss = false;
		} else if (v == negativeButton && negativeListener != null) {
			negativeListener.onClick(v);
		}
		dismiss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
