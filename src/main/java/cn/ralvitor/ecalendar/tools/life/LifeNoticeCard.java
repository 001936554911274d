package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.TimedEntry;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.PlaceItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.ReferItem;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed card for a notice item, with a toggle that adds or removes a local calendar reminder.
 * noticeBean.cacheTime holds the inserted event id, and a value above 0 means a reminder exists
 * and decides which button shows.
 */
public class LifeNoticeCard extends LifeBaseCard implements OnClickListener {

	private View cardView;
	private ETADLayout cardLayout;
	private TextView titleView;
	private ETNetworkImageView image;
	private TextView timeView;
	private TextView addrView;
	private TextView typeView;
	TextView countView;

	private Button remindButton;
	private Button alreadyRemindButton;

    private RelativeLayout deleteLayout;

	LifeCard noticeBean;

	private int remindTextColor = -1;
	private int remindStrokeColor = -1;
	LinearLayout maskLayout;

	/**
	 * Shows only the hour and minute of the start time; the date is not displayed.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * When true, the reminder is saved only after the fly animation ends (see
	 * ReminderAnimListener). When false, it is saved at once in onClick.
	 */
	private boolean animEnabled = true;

	public LifeNoticeCard(Activity activity) {
		super(activity);
		cardView = inflater.inflate(R.layout.life_normal_notice_card, null);
		initViews();
	}

	private PeacockManager peacockManager;

	private void initViews() {
		peacockManager = PeacockManager.getInstance(activity, AppConstants.exitPageDir);
		cardLayout = (ETADLayout) cardView.findViewById(R.id.layout);
		titleView = (TextView) cardView.findViewById(R.id.tv_title);
		image = (ETNetworkImageView) cardView.findViewById(R.id.imageView);
		timeView = (TextView) cardView.findViewById(R.id.tv_time);
		addrView = (TextView) cardView.findViewById(R.id.tv_addr);
		typeView = (TextView) cardView.findViewById(R.id.tv_type);
		countView = (TextView) cardView.findViewById(R.id.tv_count);
        deleteLayout = (RelativeLayout) cardView.findViewById(R.id.rl_del);
		remindButton = (Button) cardView.findViewById(R.id.btn_remind);
		alreadyRemindButton = (Button) cardView.findViewById(R.id.btn_already_remind);
		cardLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
		remindButton.setOnClickListener(this);
		alreadyRemindButton.setOnClickListener(this);
    }

	public void setAdInfo(String thirdStatsView, String thirdStatsClick, String clickUrl) {
		cardLayout.setExtraInfo(thirdStatsView, thirdStatsClick, clickUrl);
	}

	public void setNeedStatistics(boolean needStatistics) {
		cardLayout.setIsNeedTongji(needStatistics);
	}

	/**
	 * The same card can be bound to another item, so each view's visibility is set on every path
	 * below.
	 */
	public void bind(LifeCard bean, int type, int position) {
		this.type = type;
		this.noticeBean = bean;
		//统计
		cardLayout.setAdInfo(bean.itemId, position, bean.isAnchor);
		cardLayout.setThirdStats(bean.thirdStatsView, bean.thirdStatsClick);
		// INVISIBLE keeps the close area's space, so the title row keeps its width whether or not
		// closing is allowed.
		deleteLayout.setVisibility(this.noticeBean.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
		titleView.setText(bean.title);
		if (bean.imageUrls != null && bean.imageUrls.size() > 0) {
			image.setVisibility(View.VISIBLE);
			image.loadImage(bean.imageUrls.get(0), -1);
		} else
			image.setVisibility(View.INVISIBLE);

		if (bean.notice != null) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(timeFormat.format(new Date(bean.notice.startTime)));
			timeView.setTextColor(AppConstants.themeColorPrimary);

			if (!TextUtils.isEmpty(bean.notice.addr)) {
				addrView.setVisibility(View.VISIBLE);
				Drawable drawable = activity.getResources().getDrawable(R.drawable.img_icon_dizhi);
				addrView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				addrView.setCompoundDrawablePadding(AppUtils.dpToPx(activity, 6.0F));
				addrView.setText(bean.notice.addr);
			} else if (!TextUtils.isEmpty(bean.notice.url)) {
				addrView.setVisibility(View.VISIBLE);
				Drawable drawable = activity.getResources().getDrawable(R.drawable.img_icon_lianjie);
				addrView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				addrView.setCompoundDrawablePadding(AppUtils.dpToPx(activity, 6.0F));
				addrView.setText(bean.notice.url);
			} else {
				addrView.setVisibility(View.INVISIBLE);
			}
		} else {
			timeView.setVisibility(View.GONE);
			addrView.setVisibility(View.INVISIBLE);
		}

		typeView.setVisibility(View.GONE);
		// subTitle takes precedence over the focus count, and the count shows only when it is
		// positive.
		if (!TextUtils.isEmpty(bean.subTitle)) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(bean.subTitle);
		} else if (bean.showNum > 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(String.format(activity.getString(R.string.str_tag_focus_num), AppUtils.formatCount(bean.showNum)));
		} else {
			countView.setVisibility(View.GONE);
		}

