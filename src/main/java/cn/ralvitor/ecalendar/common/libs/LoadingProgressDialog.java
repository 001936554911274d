package cn.ralvitor.ecalendar.common.libs;

import android.app.Dialog;
import android.content.Context;

import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar2.R;

/**
 * A modal "loading" dialog: the app's LoadingView (the clock animation) with a tip text. It can't
 * be cancelled by the user; the caller closes it when the work is done.
 */
public class LoadingProgressDialog extends Dialog {
	private LoadingView loadingView;

	public LoadingProgressDialog(Context context) {
		super(context, R.style.no_background_dialog);
		loadingView = new LoadingView(context, null);
		setContentView(loadingView);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setTipText(String text) {
		loadingView.setText(text);
	}
}
