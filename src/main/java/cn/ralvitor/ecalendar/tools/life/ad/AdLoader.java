package cn.ralvitor.ecalendar.tools.life.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager.AdCallback;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager.PendingAd;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载器：维护广告池以及等待广告的请求队列
 */
public abstract class AdLoader {
	/**
	 * Requests waiting for an ad, served first-in first-out. Two entries are equal when they hold
	 * the same callback object.
	 */
	protected List<PendingAd> pendingAds;
	/**
	 * Requests that arrive while pendingAds is being drained. They are merged back into pendingAds
	 * afterwards.
	 */
	protected List<PendingAd> deferredAds;
	protected List<LifeItem> readyAds;//广告池
	protected Activity activity;
	protected Handler handler;
	protected ECalendarPrefs adSettings;
	protected AdManager adManager;
	/**
	 * 0 means no load is in flight.
	 */
	protected long lastLoadTime = 0;//广告最后加载时间
	protected static long reloadIntervalMs = 1200000;//重新装载间隔：20分钟
	public boolean reloadAllowed = true;//是否允许重新装载
	protected long cacheExpireTime;//广告缓存过期时间
	protected boolean delivering = false;
	protected boolean dispatching = false;
	protected static int loadMessageId = 1000;//handler的msg不为0

	public AdLoader(AdManager adManager) {
		this(null, adManager);
	}

	public AdLoader(Activity activity, AdManager adManager) {
		this.adManager = adManager;
		this.activity = activity;
		this.readyAds = new ArrayList<LifeItem>();
		this.handler = new LoadHandler();
		this.adSettings = ECalendarPrefs.getInstance(activity);
	}