		// Custom colours set through setRemindStyle(..., false) stick across rebinds. Until then
		// the theme colours are applied without being stored.
		if (remindTextColor != -1 && remindStrokeColor != -1) {
			setRemindStyle(remindTextColor, remindStrokeColor, false);
		} else {
			setRemindStyle(AppConstants.themeColorPrimary, AppConstants.themeColorSecondary, true);
		}
		setAlreadyRemindStyle();
		refreshRemindButtons();
	}

	public View getCardView() {
		return cardView;
	}

	@Override
	public void onClick(View v) {
		if (v == cardLayout) {
			UmengStats.feedInfiniteEvent(activity, "read", "reminderClick");
			cardLayout.handleLifeClick(noticeBean);
        } else if (v == deleteLayout) {
            postClickEvent(noticeBean.itemId);
        } else if (v == remindButton) {
            UmengStats.feedInfiniteEvent(activity, "read", "addReminder");
            ADEventBean event = new ADEventBean("remind", System.currentTimeMillis(),noticeBean.itemId, 1, noticeBean.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext,event);
            // The focus request is sent before the local save, so the server is told even if the
            // insert below fails.
            syncFocus(1);
			// This branch and ReminderAnimListener.onAnimationEnd do the same save, schedule,
			// count and event steps; change them together.
			if (!animEnabled) {
				long ret = insertReminder();
				if (ret > 0) {
					noticeBean.cacheTime = ret;
					ReminderManager.getInstance(activity).scheduleReminder((int) ret, 5, 8, 8001);
					refreshRemindButtons();
					noticeBean.showNum++;
					if (noticeBean.showNum > 0) {
						countView.setVisibility(View.VISIBLE);
						countView.setText(String.format(activity.getString(R.string.str_tag_focus_num), AppUtils.formatCount(noticeBean.showNum)));
					} else {
						countView.setVisibility(View.GONE);
					}
					TimedEntry entry = new TimedEntry();
					entry.time = ret;
					entry.index = noticeBean.itemId;
					// Listeners receive the new event id as time. Removal posts -1 for the same
					// item.
					EventBus.getDefault().post(entry);
				} else {
					AppUtils.showToast(activity, "未保存成功，请重试");
				}
			} else {
				int x[] = new int[2];
				remindButton.getLocationOnScreen(x);
				// The fly target is near the bottom centre. For example, a 1080 px wide screen at
				// 3x density gives 540 - 30 = 510 px.
				float ex = AppConstants.screenWidth / 2.0F - AppUtils.dpToPx(activity, 10.0F);
				float ey = AppConstants.screenHeight - AppUtils.dpToPx(activity, 50.0F);
				playFlyAnimation(activity, x, ex, ey);
			}
		} else if (v == alreadyRemindButton) {
            UmengStats.feedInfiniteEvent(activity, "read", "removeReminder");
            ADEventBean event = new ADEventBean("remind_cancel", System.currentTimeMillis(),noticeBean.itemId, 1, noticeBean.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext,event);
            syncFocus(0);
			// cacheTime is reset and the buttons are switched even when the delete removed
			// nothing, so the card always returns to the remind state.
			int ret = deleteReminder();
			noticeBean.cacheTime = -1;
			refreshRemindButtons();
			if (ret > 0) {
				ReminderManager.getInstance(activity).scheduleReminder(-1, 7, 8, 8001);
				TimedEntry entry = new TimedEntry();
				entry.time = -1;
				entry.index = noticeBean.itemId;
				EventBus.getDefault().post(entry);
			}
			// Decremented on every removal regardless of the delete result. The counter hides at 0
			// or below.
			noticeBean.showNum--;
			if (noticeBean.showNum > 0) {
				countView.setVisibility(View.VISIBLE);
				countView.setText(String.format(activity.getString(R.string.str_tag_focus_num), AppUtils.formatCount(noticeBean.showNum)));
			} else {
				countView.setVisibility(View.GONE);
			}
		}
	}

	private ImageView createAnimIcon() {
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.ic_tixing_anim);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(AppConstants.themeColorSecondary);
		gd.setShape(GradientDrawable.OVAL);
		// setBackground exists only from API 16, and earlier devices need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
			imageView.setBackground(gd);
		else
			imageView.setBackgroundDrawable(gd);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	/**
	 * Full-window overlay on the decor view. Its click listener is this card but matches no branch
	 * in onClick, so it only swallows taps while the icon flies.
	 */
	private LinearLayout createMaskLayout(Activity context) {
		ViewGroup view = (ViewGroup) context.getWindow().getDecorView();
		LinearLayout frameLayout = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.setBackgroundColor(Color.parseColor("#44000000"));
		frameLayout.setOnClickListener(this);
		view.addView(frameLayout, params);
		return frameLayout;
	}

	public void playFlyAnimation(Activity context, int[] startXY, float endX, float endY) {
		// Created once per card and reused. The animation listener empties and hides it
		// afterwards.
		if (maskLayout == null)
			maskLayout = createMaskLayout(context);
		maskLayout.setVisibility(View.VISIBLE);
		ImageView imageView = createAnimIcon();
		maskLayout.addView(imageView);

		// Screen coordinates serve as translations because the overlay spans the whole decor view
		// from its top-left corner.
		int x = startXY[0];
		int y = startXY[1];

		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(imageView, "translationX", new float[] { (float) x, endX });
		translationXAnim.setInterpolator(new LinearInterpolator());
		ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(imageView, "translationY", new float[] { (float) y, endY });
		// Linear X with accelerating Y makes the icon fall along a curve rather than a straight
		// line.
		translationYAnim.setInterpolator(new AccelerateInterpolator());

		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", new float[] { 1f, 0.4f });
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", new float[] { 1f, 0.4f });
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", new float[] { 1f, 0.5f });
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(imageView, "rotation", new float[] { 360f, 0f });
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(translationXAnim, translationYAnim, scaleXAnim, scaleYAnim, alphaAnim, rotateAnim);
		animatorSet.setDuration(1000L);
		animatorSet.start();
		// The listener is attached after start() and still gets onAnimationEnd, because the 1000
		// ms run ends later.
		animatorSet.addListener(new ReminderAnimListener(this));
	}

	/**
	 * Returns the new calendar event id, or -1 when the item has no notice data. notice.advance
	 * and notice.cycle must be numeric strings, or parsing throws NumberFormatException.
	 */
	final long insertReminder() {
		if (noticeBean == null || noticeBean.notice == null)
			return -1;
		CalendarRecordBean calendarRecordBean = new CalendarRecordBean();
		DataRecordBean cDataBean = new DataRecordBean();
		CalendarDbManager mDbManager = CalendarDbManager.getInstance(activity);
		Calendar start = Calendar.getInstance();
		calendarRecordBean.lineType = 8;
		calendarRecordBean.note = "";
		calendarRecordBean.catId = -1;
		calendarRecordBean.subCatId = 8001;
		calendarRecordBean.title = noticeBean.notice.title;
		calendarRecordBean.isRing = 2;
		// advance is in seconds; the notify time below is startTime - advance * 1000.
		calendarRecordBean.advance = Long.parseLong(noticeBean.notice.advance);

		JSONObject dataobj = new JSONObject();
		try {
			dataobj.put("uuid", noticeBean.itemId);
			dataobj.put("url", noticeBean.notice.url);
		} catch (JSONException e1) {
		}
		calendarRecordBean.otherData = dataobj.toString();

		// 记录开始时间
		start.setTimeInMillis(noticeBean.notice.startTime);
		calendarRecordBean.startYear = start.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based while the record stores 1-based months. The -1 in the later
		// set() undoes this.
		calendarRecordBean.startMonth = start.get(Calendar.MONTH) + 1;
		calendarRecordBean.startDate = start.get(Calendar.DAY_OF_MONTH);
		calendarRecordBean.startHour = start.get(Calendar.HOUR_OF_DAY);
		calendarRecordBean.startMinute = start.get(Calendar.MINUTE);

		// 记录通知时间
		start.setTimeInMillis(noticeBean.notice.startTime);
		long rt = start.getTimeInMillis();
		// For example, an advance of 600 puts the notify fields 10 minutes before the start.
		start.setTimeInMillis(rt - calendarRecordBean.advance * 1000);
		calendarRecordBean.notifyYear = start.get(Calendar.YEAR);
		calendarRecordBean.notifyMonth = start.get(Calendar.MONTH) + 1;
		calendarRecordBean.notifyDate = start.get(Calendar.DAY_OF_MONTH);
		calendarRecordBean.notifyHour = start.get(Calendar.HOUR_OF_DAY);
		calendarRecordBean.notifyMinute = start.get(Calendar.MINUTE);

		calendarRecordBean.cycle = Integer.parseInt(noticeBean.notice.cycle);
		calendarRecordBean.cycleWeek = noticeBean.notice.cycleWeek;

		cDataBean.end_date = noticeBean.notice.endTime;
		cDataBean.is_allday = 0;
		cDataBean.medias = null;
		cDataBean.peoples = null;

		PlaceItem place = new PlaceItem();
		place.x = "";
		place.y = "";
		place.name = noticeBean.notice.addr;
		place.address = "";
		cDataBean.place = place;

		ReferItem refer = new ReferItem();
		refer.name = noticeBean.title;
		// The link falls back to the card's clickUrl when the notice has no url. picurl falls back
		// to the first image and stays unset if there is none.
		if (TextUtils.isEmpty(noticeBean.notice.url))
			refer.url = noticeBean.clickUrl;
		else
			refer.url = noticeBean.notice.url;
		refer.postid = "" + noticeBean.postId;
		if (!TextUtils.isEmpty(noticeBean.notice.picUrl))
			refer.picurl = noticeBean.notice.picUrl;
		else if (noticeBean.imageUrls != null && noticeBean.imageUrls.size() > 0)
			refer.picurl = noticeBean.imageUrls.get(0);
		cDataBean.refer = refer;

		calendarRecordBean.recordBean = cDataBean;
		if (cDataBean.stop_date != 0) {
			calendarRecordBean.recordBean.last_happen_date = EventFactory.calcLastHappenDate(calendarRecordBean);
        }
		cDataBean.advances = null;
		calendarRecordBean.data = calendarRecordBean.getRecordDataStr();
		calendarRecordBean.extraTime = System.currentTimeMillis();

		// set() does not clear seconds or milliseconds, so startMillis keeps those from the notify
		// time set above.
		start.set(calendarRecordBean.startYear, calendarRecordBean.startMonth - 1, calendarRecordBean.startDate, calendarRecordBean.startHour, calendarRecordBean.startMinute);

		calendarRecordBean.timeMillis = start.getTimeInMillis();
		calendarRecordBean.syncState = 0;
		calendarRecordBean.flag = 5;
		return mDbManager.insertCalendarEvent(calendarRecordBean);
	}

	private int deleteReminder() {
		CalendarDbManager calendarDbManager = CalendarDbManager.getInstance(activity);
		// Only reachable while cacheTime > 0, because the remove button is hidden otherwise. The
		// id is narrowed to int, so it must fit in an int.
		return calendarDbManager.deleteEvent((int) noticeBean.cacheTime);
	}

	private void syncFocus(int focus) {
		// The request runs on its own thread, and no result is reported back to the card.
		new FocusRequestThread(this, focus).start();
	}

	/**
	 * After this call, exactly one of the two buttons is visible.
	 */
	final void refreshRemindButtons() {
		if (noticeBean.cacheTime > 0) {
			remindButton.setVisibility(View.GONE);
			alreadyRemindButton.setVisibility(View.VISIBLE);
		} else {
			remindButton.setVisibility(View.VISIBLE);
			alreadyRemindButton.setVisibility(View.GONE);
		}
	}

	/**
	 * isDefault false stores the colours so bind() reapplies them; isDefault true paints without
	 * storing.
	 */
	public void setRemindStyle(int textColor, int strokeColor, boolean isDefault) {
		if (!isDefault) {
			remindTextColor = textColor;
			remindStrokeColor = strokeColor;
		}
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		// Stroke width is 1 pixel, not dp.
		gd.setStroke(1, strokeColor);
		remindButton.setTextColor(textColor);
		gd.setCornerRadius(AppUtils.dpToPx(activity, 2.0F));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
			remindButton.setBackground(gd);
		else
			remindButton.setBackgroundDrawable(gd);
	}

	private void setAlreadyRemindStyle() {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor("#f5f5f5"));
		gd.setStroke(1, Color.parseColor("#cccccc"));
		alreadyRemindButton.setTextColor(activity.getResources().getColor(R.color.gray4));
		gd.setCornerRadius(AppUtils.dpToPx(activity, 2.0F));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
			alreadyRemindButton.setBackground(gd);
		else
			alreadyRemindButton.setBackgroundDrawable(gd);
	}
}
