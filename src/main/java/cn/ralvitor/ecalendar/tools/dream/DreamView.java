package cn.ralvitor.ecalendar.tools.dream;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralvitor.ecalendar.bean.TypeIcon;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Dream page: a category grid and a search list share one area. Typing swaps the grid for results;
 * back or quit swaps it back.
 */
public class DreamView {
	ListView searchList;
	private GridView categoryGrid;
	Button quitButton;
	EditText searchInput;
	private View rootView;
	LinearLayout searchLayout, categoryLayout;
	Activity activity;

	ArrayList<Integer> categoryIds = new ArrayList<>();
	ArrayList<String> categoryNames = new ArrayList<>();
	private ArrayList<TypeIcon> categoryItems = new ArrayList<>();
	/**
	 * True while querySearchResults runs on a worker thread; SearchHandler postpones new keywords
	 * until it is false.
	 */
	boolean searching = false;
	ArrayList<String> searchResults = new ArrayList<>();
	AdapterView.OnItemClickListener categoryClickListener = new CategoryClickListener(this);

	Handler searchHandler = new SearchHandler(this);
	String searchKeyword;

	public DreamView(Activity act) {
		activity = act;
		LayoutInflater inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(R.layout.view_dream, null);
		quitButton = (Button) rootView.findViewById(R.id.btn_dream_search_quit);
		quitButton.setOnClickListener(createQuitListener());
		searchInput = (EditText) rootView.findViewById(R.id.editText_dream_search);
		searchInput.addTextChangedListener(new SearchTextWatcher());

		categoryGrid = (GridView) rootView.findViewById(R.id.gv_main);
		categoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_dream_fenlei);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_dream_search);
		categoryLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		quitButton.setVisibility(View.GONE);

		searchList = (ListView) rootView.findViewById(R.id.lv_dream_search_list);
		searchList.setOnScrollListener(new SearchScrollListener(this));

		// categoryItems is filled here and handed to the grid adapter as the same list.
		loadCategories();
		categoryGrid.setOnItemClickListener(categoryClickListener);
		categoryGrid.setAdapter(new CategoryItemAdapter(activity, categoryItems));
	}

	public View getView() {
		return rootView;
	}

	private View.OnClickListener createQuitListener() {
		return new QuitClickListener(this);
	}

	/**
	 * Column 0 is the id and column 2 the name. Ids and names are added in the same order so
	 * CategoryClickListener can index both by position. An empty cursor leaves both lists empty.
	 */
	public void loadCategories() {
		categoryIds.clear();
		categoryNames.clear();

		Cursor c = AlmanacDatabase.getInstance(activity).queryRootDreams();

		if (c != null && c.moveToFirst()) {
			do {
				categoryIds.add(c.getInt(0));
				categoryNames.add(c.getString(2));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		// Icons follow row position, not id. The first nine rows each get their own image, and any
		// later row reuses the life image; for example, index 9 shows img_dream_life.
		for (int i = 0; i < categoryNames.size(); i++) {
			if (i == 0) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_people, categoryNames.get(i)));
			} else if (i == 1) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_love, categoryNames.get(i)));
			} else if (i == 2) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_life, categoryNames.get(i)));
			} else if (i == 3) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_wuping, categoryNames.get(i)));
			} else if (i == 4) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_body, categoryNames.get(i)));
			} else if (i == 5) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_dongzhiwu, categoryNames.get(i)));
			} else if (i == 6) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_ghost, categoryNames.get(i)));
			} else if (i == 7) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_jianzhu, categoryNames.get(i)));
			} else if (i == 8) {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_ziran, categoryNames.get(i)));
			} else {
				categoryItems.add(new TypeIcon(R.drawable.img_dream_life, categoryNames.get(i)));
			}
		}
	}

	/**
	 * The query runs off the main thread, and its new result list comes back as searchHandler
	 * message 2.
	 */
	final void startSearch() {
		new Thread(new SearchRunnable(this)).start();
	}

	/**
	 * searching is set for the length of the query so SearchHandler waits. searchKeyword already
	 * carries the % signs added by SearchHandler.
	 */
	public synchronized void querySearchResults() {
		ArrayList<String> results = new ArrayList<>();
		searching = true;
		Cursor c = AlmanacDatabase.getInstance(activity).queryDreamsByName(searchKeyword);
		if (c != null && c.moveToFirst()) {
			do {
				String name = c.getString(2);
				// stored text holds literal "\n"; turn it into real line breaks with a star bullet
				name = name.replace("\\n", "\n★");
				results.add(name);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		searching = false;
		searchHandler.obtainMessage(2, results).sendToTarget();
	}

	/**
	 * On back key down, search mode is left if the quit button is showing; otherwise the activity
	 * finishes. Returns true only for back key down.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		boolean result = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (quitButton.getVisibility() == View.VISIBLE) {
				searchLayout.setVisibility(View.GONE);
				categoryLayout.setVisibility(View.VISIBLE);
				quitButton.setVisibility(View.GONE);
				searchInput.setText("");
				AppUtils.hideSoftInput(searchInput);
			} else {
				activity.finish();
			}
			result = true;
		}

		return result;
	}

	/**
	 * Debounce: each non-empty edit cancels the pending message 1 and schedules a new one 500 ms
	 * ahead, so a search starts only after typing pauses. Empty text drops the pending search and
	 * restores the grid at once.
	 */
	class SearchTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				searchHandler.removeMessages(1);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = s;
				searchHandler.sendMessageDelayed(msg, 500L);
				quitButton.setVisibility(View.VISIBLE);
			} else {
				searchHandler.removeMessages(1);
				searchLayout.setVisibility(View.GONE);
				categoryLayout.setVisibility(View.VISIBLE);
				searchResults.clear();
				quitButton.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