	/**
	 * 提交广告请求
	 *判断但广告是否需要显示
	 *判断广告装载是否快完成？
	 *判断广告池是否有广告,没有广告
	 *
	 */
	public LifeItem requestAd(LifeItem old, AdCallback callback, String adType,
			String sdkOrder) {
		AppUtils.log("jdoe adType = "+adType + "  sdkOrder = "+sdkOrder);
		try {
			// With backup disabled, an existing ad is always returned unchanged.
			if (old != null && !AppConstants.backupEnabled) {
				return old;
			}

			// status counts showings. With a limit of 3, the ad is returned at status 1, 2 and 3,
			// then replaced.
			if (old != null && old.status < this.adSettings.getOneAdShowTimes()) {
				old.status++;
				return old;
			}
			// pendingAds is being consumed right now, so park the request instead of changing that
			// list mid-loop.
			if (this.delivering || this.dispatching) {
				PendingAd pendingAd = null;
				pendingAd = new PendingAd(callback, adType, sdkOrder);
				if (this.deferredAds == null) {
					this.deferredAds = new ArrayList<PendingAd>();
				}
				// If the same callback is already queued, the new request is dropped even when its
				// adType differs.
				if (!this.deferredAds.contains(pendingAd)) {
					this.deferredAds.add(pendingAd);
				}
				return null;
			}
			//判断广告缓存池，是否在有效期
			if (this.readyAds != null && this.readyAds.size() > 0 && System.currentTimeMillis()<this.cacheExpireTime) {
				old = this.readyAds.remove(0);
				old.status = 1;
				// The pool has just emptied, so start loading the next batch before it is needed.
				if (this.readyAds.size() == 0) {
					destroyInstance();
				}

				return old;
			} else {
				PendingAd pendingAd = null;
				pendingAd = new PendingAd(callback, adType, sdkOrder);
				if (this.pendingAds == null) {
					this.pendingAds = new ArrayList<PendingAd>();
				}

				if (!this.pendingAds.contains(pendingAd)) {
					this.pendingAds.add(pendingAd);
				}
				// Returns null. The callback gets the ad once loading finishes or times out.
				destroyInstance();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	protected void destroyInstance() {
		//判断是否有网络
		if (AppUtils.isNetworkAvailable(ApplicationManager.appContext)) {
			//判断广告最后加载的时间
			if (this.lastLoadTime == 0) {
				this.lastLoadTime = System.currentTimeMillis();
				//同时广告超时，将取消广告，所有请求的listener都将得到一个广告实例
				scheduleTimeout();
				doLoad();
			} else if (System.currentTimeMillis() - this.lastLoadTime > this
					.getTimeout() + 10) {
				this.lastLoadTime = System.currentTimeMillis();
				scheduleTimeout();
				doLoad();
			}
		}
	}

	/**
	 * 新广告到达前重置超时、缓存有效期与广告池
	 */
	protected void releaseAll() {

		this.cancelTimeout();
		// Fresh ads stay valid for 20 minutes from arrival.
		this.cacheExpireTime = System.currentTimeMillis() + reloadIntervalMs;
		// Lets the next destroyInstance call start a load at once.
		this.lastLoadTime = 0;
		if (this.readyAds != null)
			this.readyAds.clear();
	}


	protected void cancelTimeout() {
		if (this.handler == null)
			this.handler = new LoadHandler();
		if (this.handler.hasMessages(loadMessageId)) {
			// delivering is reset only when a timeout was still pending.
			this.delivering = false;
			this.handler.removeMessages(loadMessageId);
		}

	}

	protected void scheduleTimeout() {
		// A false flag skips exactly one timeout, because it is set back to true below.
		if(this.reloadAllowed){
			this.cancelTimeout();
			this.handler.sendEmptyMessageDelayed(loadMessageId, getTimeout());
		}
		this.reloadAllowed = true;
	}

	protected void triggerTimeout() {
		if (this.handler == null)
			this.handler = new LoadHandler();
		this.cancelTimeout();
		// Fires at once, so pending requests go to the manager without waiting out the timeout.
		this.handler.sendEmptyMessage(loadMessageId);
	}

	protected abstract void doLoad();

	protected abstract int getTimeout();

	protected void dispatchPending() {

		// The manager is consuming pendingAds, so dispatching now would touch the same list.
		if(this.delivering) return;
		this.dispatching = true;
		try {
			while (this.pendingAds != null && this.pendingAds.size() > 0) {

				Object ad = null;

				// If ads run out before requests do, load more and leave the rest queued. The
				// finally block still runs.
				if (this.readyAds == null || this.readyAds.size() <= 0) {
					destroyInstance();
					return;
				}

				ad = this.readyAds.remove(0);
				((LifeItem) ad).status = 1;

				PendingAd pendingAd = this.pendingAds.remove(0);

				if (pendingAd.callback != null) {
					pendingAd.callback.onAdLoaded(pendingAd.adType,
							pendingAd.sdkOrder, (LifeItem) ad);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.dispatching = false;
			// Requests deferred during dispatch are moved back and served in another pass.
			if (this.deferredAds != null && this.deferredAds.size() > 0) {
				this.pendingAds.addAll(this.deferredAds);
				this.deferredAds.clear();
				dispatchPending();
			}
		}
	}

	/**
	 * 加载超时后，将等待中的请求交给管理器重新分配
	 */
	protected class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == loadMessageId) {
				// While this is true, requests that reach this loader during loadPendingAds go to
				// deferredAds, not to the list being drained.
				AdLoader.this.delivering = true;
				AdLoader.this.adManager
						.loadPendingAds(AdLoader.this.pendingAds);
				AdLoader.this.delivering = false;
				AdLoader.this.lastLoadTime = 0;
				if (AdLoader.this.deferredAds != null
						&& AdLoader.this.deferredAds.size() > 0) {
					AdLoader.this.pendingAds
							.addAll(AdLoader.this.deferredAds);
					AdLoader.this.deferredAds.clear();
					destroyInstance();
				}
			}
		}
	}

	public void removeCallbackFromAll(AdCallback callback) {
		try {
			// equals compares only the callback, so empty adType and sdkOrder still match.
			PendingAd pendingAd = new PendingAd(callback, "", "");
			if (this.pendingAds != null && this.pendingAds.size() > 0) {
			    // remove drops one match per call, so loop until every entry for this callback is
			    // gone.
			    while(this.pendingAds.contains(pendingAd)){
			    	this.pendingAds.remove(pendingAd);
			    }
			}

			if (this.deferredAds != null && this.deferredAds.size() > 0) {
				while (this.deferredAds.contains(pendingAd)) {
					this.deferredAds.remove(pendingAd);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void release(){
		try {
			this.adManager = null;
			this.activity = null;

			if (this.readyAds != null) {
				this.readyAds.clear();
				this.readyAds = null;
			}
			if (this.pendingAds != null) {
				this.pendingAds.clear();
				this.pendingAds = null;
			}
			if (this.deferredAds != null) {
				this.deferredAds.clear();
				this.deferredAds = null;
			}

			if(this.handler != null){
				// Removes any pending timeout before the handler reference is dropped.
				this.cancelTimeout();
				this.handler = null;
			}

			this.onRelease();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	protected abstract void onRelease();

}
