package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.BirthdayItem;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ContactEventLoader;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.settings.ImportBirthdayActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Lists up to five contact birthdays, each with an add or remove reminder toggle. Shows a
 * permission prompt when contact events cannot be loaded.
 */
public class ContactBirthdayCard extends BaseCard implements View.OnClickListener {

	private View rootView;
	private ETADLayout adLayout;

	private LinearLayout setPermissionLayout;
	private LinearLayout noPermissionLayout;
	private LinearLayout contactsLayout;
	private LinearLayout contactListLayout;
	private LinearLayout createLayout;
	private TextView moreText;

	private Calendar calendar;
	private int year, month, day;
	private String position;
	private ContactEventLoader contactManager;
	private boolean hasPermission;
	private ArrayList<BirthdayItem> contacts = new ArrayList<BirthdayItem>();
	long[] reminderOffsets = new long[] { 0L, 86400L };
	private Executor executor;

	/**
	 * Contacts and the permission result are read only once, here. Granting permission later does
	 * not change this card. The handler uses the main looper so that results from the executor
	 * reach the views on the UI thread.
	 */
	public ContactBirthdayCard(Activity activity) {
		super(activity);
		handler = new ContactHandler(this, Looper.getMainLooper());
		lunarManager = new CnNongLiManager();
		executor = Executors.newCachedThreadPool();
		contactManager = ContactEventLoader.getInstance(activity);
		hasPermission = contactManager.loadContactEvents();
		if (hasPermission) {
			contacts = contactManager.getContactEvents();
		}
	}

	@Override
	protected View createContentView() {
		rootView = inflater.inflate(R.layout.view_timeline_contact_card, null);
		initViews();
		return rootView;
	}

	/**
	 * These must match the case values 2 and 3 in ContactHandler.
	 */
	private final int msgFollowSuccess = 2;
	private final int msgFollowFailed = 3;
	Handler handler;
	CnNongLiManager lunarManager;

