package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar.bean.AppInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;

import suishen.mobi.market.download.DownloadMarketService;

/**
 * Install or upgrade button. Starts a download of actionUrl when the network is available,
 * otherwise shows a toast.
 */
class InstallClickListener implements android.view.View.OnClickListener {

	final AppInfo item;
	final cn.ralvitor.ecalendar.settings.GameAdsSection.AppsListAdapter adapter;

	InstallClickListener(
			cn.ralvitor.ecalendar.settings.GameAdsSection.AppsListAdapter adapter,
			AppInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	public void onClick(View view) {
		String actionUrl = item.actionUrl;
		if (NetworkUtils.isNetworkAvailable(adapter.parent.activity)) {
			// actionUrl must be non-null here. It is trimmed before being handed to the download
			// service.
			String url = actionUrl.trim();
			DownloadMarketService.startDownload(adapter.parent.activity, item.appId, "",
					item.title, url);
		} else {
			AppUtils.showToast(adapter.parent.activity, R.string.netException);
		}
		// The click event is reported even when offline and no download started.
		ADEventBean adeventbean = new ADEventBean("click",
				System.currentTimeMillis(), item.appId, 9, 0);
		adapter.parent.peacockManager.addAdEventUGC(
				ApplicationManager.appContext, adeventbean);
	}
}
