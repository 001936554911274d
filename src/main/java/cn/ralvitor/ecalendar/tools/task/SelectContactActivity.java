/*
 * Lets the user pick people from the phone's contacts and returns them as JSON. onCreate reads the
 * earlier picks into nameMap, wires the list, search box and chip row, then ContactLoader queries
 * the contacts and hands the cursor to ContactLoadThread. ContactHandler, on the main thread,
 * reacts to numbered messages by refiltering, redrawing the list or rebuilding the chips. The list
 * always shows filteredContacts, which ContactFilter rebuilds from the search text; taps toggle a
 * contact in selectedContacts, and the done button writes those back.
 */
package cn.ralvitor.ecalendar.tools.task;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.refactoring.bean.data.PeopleItem;
import cn.ralvitor.ecalendar2.R;

/**
 * Picks people from the phone's contacts. The "contacts" extra brings the people already chosen
 * (a JSON array of PeopleItem), and the result carries the chosen ones back the same way.
 */
public class SelectContactActivity extends EFragmentActivity implements View.OnClickListener {

	/** Every contact with a phone number, in the order the contacts app sorts them. */
	ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
	/** The contacts the search box lets through. */
	ArrayList<ContactInfo> filteredContacts = new ArrayList<ContactInfo>();
	/**
	 * Picked contacts in the order they were tapped; the chips and the result keep this order.
	 */
	ArrayList<ContactInfo> selectedContacts = new ArrayList<ContactInfo>();
	/** Names and phone numbers of the people chosen before. */
	HashMap<String, String> nameMap = new HashMap<String, String>();
	/**
	 * Created with the activity, so its messages run on the main thread.
	 */
	Handler handler = new ContactHandler();

