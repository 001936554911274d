package cn.ralvitor.ecalendar.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.TextHelper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ContactEventLoader;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarImportBirthdayView extends RelativeLayout{
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> phones = new ArrayList<String>();
	ArrayList<BirthdayItem> contactItems = new ArrayList<BirthdayItem>();
	ArrayList<BirthdayItem> filteredItems = new ArrayList<BirthdayItem>();
	
	ListView contactList;
	LinearLayout bottomLayout;
	
	Button importButton;
	private LinearLayout selectedLayout;
	LinearLayout noDataLayout;
	private View rootLayout;
	LoadingView loadingView;
	ImageView selectAllIcon;
	TextView allNormalText;
	CnNongLiManager lunarManager;
	boolean hasContacts = false;
	boolean hasBirthdays = false;
	public boolean allSelected = true;
	public boolean importing = false;
	Context context;
	NetworkUtils birthdayDataManager;
	HashMap<String, ContactInfo> birthdayCache = new HashMap<String, ContactInfo>();
	ContactAdapter adapter;
	private Button saveButton;
	private final int handlerId = 1002;
	
	HashMap<String, BirthdayItem> contactMap = new HashMap<String, BirthdayItem>();
	
	int sortIndex = 0;
	int pageIndex = 0;
	boolean firstLoad = true;
	ConfirmDialog confirmDialog = null;
	/**
	 * The second bound is 86400, the number of seconds in one day.
	 */
	long[] dayRange = {0L, 86400L};
	boolean contactsLoaded = false;
	/** Set when a birthday without a year was found; those cannot be switched to the lunar calendar. */
	boolean busy = false;
	public CalendarImportBirthdayView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	public CalendarImportBirthdayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Only this constructor creates the query handler and cache manager and builds the views. The
	 * two attribute constructors leave them unset.
	 */
	public CalendarImportBirthdayView(Context context, boolean fromImport) {
		super(context);
		this.context = context;
		this.fromImport = fromImport;
		queryHandler = new ContactQueryHandler(this.context.getContentResolver());
		cacheManager = ContactEventLoader.getInstance( context );
		initViews();
	}
	
	private void initViews(){
		lunarManager = new CnNongLiManager();
		// The layout is inflated without a parent, so the layout params of the XML root are
		// dropped. The addView call below supplies MATCH_PARENT in both directions.
		rootLayout = LayoutInflater.from(context).inflate(R.layout.view_calendarimportbirthday, null);
		loadingView = (LoadingView)rootLayout.findViewById(R.id.progressBar);
		// Setting a click listener makes the loading view clickable, so taps on it are consumed
		// and do not reach the views below.
		loadingView.setOnClickListener(new NoOpClickListener(this));
		
		noDataLayout = (LinearLayout)rootLayout.findViewById(R.id.ll_nodata);
		noDataLayout.setOnClickListener(new ContactsClickListener(this));
		noDataLayout.setVisibility(View.GONE);
		
		bottomLayout = (LinearLayout)rootLayout.findViewById(R.id.ll_bottom);
		allNormalText = (TextView)rootLayout.findViewById(R.id.textView_allNormal);
		allNormalText.setOnClickListener(new LunarToggleClickListener(this));
		
		saveButton = (Button)rootLayout.findViewById(R.id.button_save);
		saveButton.setOnClickListener(new ConfirmClickListener(this));

		selectedLayout = (LinearLayout)rootLayout.findViewById(R.id.linearLayout_selected);
		selectedLayout.setOnClickListener(new CheckAllClickListener(this));
		
		contactList = (ListView)rootLayout.findViewById(R.id.gridView1);
		selectAllIcon = (ImageView)rootLayout.findViewById(R.id.imageView_isSelected_all);
		contactList.setOnItemClickListener(new ItemCheckListener(this));
		
		addView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// The birthday import starts first, on its own thread. The phone contact query runs only
		// when AppUtils.canLoadContacts allows it and the API level is at least 5, where
		// ContactsContract exists.
		getContacts_birthday();
		if(AppUtils.canLoadContacts(context))
		{
			if(android.os.Build.VERSION.SDK_INT>=5)
			{
				getContacts();
			}
		}
	}
	
	Handler handler = new BirthdayHandler(this);

	ArrayList<BirthdayItem> selectedList = new ArrayList<BirthdayItem>();
	boolean fromImport;
	private ContactQueryHandler queryHandler;
	ContactEventLoader cacheManager;
	
	// 列表为空或没有任何一项被选中时返回true
	public boolean isAllSelected(){
		if(contactItems != null && contactItems.size() > 0){
			boolean noneSelected = false;
			for(BirthdayItem item : contactItems){
				if(!item.selected){
					noneSelected = true;
					continue;
				}
				return false;
			}
			return noneSelected;
		}
		return true;
	}

	final void getContacts_birthday(){
		// Each call gets a fresh single-thread executor, so repeated calls can run at the same
		// time.
		ExecutorService executors = Executors.newSingleThreadExecutor();
		executors.execute(new ContactBirthdayImporter(this));
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	final void getContacts(){
		handler.sendEmptyMessage(10);
		Uri uri = Uri.parse(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
		String[] projection = { 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID
		};
		
		// The query uses token 0 with no selection or sort order. Rows arrive in
		// ContactQueryHandler.onQueryComplete.
		queryHandler.startQuery(0, null, uri, projection, null, null, null);
	}
	
	public void setImportButton(Button importButton) {
		this.importButton = importButton;
	}
	
	void startImport(String contactNumbers){
		ExecutorService executors = Executors.newSingleThreadExecutor();
		executors.execute(new PhoneBirthdayFetcher(this, contactNumbers));
	}
	
	public class ContactComparator implements Comparator {  
		
		public int compare(Object o1, Object o2) {  
			return compareContacts((BirthdayItem)o1,(BirthdayItem)o2);    
		}  
		public int compareContacts(BirthdayItem item1,BirthdayItem item2) {  
			String key1 = TextHelper.lookupString(item1.contactName);  
			String key2 = TextHelper.lookupString(item2.contactName);  
			// Lookup key "@" sorts before every other key and "#" sorts after every other key. The
			// left side is checked first, so "@" against "#" gives -1. All other keys compare as
			// plain strings.
			if(key1.equals(key2))
			{
				return 0;
			}
			if(key1.equals("@")||key2.equals("#"))  
			{  
				return -1;  
			}  
			else if(key1.equals("#")||key2.equals("@"))  
			{  
				return 1;  
			}  
			else  
			{  
				return  key1.compareTo(key2);  
			}  
		} 
	}
	/**
	 * An empty list counts as all selected and shows the checked icon.
	 */
	final void updateSelectAllIcon(){
		boolean allSelected = true;
		for(BirthdayItem c : contactItems){
			if(!c.selected){
				allSelected = false;
				break;
			}
		}
		selectAllIcon.setImageResource(allSelected?R.drawable.check_box_sel:R.drawable.check_box_bg);
		this.allSelected = allSelected;
	}
	
	class ContactQueryHandler extends AsyncQueryHandler{
		final CalendarImportBirthdayView view = CalendarImportBirthdayView.this;

		public ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, final Cursor c) {
			// The cursor is processed on a new single-thread executor, so loading does not run on
			// the thread that receives the query callback.
			Executors.newSingleThreadExecutor().execute(new PhoneContactsLoader(this, c));
		}
		
	}
	
	class ContactAdapter extends BaseAdapter{
		final CalendarImportBirthdayView view = CalendarImportBirthdayView.this;
		LayoutInflater inflater;
		ArrayList<BirthdayItem> contacts;
		final void setContacts(ArrayList<BirthdayItem> list){
			// The list is sorted in place and kept by reference, so the caller's list and the
			// adapter's rows are the same object. Locking on it keeps the sort from overlapping
			// other code synchronized on that list.
			synchronized(list){
				contacts = list;
				sortList(contacts);
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public int getCount() {
			return contacts==null?0:contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.ECLAIR)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(context);
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_calendarimportbirthday, null);
				holder = new ViewHolder();
				holder.iconView = (ImageView)convertView.findViewById(R.id.imageView_contact_icon);
				holder.logoView = (ImageView)convertView.findViewById(R.id.imageView_contact_icon_logo);
				holder.nameView = (TextView)convertView.findViewById(R.id.textView_contact_name);
				holder.phoneView = (TextView)convertView.findViewById(R.id.textView_contact_phone);
				holder.selectedView = (ImageView)convertView.findViewById(R.id.imageView_isSelected);
				holder.labelView = (TextView)convertView.findViewById(R.id.textView3);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			try{
				// A position beyond the current list size returns the recycled row unchanged. Any
				// exception while binding is logged and the row is still returned.
				if(position < contacts.size()){
					BirthdayItem item = contacts.get(position);
					ContactInfo info = null;
					if(item.cached){
						holder.logoView.setVisibility(View.VISIBLE);
						// Cached rows take their display data from birthdayCache, keyed by phone
						// number. Other rows build a ContactInfo from the item itself.
						info = birthdayCache.get(item.phoneNumber);
					}else{
						holder.logoView.setVisibility(View.INVISIBLE);
						info = new ContactInfo();
						info.name = item.contactName;
						info.icon = item.name;
					}
					
					String dateStr = "";
					// With calendarType 1 the date is shown as 年/月/日 text. The fields are used as
					// stored when isNormal is 1 and go through nongliToGongli otherwise. A year of
					// 0 is left out, so 0, 3, 15 shows as 3月15日.
					if(item.calendarType == 1){
						if(item.isNormal == 1){
							dateStr = (item.year==0?"":(item.year+"年")) + item.month + "月" + item.day + "日";
						}else{
							long[] date = lunarManager.nongliToGongli(item.year, item.month, item.day, false);
							dateStr = (date[0]==0?"":(date[0]+"年")) + date[1] + "月" + date[2] + "日";
						}
					}else{
						// Any other calendarType goes through formatLunarDate. The fields are used
						// directly when isNormal is 0 and go through calGongliToNongli otherwise.
						if(item.isNormal == 0){
							dateStr = AppUtils.formatLunarDate(item.year, item.month, item.day, context); 
						}else{
							long[] date = lunarManager.calGongliToNongli(item.year, item.month, item.day);
							dateStr = AppUtils.formatLunarDate((int)date[0], (int)date[1], (int)date[2], context);
						}
					}
					
					holder.phoneView.setText(dateStr);
					holder.nameView.setText(info.name);
					holder.selectedView.setImageResource(item.selected?R.drawable.check_box_sel:R.drawable.check_box_bg);
					// Listeners are recreated on every bind, so a recycled row acts on the item it
					// currently shows.
					holder.selectedView.setOnClickListener(new BirthdayCheckClickListener(this, item));
					holder.iconView.setImageResource(R.drawable.person_default);
					if(item.calendarType == 1)
					{
						holder.labelView.setBackgroundResource( R.drawable.btn_gl_on );
					}
					else
					{
						holder.labelView.setBackgroundResource( R.drawable.btn_nl_off );
					}
					holder.labelView.setOnClickListener(new BirthdayLunarClickListener(this, item));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView iconView;
			public ImageView logoView;
			TextView nameView;
			public TextView phoneView;
			public ImageView selectedView;
			public TextView labelView;
		}
	}
	
	class BirthdayItem{
		public String name;
		String phoneNumber;
		public int isNormal;
		String birthday;
		public int sex;
		public int year;
		public int month;
		public int day;
		public int calendarType;
		boolean cached = true;
		boolean selected = true;
		public String contactName = "";
		public void parseFromJson(JSONObject jsonObject) throws JSONException{
			// Missing keys default to an empty birthday and phone, isNormal 1 and sex 1.
			birthday = jsonObject.has("birthday") ? jsonObject.getString("birthday"):"";
			phoneNumber = jsonObject.has("phone_number") ? jsonObject.getString("phone_number"):"";
			isNormal = jsonObject.has("is_normal") ? jsonObject.getInt("is_normal"):1;
			sex = jsonObject.has("sex") ? jsonObject.getInt("sex") : 1;
			try{
				// The birthday is read as yyyyMMdd, so "19900315" gives 1990, 3, 15. On a short or
				// non-numeric string the error is logged and parsing stops at the first bad field,
				// keeping the fields parsed before it.
				year = Integer.parseInt(birthday.substring(0, 4));
				month = Integer.parseInt(birthday.substring(4, 6));
				day = Integer.parseInt(birthday.substring(6, 8));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public boolean equals(Object o) {
			if(this == o){
				return true;
			}
			if(!(o instanceof BirthdayItem)){
				return false;
			}
			BirthdayItem i = (BirthdayItem)o;
			// Items are equal when their phone numbers are equal. The other item's phoneNumber
			// must not be null.
			return i.phoneNumber.equals(this.phoneNumber);
		}
		@Override
		public int hashCode() {
			return this.phoneNumber.hashCode() * this.day;
		}
		@Override
		public String toString() {
			return super.toString();
		}
	}

	public void onImportClick() {
		// With fromImport set, a click starts an import only while importing is false. Otherwise
		// every click starts one.
		if(fromImport){
			if(!importing){
				try {
					startImportTask();
				} catch (ConcurrentModificationException e) {
					if(!fromImport){
						AppUtils.showToast(this.context, "导入失败！");
						((Activity)this.context).finish();
					}
				}
			}
		}else{
			try {
				startImportTask();
			} catch (ConcurrentModificationException e) {
				if(!fromImport){
					AppUtils.showToast(this.context, "导入失败！");
					((Activity)this.context).finish();
				}
			}
		}
	}
	
	private void startImportTask() throws ConcurrentModificationException {
		// All of contactItems is copied, not only the selected items. Because addAll walks
		// contactItems, a concurrent change from a loader thread can reach onImportClick as
		// ConcurrentModificationException.
		selectedList.clear();
		selectedList.addAll(contactItems);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new ImportBirthdayRunnable(this));
	}
	
	public void sortList(ArrayList<BirthdayItem> list) { 
		// A null or empty list is left untouched.
		if(list!=null && list.size()>0){
			Collections.sort(list, new ContactComparator());
		}
	}
}
