package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.AvatarFileManager;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.notebook.MusicPlayerController;
import cn.ralvitor.ecalendar.tools.record.UGCDataListActivity;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;

/**
 * Carries out main-screen gestures: full-picture state changes, fades, taps and paging through
 * adList.
 */
class MainGestureHandler implements MainActivity.MainActivityCallback {
	
	final MainActivity activity;
	
	MainGestureHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void requestSync() {
		// Does nothing until the service messenger is connected. The view mode and start time are
		// recorded before sending, and a send failure is only logged.
		if (activity.serviceMessenger != null) {
			activity.syncViewMode = activity.viewMode;
			activity.syncStartTime = System.currentTimeMillis();
			Message msg = Message.obtain(null, -1, 0, 0);
			msg.replyTo = activity.replyMessenger;
			try {
				activity.serviceMessenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh() {
		activity.refresh();
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScrollEnd() {
	}

	@Override
	public void openRecordList() {
		// The record list opens in every view mode except 1.
		if (activity.viewMode != 1) {
			Intent intent = new Intent(activity.context, UGCDataListActivity.class);
			intent.putExtra("intent_pos", 0);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onAlphaChanged(int alpha) {
		// alpha runs from 0 to 255. The picture side gets alpha and the calendar gets 255 - alpha,
		// so at 255 the calendar is fully faded.
		activity.fullPicAlpha = alpha;
		activity.fullPicBar.setVisibility(View.VISIBLE);
		activity.shareIcon.setAlpha(alpha);
		activity.saveIcon.setAlpha(alpha);
		// The title bar fades the other way: alpha 51 gives (255 - 51) / 255 = 0.8.
		if (AppConstants.displayMode >= 11) {
			activity.titleBar.setAlpha((255 - alpha) / (float) 255);
		}
		if (activity.picFlipper.getCurrentView() != null)
			((MainBgView) activity.picFlipper.getCurrentView()).setRefreshAlpha(alpha);
		if (activity.baseLayout != null) {
			activity.baseLayout.setContentAlpha(255 - alpha);
		}
	}

	@Override
	public void onStateChanged(int state) {
		// Repeated reports of the same state are ignored, so the view event, sync and statistics
		// fire once per change.
		if (activity.fullPicState != state) {
			activity.fullPicState = state;
			// State 1 is full-picture. Any other value counts as leaving it.
			if (activity.fullPicState == 1) {
				activity.shareIcon.setVisibility(View.VISIBLE);
				activity.showFullPicViews();
				activity.fullPicBar.setVisibility(View.VISIBLE);
				// 友盟统计
				UmengStats.homeStart(activity.getApplicationContext(), "fullPic", "scroll2View");

				if (activity.currentAd != null) {
					ADEventBean adEventBean = new ADEventBean("view", System.currentTimeMillis(), activity.currentAd.id, 10, activity.currentAd.isAnchor);
					adEventBean.tongji_type = 1;
					adEventBean.tongji_url = "";
					activity.adManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
				}

				// Queued with a delay of 0, so the handler runs it after this callback returns.
				activity.handler.sendEmptyMessageDelayed(10, 0);
				// 仅当用户登录了才同步
				if (!TextUtils.isEmpty(SyncSettings.getInstance(activity.getApplicationContext()).getSynAccount())) {
					requestSync();
				}
				com.umeng.analytics.MobclickAgent.onPageStart("main.calendarView.screen");

				// Status is requested only while SignManager allows the task. SignResultCallback
				// handles the reply.
				if (SignManager.getInstance(activity.context).canDoTask("ZHWNL_SCREEN")) {
					SignManager.getInstance(activity.getApplicationContext()).requestTaskStatus("ZHWNL_SCREEN", new SignResultCallback(this), "");
				}

				if (activity.avatarManager == null) {
					activity.avatarManager = new AvatarFileManager(activity.context);
				}
				// The avatar is downloaded only when no local path is stored.
				if (TextUtils.isEmpty(activity.avatarManager.getAvatarPath())) {
					activity.avatarManager.downloadAvatar();
				}

			} else {
				activity.shareIcon.setVisibility(View.GONE);
				activity.fullPicBar.setVisibility(View.GONE);
				activity.handler.sendEmptyMessageDelayed(11, 0);
				// Leaving full-picture pauses the music rather than stopping it.
				if (activity.musicPlayer != null)
					activity.musicPlayer.handlePause();

				com.umeng.analytics.MobclickAgent.onPageEnd("main.calendarView.screen");
			}
		}
	}

	@Override
	public void onTap(long time, float rawX, float rawY) {
		// Only taps shorter than 500 ms count, and only outside state 0. Hit tests add the status
		// bar height to rawY and are tried in order: share icon, play button, ad text or detail,
		// music source, then anywhere else.
		if (activity.fullPicState != 0 && time < 500) {
			if (AppUtils.isTouchInView(activity.shareIcon, rawX, rawY + AppUtils.getStatusBarHeight(activity.getApplicationContext()))) {
				activity.shareDialog = new ShareDialog(activity);
				activity.shareDialog.setScreenshotMode();
				activity.shareDialog.setShareInfo("", ((MainBgView) activity.picFlipper.getCurrentView()).contentText.getText().toString(), AppConstants.tempDir + "shot.jpg", "");
				activity.shareDialog.setAddPostMode(true);
				activity.shareDialog.setSourceInfo("home", "fullPic");
				activity.shareDialog.show();
				// The screenshot is captured 100 ms after the dialog is shown.
				activity.handler.postDelayed(new BgScreenshotRunnable(this), 100);
			} else if (AppUtils.isTouchInView(((MainBgView) activity.picFlipper.getCurrentView()).playLayout, rawX, rawY + AppUtils.getStatusBarHeight(activity.getApplicationContext()))) {
				if (activity.currentAd != null && !TextUtils.isEmpty(activity.currentAd.music)) {
					if (activity.musicPlayer == null) {
						activity.musicPlayer = new MusicPlayerController(activity, ((MainBgView) activity.picFlipper.getCurrentView()).playLayout, ((MainBgView) activity.picFlipper.getCurrentView()).playIcon, ((MainBgView) activity.picFlipper.getCurrentView()).bgImage);
						activity.musicPlayer.setProgressListener(new AdPlayProgressListener(this));
					} else {
						activity.musicPlayer.bindViews(((MainBgView) activity.picFlipper.getCurrentView()).playLayout, ((MainBgView) activity.picFlipper.getCurrentView()).playIcon, ((MainBgView) activity.picFlipper.getCurrentView()).bgImage);
					}
					// musicAdIndex records which ad the player belongs to. Playing a different ad
					// stops the old track before the new URL is set.
					if (activity.musicAdIndex == -1) {
						activity.musicAdIndex = activity.adIndex;
					} else if (activity.adIndex != activity.musicAdIndex) {
						activity.musicAdIndex = activity.adIndex;
						activity.musicPlayer.resetPlayback();
					}
					if (activity.currentAd != null) {
						activity.musicPlayer.setSourceUrl(activity.currentAd.music);
					}
					activity.musicPlayer.onClick(((MainBgView) activity.picFlipper.getCurrentView()).playLayout);
				} else {
					// With no music URL to play, the tap opens the source page instead, preferring
					// musicSourceUrl, and stops any playing track.
					if (activity.currentAd != null && (!TextUtils.isEmpty(activity.currentAd.musicSourceUrl) || !TextUtils.isEmpty(activity.currentAd.musicUrlAction))) {
						Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
						if (!TextUtils.isEmpty(activity.currentAd.musicSourceUrl)) {
							intent.putExtra("webUrl", activity.currentAd.musicSourceUrl);
						} else if (!TextUtils.isEmpty(activity.currentAd.musicUrlAction)) {
							intent.putExtra("webUrl", activity.currentAd.musicUrlAction);
						}
						intent.putExtra("requireUserid", activity.currentAd.requireUserid);
						intent.putExtra("md", 10);
						intent.putExtra("ad_item_id", activity.currentAd.id);
						intent.putExtra("is_anchor", activity.currentAd.isAnchor);
						activity.startActivity(intent);
						if (activity.musicPlayer != null && activity.musicPlayer.isPlaying())
							activity.musicPlayer.resetPlayback();
					}
				}
			} else if (activity.currentAd != null && !TextUtils.isEmpty(activity.currentAd.clickUrl) && (AppUtils.isTouchInView(((MainBgView) activity.picFlipper.getCurrentView()).contentText, rawX, rawY + AppUtils.getStatusBarHeight(activity.getApplicationContext())) || AppUtils.isTouchInView(((MainBgView) activity.picFlipper.getCurrentView()).detailLayout, rawX, rawY + AppUtils.getStatusBarHeight(activity.getApplicationContext())))) {
				// 友盟统计
				UmengStats.homeStart(activity.getApplicationContext(), "fullPic", "clickImage");
				ADEventBean adEventBean = new ADEventBean("click", System.currentTimeMillis(), activity.currentAd.id, 10, activity.currentAd.isAnchor);
				adEventBean.tongji_type = 1;
				adEventBean.tongji_url = "";
				activity.adManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
				// The web view opens only when tryOpenUrl returns false.
				if (!AppUtils.tryOpenUrl(activity.context, activity.currentAd.clickUrl)) {
					Intent intent = new Intent(activity.context, WebViewActivity.class);
					intent.putExtra("fromLoadingView", true);
					intent.putExtra("webUrl", activity.currentAd.clickUrl);
					intent.putExtra("webTitle", activity.currentAd.title);
					activity.context.startActivity(intent);
				}
			} else if (activity.currentAd != null && !TextUtils.isEmpty(activity.currentAd.musicUrlAction) && AppUtils.isTouchInView(((MainBgView) activity.picFlipper.getCurrentView()).musicFromText, rawX, rawY + AppUtils.getStatusBarHeight(activity.getApplicationContext()))) {
				if (!AppUtils.tryOpenUrl(activity.context, activity.currentAd.musicUrlAction)) {
					Intent intent = new Intent(activity.context, WebViewActivity.class);
					intent.putExtra("fromLoadingView", true);
					intent.putExtra("webUrl", activity.currentAd.musicUrlAction);
					intent.putExtra("webTitle", activity.currentAd.musicFrom);
					activity.context.startActivity(intent);
				}
			} else if (activity.viewMode == 0) {
				// In view mode 0 any other tap scrolls back to the calendar. The statistic label
				// depends on whether backView was hit.
				if (activity.baseLayout != null) {
					activity.baseLayout.stopPullRefresh();
					if (AppUtils.isTouchInView(activity.backView, rawX, rawY + AppUtils.getStatusBarHeight(activity.getApplicationContext()))) {
						UmengStats.homeStart(activity.getApplicationContext(), "fullPic", "click2Back");
					} else {
						UmengStats.homeStart(activity.getApplicationContext(), "fullPic", "clickImage");
					}
				}
			}
		}
	}

	@Override
	public void onCollapse() {
		if (activity.fullPicState != 0) {
			activity.closeFullPic();
		}
	}

	@Override
	public void showNext() {
		// Paging needs at least two ads. At the last ad a toast is shown, and swipes made while
		// isSwitching is set are dropped.
		if (activity.adList.size() > 1) {
			if (activity.adIndex >= activity.adList.size() - 1) {
				AppUtils.showToast(activity.getApplicationContext(), R.string.main_mg_no_next);
			} else if (!activity.isSwitching) {
				activity.adIndex++;
				activity.currentAd = (AdDexBean) activity.adList.get(activity.adIndex);
				int childrenCount = activity.picFlipper.getChildCount();
				// The stale second child is removed, and the off-screen page view is inserted at
				// index 0, so the flipper holds at most two children.
				if (childrenCount == 2)
					activity.picFlipper.removeViewAt(1);

				if (activity.picFlipper.getCurrentView() == activity.firstPicView) {
					activity.secondPicView.bindData(activity.currentAd, activity.fullPicState);
					activity.picFlipper.addView(activity.secondPicView, 0);
				} else {
					activity.firstPicView.bindData(activity.currentAd, activity.fullPicState);
					activity.picFlipper.addView(activity.firstPicView, 0);
				}
				// Restores the playing indicator when returning to the ad whose music is playing.
				if (activity.musicPlayer != null && activity.musicPlayer.isPlaying() && activity.adIndex == activity.musicAdIndex)
					activity.musicPlayer.showPlayingState();

				// An empty flipper has nothing to animate from, so the page appears directly and
				// isSwitching stays false.
				if (childrenCount != 0) {
					activity.isSwitching = true;

					activity.picFlipper.setInAnimation(activity.getApplicationContext(), R.anim.main_left_in);
					activity.picFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.main_left_out);
					// The listener clears isSwitching when the in-animation ends.
					activity.picFlipper.getInAnimation().setAnimationListener(new NextPageAnimEndListener(this));
					activity.picFlipper.setDisplayedChild(0);
				}
			}
		}
	}

	@Override
	public void showPrevious() {
		if (activity.adList.size() > 1) {
			if (activity.adIndex <= 0) {
				AppUtils.showToast(activity.getApplicationContext(), R.string.main_mg_no_pre);
			} else if (!activity.isSwitching) {
				// Mirrors showNext going backwards. prepareShowPrevious runs before the index
				// moves.
				activity.prepareShowPrevious();
				activity.adIndex--;

				activity.currentAd = (AdDexBean) activity.adList.get(activity.adIndex);
				int childrenCount = activity.picFlipper.getChildCount();
				if (childrenCount == 2)
					activity.picFlipper.removeViewAt(1);

				if (activity.picFlipper.getCurrentView() == activity.firstPicView) {
					activity.secondPicView.bindData(activity.currentAd, activity.fullPicState);
					activity.picFlipper.addView(activity.secondPicView, 0);
				} else {
					activity.firstPicView.bindData(activity.currentAd, activity.fullPicState);
					activity.picFlipper.addView(activity.firstPicView, 0);
				}
				if (activity.musicPlayer != null && activity.musicPlayer.isPlaying() && activity.adIndex == activity.musicAdIndex)
					activity.musicPlayer.showPlayingState();

				if (childrenCount != 0) {
					activity.isSwitching = true;

					activity.picFlipper.setInAnimation(activity.getApplicationContext(), R.anim.main_right_in);
					activity.picFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.main_right_out);
					activity.picFlipper.getInAnimation().setAnimationListener(new PrevPageAnimEndListener(this));
					activity.picFlipper.setDisplayedChild(0);
				}
			}
		}
	}

	@Override
	public void onAddClicked() {
		activity.showAddMenu();
	}

	@Override
	public void onShareEvent() {
		// 分享时截取当前屏幕
		activity.handler.post(new MainPostTask(activity));
	}

	@Override
	public void onSearchHidden() {
		if (activity.bottomBar != null) {
			activity.bottomBar.setBottomVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNoDataClick() {
		activity.showAddMenu();
	}

}
