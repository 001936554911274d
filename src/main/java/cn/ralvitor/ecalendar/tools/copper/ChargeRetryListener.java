package cn.ralvitor.ecalendar.tools.copper;

import android.view.View;

/**
 * Retry button of the payment dialog. The dialog is dismissed before payAlipay runs again.
 */
class ChargeRetryListener implements View.OnClickListener {
	private final AccountChargeActivity activity;

	ChargeRetryListener(AccountChargeActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.payAlipay();
	}
}
