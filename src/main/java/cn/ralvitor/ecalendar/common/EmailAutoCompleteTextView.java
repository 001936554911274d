/*
 * In init, collects the mail domains of the saved and last-login accounts from SyncSettings. While
 * active, each edit builds a fresh ArrayAdapter of name@domain strings for the drop-down. A
 * threshold of 1 lets the list open after one typed character.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.ArrayList;

/**
 * The account field of the login screen. While the user types the name part of an e-mail address,
 * it offers the address completed with the mail domains of the accounts used on this device
 * before. init reads those domains; suggestions run between resume and pause.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
	private ArrayList<String> domains = new ArrayList<String>();
	/**
	 * Starts false, so nothing is suggested until resume; pause also closes any open drop-down.
	 */
	private boolean active = false;

	private final TextWatcher suggestWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (active) {
				updateSuggestions(s.toString());
			}
		}
	};

	public EmailAutoCompleteTextView(Context context) {
		super(context);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		domains.clear();
		SyncSettings settings = SyncSettings.getInstance(getContext());
		addDomainOf(settings.getSavedAccount());
		addDomainOf(settings.getLastLoginAccount());
		setThreshold(1);
		addTextChangedListener(suggestWatcher);
	}

	private void addDomainOf(String account) {
		if (!TextUtils.isEmpty(account) && account.contains("@")) {
			// The domain is everything after the first '@'; empty domains and repeats are skipped,
			// so the list holds at most two entries.
			String domain = account.substring(account.indexOf('@') + 1);
			if (domain.length() > 0 && !domains.contains(domain)) {
				domains.add(domain);
			}
		}
	}

	public void resume() {
		active = true;
	}

	public void pause() {
		active = false;
		dismissDropDown();
	}

	private void updateSuggestions(String text) {
		ArrayList<String> suggestions = new ArrayList<String>();
		if (text.length() > 0) {
			int at = text.indexOf('@');
			String name = at >= 0 ? text.substring(0, at) : text;
			String typedDomain = at >= 0 ? text.substring(at + 1) : "";
			for (String domain : domains) {
				if (name.length() > 0 && domain.startsWith(typedDomain)) {
					suggestions.add(name + "@" + domain);
				}
			}
		}
		// The adapter is replaced even when the list is empty, which clears the previous
		// suggestions.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
	}
}