	private Button backButton, doneButton;
	private EditText searchEdit;
	private ListView listView;
	private TextView tipText;
	private ContactAdapter adapter;
	private ContactSelection selection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_activity);
		setTheme((ViewGroup) findViewById(R.id.ll_select_contact_root));
		readChosenPeople(getIntent().getStringExtra("contacts"));

		backButton = (Button) findViewById(R.id.btn_select_contact_back);
		backButton.setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.btn_select_contact_done);
		doneButton.setOnClickListener(this);
		tipText = (TextView) findViewById(R.id.tv_select_contact_tip);
		listView = (ListView) findViewById(R.id.lv_select_contact_list);
		listView.setOnItemClickListener(new ContactClickListener());
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		// Must be built after setContentView, since its fields look views up when constructed.
		selection = new ContactSelection();
		searchEdit = (EditText) findViewById(R.id.et_select_contact_search);
		searchEdit.addTextChangedListener(new SearchWatcher());

		// Loading starts last, once the adapter, chip row and search box that the handler uses
		// exist.
		new ContactLoader().load();
	}

	// The people chosen before are keyed by both name and phone.
	private void readChosenPeople(String json) {
		// A missing or empty extra leaves nameMap empty.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				PeopleItem item = new PeopleItem();
				item.json2DataBean(array.getJSONObject(i).toString());
				// Both directions go in one map, so a lookup works with either a name or a phone;
				// a bad entry ends the loop, keeping those read before it.
				nameMap.put(item.name, item.phone);
				nameMap.put(item.phone, item.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		} else if (v == doneButton) {
			JSONArray array = new JSONArray();
			for (ContactInfo contact : selectedContacts) {
				PeopleItem item = new PeopleItem();
				item.name = contact.name;
				item.phone = contact.phone;
				// The contact id travels in the icon field.
				item.icon = contact.contactId;
				JSONObject json = item.getDataJSONObject();
				array.put(json);
			}
			Intent data = new Intent();
			data.putExtra("contacts", array.toString());
			// Only the done button sets RESULT_OK here; back closes without setting a result.
			setResult(RESULT_OK, data);
			close();
		}
	}

	/**
	 * 1 contacts loaded, 3 list changed, 6 no contacts, 7 chosen people changed.
	 */
	class ContactHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tipText.setVisibility(View.GONE);
				// Rebuilds the chips, then refilters with the current search text so
				// filteredContacts is rebuilt from the newly loaded list.
				selection.refresh();
				adapter.getFilter().filter(searchEdit.getText().toString());
				break;
			case 3:
				adapter.notifyDataSetChanged();
				break;
			case 6:
				tipText.setVisibility(View.VISIBLE);
				tipText.setText("没有联系人");
				break;
			case 7:
				selection.refresh();
				break;
			}
		}
	}

	/**
	 * Reads the contacts on a worker thread.
	 */
	class ContactLoader {
		final SelectContactActivity activity = SelectContactActivity.this;

		void load() {
			Cursor cursor = null;
			// The query runs on the calling thread, sorted by display name; only the cursor goes
			// to ContactLoadThread, which is started even when the query failed and cursor is
			// still null.
			try {
				cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
						null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			} catch (Exception e) {
				// No permission to read the contacts: nothing to list.
				e.printStackTrace();
			}
			new ContactLoadThread(this, cursor).start();
		}
	}

	/**
	 * The chosen people shown above the list; a tap on one takes it out.
	 */
	class ContactSelection {
		final SelectContactActivity activity = SelectContactActivity.this;
		private final View scrollView = findViewById(R.id.hsv_select_contact_selected);
		private final LinearLayout layout = (LinearLayout) findViewById(R.id.ll_select_contact_selected);

		/**
		 * Rebuilds every chip from selectedContacts on each call, with padding in pixels; the row
		 * is hidden while nothing is picked.
		 */
		void refresh() {
			layout.removeAllViews();
			for (ContactInfo contact : selectedContacts) {
				TextView chip = new TextView(activity);
				chip.setText(contact.name + " ×");
				chip.setPadding(16, 8, 16, 8);
				chip.setTextColor(0xFF222222);
				chip.setOnClickListener(new RemoveContactListener(this, contact));
				layout.addView(chip);
			}
			scrollView.setVisibility(selectedContacts.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	class ContactClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions index filteredContacts, the same list the adapter draws, so a tap hits the
			// contact shown even while a search is active.
			ContactInfo contact = filteredContacts.get(position);
			contact.selected = !contact.selected;
			if (contact.selected) {
				selectedContacts.add(contact);
			} else {
				selectedContacts.remove(contact);
			}
			// Both updates go through the handler: message 7 rebuilds the chips, then message 3
			// redraws the check boxes.
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(3);
		}
	}

	class SearchWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit refilters; Filter does the work off the main thread and drops older
			// pending requests.
			adapter.getFilter().filter(s.toString());
		}
	}

	static class ContactHolder {
		ImageView photo;
		TextView name, phone;
		CheckBox check;
	}

	class ContactAdapter extends BaseAdapter implements Filterable {
		final SelectContactActivity activity = SelectContactActivity.this;
		private Filter filter;

		@Override
		public int getCount() {
			return filteredContacts == null ? 0 : filteredContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.select_contact_item, parent, false);
				holder = new ContactHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.iv_select_contact_photo);
				holder.name = (TextView) convertView.findViewById(R.id.tv_select_contact_name);
				holder.phone = (TextView) convertView.findViewById(R.id.tv_select_contact_phone);
				holder.check = (CheckBox) convertView.findViewById(R.id.cb_select_contact);
				convertView.setTag(holder);
			} else {
				holder = (ContactHolder) convertView.getTag();
			}
			ContactInfo contact = filteredContacts.get(position);
			// Contacts without a photo fall back to a platform icon, so a recycled row never keeps
			// the previous contact's picture.
			if (contact.photo != null) {
				holder.photo.setImageBitmap(contact.photo);
			} else {
				holder.photo.setImageResource(android.R.drawable.ic_menu_myplaces);
			}
			holder.name.setText(contact.name);
			holder.phone.setText(contact.phone);
			holder.check.setChecked(contact.selected);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Created once and reused, so all searches share one Filter and a new search
			// supersedes a pending one.
			if (filter == null) {
				filter = new ContactFilter(this);
			}
			return filter;
		}
	}
}
