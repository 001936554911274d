package cn.ralvitor.ecalendar.tools.copper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.copper.bean.OrderResult;
import cn.ralvitor.ecalendar.tools.copper.bean.RechargeOptions;
import cn.ralvitor.ecalendar.tools.copper.event.AccountRefreshEvent;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on its looper's thread. It turns the charge screen's message codes into changes to the
 * activity's views and state.
 */
class AccountChargeHandler extends Handler {
	final AccountChargeActivity activity;

	AccountChargeHandler(AccountChargeActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1003:
			activity.loadingView.setVisibility(View.VISIBLE);
			break;
		case 1002:
			activity.loadingView.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.GONE);
			RechargeOptions data = (RechargeOptions) msg.obj;
			// Only a non-empty item list replaces chargeData and preselects its first item. A null
			// or empty result leaves the list already shown.
			if (data != null && data.rechargeItems != null && data.rechargeItems.size() > 0) {
				activity.chargeData = data;
				activity.refreshChargeList();
				activity.showChargeItem(activity.chargeData.rechargeItems.get(0));
			}
			break;
		case 1005:
			activity.loadingView.setVisibility(View.GONE);
			break;
		case 1001:
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.loadingView.setVisibility(View.GONE);
			break;
		case 1004:
			activity.loadingView.setVisibility(View.GONE);
			OrderResult obj = (OrderResult) msg.obj;
			// Both parts are required before paying. parseOrder sets order or payment to null when
			// its JSON object is absent.
			if (obj == null || obj.order == null || obj.payment == null) {
				AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.charge_order_error));
			} else {
				activity.chargeInfo = obj;
				activity.payAlipay();
			}
			// Cleared on both outcomes so that another order can be requested.
			activity.requesting = false;
			break;
		case 1007:
			activity.loadingView.setVisibility(View.GONE);
			activity.requesting = false;
			AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.charge_order_error));
			break;
		case 1006:
			activity.loadingView.setVisibility(View.GONE);
			// msg.obj must be a non-null Integer. 1 shows the success text, 0 the not-paid text,
			// and 2 or any other value goes to showPayError.
			Integer result = (Integer) msg.obj;
			if (result.intValue() == 1) {
				AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.copper_charge_success));
				de.greenrobot.event.EventBus.getDefault().post(new AccountRefreshEvent());
				// 延时结束activity
				activity.handler.postDelayed(new CloseActivityTask(this), 500);
			} else if (result.intValue() == 2) {
				activity.showPayError(result);
			} else if (result.intValue() == 0) {
				AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.copper_charge_nopay));
			} else {
				activity.showPayError(result);
			}
			break;
		}
	}
}
