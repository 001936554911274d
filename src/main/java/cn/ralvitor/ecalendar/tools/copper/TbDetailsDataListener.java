package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.tools.copper.bean.TbDetailsPage;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;

class TbDetailsDataListener implements CopperService.TbDetailsCallback {
	private final TBDetailsActivity activity;

	TbDetailsDataListener(TBDetailsActivity act) {
		activity = act;
	}

	@Override
	public void onTbDetails(boolean success, boolean cached, TbDetailsPage details) {
		// Cached pages go as 1001, network pages as 1002. A failed or unparsable cache read sends
		// nothing, so only a network failure arrives as 1002 with a null obj.
		if (success && details != null) {
			if (cached) {
				// 缓存数据
				activity.handler.obtainMessage(1001, details).sendToTarget();
			} else {
				// 网络数据
				activity.handler.obtainMessage(1002, details).sendToTarget();
			}
		} else {
			if (!cached) {
				activity.handler.obtainMessage(1002, (Object) null).sendToTarget();
			}
		}
	}
}
