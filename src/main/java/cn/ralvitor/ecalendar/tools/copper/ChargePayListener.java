package cn.ralvitor.ecalendar.tools.copper;

import android.view.View;

/**
 * Dismisses the dialog first, then queries the order with the fixed argument 3.
 */
class ChargePayListener implements View.OnClickListener {
	private final AccountChargeActivity activity;

	ChargePayListener(AccountChargeActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.queryOrder(3);
	}
}
