package cn.ralvitor.ecalendar.tools.invite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contacts page that loads contacts in pages, tracks the selection and opens an SMS invite to the
 * selected numbers.
 */
public class InviteContactView extends BaseView {
	/**
	 * Holds the same ContactInfo objects as allContacts, so an item's selected flag and its
	 * membership here must change together.
	 */
	ArrayList<ContactInfo> selectedContacts = new ArrayList();
	ArrayList<ContactInfo> allContacts =  new ArrayList();
	boolean hasMore = true;
	boolean loading;
	boolean atBottom;
	boolean allSelected;
	/**
	 * One-based page number. Page 1 makes the loaded page replace allContacts instead of
	 * appending to it.
	 */
	int pageNo = 1;
	int firstVisibleIndex;
	int visibleEndIndex;
	private ListView contactListView;
	InviteContactAdapter contactAdapter;
	private ImageView selectAllIcon;
	private TextView selectAllText;
	private TextView peopleNumView;
	private TextView moneyView;
	private TextView shareButton;
	ContactMessageHandler handler;
	private StringBuilder phoneBuilder = new StringBuilder();
	private String sentSmsAction = "SENT_SMS_ACTION";
	private String deliveredSmsAction = "DELIVERED_SMS_ACTION";
	LinearLayout moreControlLayout;
	private View footerView;
	
	LoadCallback contactLoadCallback = new ContactLoadCallback(this);
	LoadCallback registerStateCallback = new RegisterStateCallback(this);
	
	public InviteContactView(Activity activity) {
		super(activity);
		loadContacts();
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_contacts_invite;
	}
	
	/**
	 * The handler is bound to the thread running this method, and the load callbacks post their
	 * view updates to it.
	 */
	public void loadContacts(){
		handler = new ContactMessageHandler();
		initViews();
		if(allContacts == null){
			allContacts =  new ArrayList();
		}
		contactAdapter = new InviteContactAdapter(activity, allContacts);
		contactListView.setAdapter(contactAdapter);
		// Set before the query so the scroll listener cannot request another page meanwhile.
		loading = true;
		pageNo = 1;
		InviteManager.getInstance().queryContacts(contactLoadCallback, pageNo);
	}

	private void initViews() {
		LinearLayout bottomArea = (LinearLayout) contentView
				.findViewById(R.id.ll_bottom_area);
		bottomArea.setOnClickListener(this);
		contactListView = (ListView) contentView.findViewById(R.id.listView_contacts);
		contactListView.setVerticalFadingEdgeEnabled(false);
		contactListView.setFastScrollEnabled(false);

		selectAllIcon = (ImageView) contentView.findViewById(R.id.iv_all_select);
		selectAllText = (TextView) contentView.findViewById(R.id.tv_all_select);
		peopleNumView = (TextView) contentView.findViewById(R.id.tv_xuan_people_num);
		moneyView = (TextView) contentView.findViewById(R.id.tv_zhuan_money);
		shareButton = (TextView) contentView.findViewById(R.id.tv_share);
		shareButton.setOnClickListener(this);
		selectAllIcon.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
		
		// Two footers follow the contacts: the show-more row, which the callbacks hide when no
		// page follows, and a blank 55dp spacer. Footer positions lie past the end of allContacts.
		footerView = activity.getLayoutInflater().inflate(R.layout.item_contact_invite_more, null);
		footerView.setOnClickListener(this);
		moreControlLayout = (LinearLayout) footerView.findViewById(R.id.ll_control_visiable);
		TextView tv = (TextView) footerView.findViewById(R.id.tv_show_more);
		tv.setTextColor(AppConstants.themeColorPrimary);
		contactListView.addFooterView(footerView);
		LinearLayout footViewBelow = new LinearLayout(ApplicationManager.appContext);
		TextView tvLayoutHeight = new TextView(activity);
		tvLayoutHeight.setHeight(AppUtils.dipToPx(ApplicationManager.appContext, 55f));
		footViewBelow.addView(tvLayoutHeight);
		footViewBelow.setOnClickListener(this);
		contactListView.addFooterView(footViewBelow);
		
		contactListView.setOnItemClickListener(new ContactItemClickListener(this));
		contactListView.setOnScrollListener(new ContactScrollListener(this));
	}

	@Override
	public void onClick(View view) {
		// Toggles select-all. selectedContacts is cleared first in both branches, so it never
		// holds duplicates. Afterwards it holds either nothing or every loaded contact.
		if (view == selectAllIcon || view == selectAllText) {
			selectedContacts.clear();
			if (allSelected) {
				for (Iterator iterator = allContacts.iterator(); iterator
						.hasNext();) {
					ContactInfo contact = (ContactInfo) iterator
							.next();
					contact.selected = false;
				}
			} else {
				for (Iterator iterator = allContacts.iterator(); iterator
						.hasNext();) {
					ContactInfo contact = (ContactInfo) iterator
							.next();
					contact.selected = true;
				}
				selectedContacts.addAll(allContacts);
			}
			contactAdapter.setData(allContacts);
			allSelected = (!allSelected);
			updateSelectionState();
		} else if (view == shareButton) {
			if (selectedContacts.size() == 0) {
				AppUtils.showToast(ApplicationManager.appContext,
						R.string.please_select_contact);
			} else {

				// Numbers are joined with commas, e.g. three contacts give "a,b,c". Removing the
				// trailing comma needs the non-empty selection checked above.
				phoneBuilder.setLength(0);
				for (ContactInfo contact : selectedContacts) {
					phoneBuilder.append(contact.phone + ",");
				}
				phoneBuilder.deleteCharAt(phoneBuilder.length() - 1);
				ECalendarPrefs prefs = ECalendarPrefs.getInstance(ApplicationManager.appContext);
				sendSms(phoneBuilder.toString().trim(), prefs.getUserInviteShareTitle() + prefs.getUserInviteLink());
			}
		}
	}

	/**
	 * Opens the SMS app with the recipients in an smsto URI and the text in sms_body. The user
	 * sends the message there.
	 */
	public void sendSms(String mobile, String content) {
		Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + mobile));
		intent.putExtra("sms_body", content);
		activity.startActivity(intent);
	}

	/**
	 * Both counters show the number of selected contacts.
	 */
	final void updateSelectionState() {
		if (allSelected) {
			selectAllIcon
					.setImageResource(R.drawable.invite_contact_allselect_true);
		} else {
			selectAllIcon
					.setImageResource(R.drawable.invite_contact_select_false);
		}
		peopleNumView.setText(selectedContacts.size() + "");
		moneyView.setText(selectedContacts.size() + "");
	}

	/**
	 * Called from InviteActivity.onDestroy. Photos are recycled and nulled so nothing draws them
	 * afterwards.
	 */
	public void release() {
		if (allContacts != null && allContacts.size() > 0) {
			for (ContactInfo contact : allContacts) {
				if (contact.photo != null) {
					contact.photo.recycle();
					contact.photo = null;
				}
			}
		}
		if (contactAdapter != null) {
			contactAdapter.recycleBitmaps();
		}
	}
	
	/**
	 * Messages are ignored; the handler is used only to post runnables.
	 */
	class ContactMessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
		}
	}
}