	/**
	 * The date is captured once, when the views are created. The position string keeps this date
	 * and does not roll over at midnight.
	 */
	private void initViews() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		adLayout = (ETADLayout) rootView.findViewById(R.id.layout);
		noPermissionLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_permission);
		setPermissionLayout = (LinearLayout) rootView.findViewById(R.id.ll_set_permission);
		setPermissionLayout.setOnClickListener(this);
		contactsLayout = (LinearLayout) rootView.findViewById(R.id.ll_contacts);
		contactListLayout = (LinearLayout) rootView.findViewById(R.id.ll_contact_list);
		createLayout = (LinearLayout) rootView.findViewById(R.id.ll_create);
		moreText = (TextView) rootView.findViewById(R.id.tv_more);
		AppUtils.applyCardBackground(createLayout, 3, parseColorWithAlpha(153, "#e08bd2"),
				parseColorWithAlpha(153, "#e08bd2"), activity.getResources().getColor(R.color.white), activity
						.getResources().getColor(R.color.black_10), AppUtils.dpToPx(activity, 14));
		moreText.setTextColor(Color.parseColor("#e08bd2"));
		createLayout.setOnClickListener(this);
	}

	public void bindData(int position) {
		// Format is "-1." + year + MM + DD + "." + position, with month and day zero-padded.
		this.position = "-1." + year + AppUtils.twoDigits(month) + AppUtils.twoDigits(day) + "." + position;
		adLayout.setAdInfo(-10002, 1, 0);
		adLayout.setCardInfo(-2, this.position);
		if (hasPermission) {
			showContacts();
		} else {
			showNoPermission();
		}
	}

	public void showNoPermission() {
		contactsLayout.setVisibility(View.GONE);
		noPermissionLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_create:
			StatisticsUtils.recordEvent("get_more", -2, 1, 0, position, "");
			Intent intent = new Intent(activity, ImportBirthdayActivity.class);
			intent.putExtra("isFromHome", true);
			intent.putExtra("md", 1);
			intent.putExtra("c_id", -2);
			intent.putExtra("pos", position);
			activity.startActivity(intent);
			break;
		case R.id.ll_set_permission:
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// On SDK 9 and later this opens the system app-details screen for this package. Older
			// versions use the InstalledAppDetails activity with the package passed as an extra.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
			}
			activity.startActivity(intent);
			break;
		}

	}

	final void showContacts() {
		// A null or empty list hides the whole card.
		if (contacts == null || contacts.size() == 0) {
			setOuterVisibility(View.GONE);
		} else {
			setOuterVisibility(View.VISIBLE);
			// Rebuilt from scratch on every call, so a handler refresh shows the updated noticeId
			// values.
			contactListLayout.removeAllViews();
			TextView divider = new TextView(activity);
			divider.setHeight(1);
			divider.setBackgroundColor(activity.getResources().getColor(R.color.black_10));
			contactListLayout.addView(divider);
			// Shows at most 5 rows. A divider goes above the first row and after each row, so n
			// rows get n + 1 dividers.
			for (int i = 0; i < contacts.size() && i < 5; i++) {
				BirthdayItem item = contacts.get(i);
				View view = LayoutInflater.from(activity).inflate(R.layout.item_contact_card, null);
				TextView nameText = (TextView) view.findViewById(R.id.tv_name);
				TextView birthdayText = (TextView) view.findViewById(R.id.tv_birthday);
				LinearLayout rightLayout = (LinearLayout) view.findViewById(R.id.ll_notice);
				TextView addText = (TextView) view.findViewById(R.id.tv_add_notice);
				TextView haveAddedText = (TextView) view.findViewById(R.id.tv_have_add);
				nameText.setText(item.name);
				StringBuilder builder = new StringBuilder();
				// calendarType 1 prints numeric month and day. Other types index the lunar name
				// tables with month - 1 and day - 1, so both must be 1-based. A year of 0 is left
				// out.
				if (item.calendarType == 1) {
					if (item.year != 0) {
						builder.append(item.year).append(activity.getString(R.string.str_year));
					}
					builder.append(item.month).append(activity.getString(R.string.str_month));
					builder.append(item.day).append(activity.getString(R.string.str_day));
				} else {
					if (item.year != 0) {
						builder.append(item.year).append(activity.getString(R.string.str_year));
					}
					builder.append(CnNongLiManager.lunarMonth[item.month - 1]);
					builder.append(CnNongLiManager.lunarDate[item.day - 1]);
				}

				// Marks where the date text ends. The colour span covers only the "today" or
				// days-left suffix after it.
				int length = builder.toString().length();

				builder.append("  ");
				if (item.daysLeft == 0) {
					builder.append(activity.getString(R.string.today));
				} else {
					builder.append(item.daysLeft).append(activity.getString(R.string.tianhou));
				}
				SpannableString str = new SpannableString(builder);
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#5cc6ff")), length, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				birthdayText.setText(str);

				if (item.noticeId > 0) {
					addText.setVisibility(View.GONE);
					haveAddedText.setVisibility(View.VISIBLE);
				} else {
					addText.setVisibility(View.VISIBLE);
					haveAddedText.setVisibility(View.GONE);
				}
				rightLayout.setOnClickListener(new ContactClickListener(this, item));
				contactListLayout.addView(view);

				divider = new TextView(activity);
				divider.setHeight(1);
				divider.setBackgroundColor(activity.getResources().getColor(R.color.black_10));
				contactListLayout.addView(divider);
			}
		}
	}

	/**
	 * Add and remove run on the card's executor, off the UI thread.
	 */
	void addBirthdayNotice(BirthdayItem item) {
		executor.execute(new SaveFestivalTask(this, item));
	}

	void removeBirthdayNotice(BirthdayItem item) {
		executor.execute(new DeleteFestivalTask(this, item));
	}

	/** 同 bindData */
	public void setData(int position) {
		bindData(position);
	}
}
