package cn.ralvitor.ecalendar.tools.dream;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageFileUtil;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Shows the third-level entries of one second-level item, with a drawer listing the second-level
 * items under firstId.
 */
public class DreamSecondActivity extends EFragmentActivity {

	ShareDialog dialog;

	RelativeLayout rl;

	private ListView list;

	Button backButton;
	
	Button shareButton;

	private DrawerLayout drawerLayout;

	private FrameLayout contentFrame;

	DrawerAdapter drawerAdapter;

	private ListView drawList;

	SearchResultAdapter resultAdapter;

	private int firstId = 0;

	int secondId;

	private String firstName = "";

	String secondName = "";

	TextView tv;
	
	RelativeLayout TitleRl;

	ArrayList<Integer> ids = new ArrayList<Integer>();

	ArrayList<DrawerItem> titlesName = new ArrayList<DreamSecondActivity.DrawerItem>();

	ArrayList<String> itemsName = new ArrayList<String>();

	int curIndex = 0;

	Handler handler = new DreamSecondHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.layout_dream_second);
		firstName = this.getIntent().getStringExtra("firstName");
		firstId = this.getIntent().getIntExtra("firstId", 0);
		// curIndex must be read before loadDrawerItems, which marks the drawer row at curIndex as
		// checked.
		curIndex = this.getIntent().getIntExtra("secondPosition", 0);
		secondId = this.getIntent().getIntExtra("secondId", 0);
		secondName = this.getIntent().getStringExtra("secondName");

		loadDrawerItems(firstId);

		rl = (RelativeLayout) findViewById(R.id.ll_dreamsecond_root);
		
		TitleRl = (RelativeLayout) findViewById(R.id.rl_dreamsecond_title);

		setTheme(rl);

		TitleRl.setOnClickListener(createClickListener());

		tv = (TextView) findViewById(R.id.tv_dreamsecond_title);
		tv.setText(secondName);

		backButton = (Button) findViewById(R.id.btn_dreamsecond_back);
		backButton.setOnClickListener(createClickListener());
		
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(createClickListener());

		contentFrame = (FrameLayout) findViewById(R.id.content_frame);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// set a custom shadow that overlays the main content when the drawer opens
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawList = (ListView) findViewById(R.id.left_drawer);

		drawList.setOnItemClickListener(new DreamSecondItemClickListener(this));

		drawerAdapter = new DrawerAdapter(this, titlesName);
		drawList.setAdapter(drawerAdapter);

		LinearLayout vv = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dream_second_drawer, null);
		contentFrame.addView(vv, new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));

		list = (ListView) vv.findViewById(R.id.lv_dream_search_list);

		// curIndex must lie within the loaded ids; an empty query leaves the entry list empty.
		if (ids.size() > 0)
			loadSearchItems(ids.get(curIndex));

		resultAdapter = new SearchResultAdapter(this, itemsName);
		list.setAdapter(resultAdapter);

		drawList.setSelection(curIndex);

		// Without an SD card, the list is replaced by a single error row after the normal load.
		if (!ImageFileUtil.isSdcardMounted()) {
			itemsName.clear();
			itemsName.add("SD卡错误，请检查您的SD卡!");
			SearchResultAdapter errorAdapter = new SearchResultAdapter(this, itemsName);
			list.setAdapter(errorAdapter);
		}
	}

	public void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(drawList)) {
			drawerLayout.closeDrawer(drawList);
		} else {
			drawerLayout.openDrawer(drawList);
		}
	}

	private View.OnClickListener createClickListener() {
		return new DreamSecondClickListener(this);
	}

	public class DrawerItem {
		String title;
		boolean checked = false;
	}

	@Override
	public boolean isUseGestureView() {
		return false;
	}

	public String buildShareUrl() {
		// The share id is one less than secondId, e.g. secondId 5 with firstId 2 gives
		// "id=4&parentId=2".
		String params = "id=" + (secondId - 1);
		params += ("&parentId=" + firstId);
		return "http://share.calendar.example/jiemeng/index.html?" + params;
	}

	public void loadDrawerItems(int id) {
		ids.clear();
		titlesName.clear();
		Cursor c = AlmanacDatabase.getInstance(this).queryStep2Dreams(id);
		int i = 0;
		if (c != null && c.moveToFirst()) {
			do {
				ids.add(c.getInt(0));
				DrawerItem item = new DrawerItem();
				item.title = c.getString(2);
				// Only the row at curIndex starts checked; DrawerAdapter moves the mark later.
				if (curIndex == i)
					item.checked = true;
				else
					item.checked = false;
				titlesName.add(item);
				i++;
			} while (c.moveToNext());
		}

		// The cursor is closed even when it had no rows.
		if (c != null)
			c.close();
	}

	public void loadSearchItems(int id) {
		itemsName.clear();
		Cursor c = AlmanacDatabase.getInstance(this).queryStep3Dreams(id);
		if (c != null && c.moveToFirst()) {
			do {
				String text = c.getString(2);
				// Turns each literal backslash-n pair in the stored text into a real line break
				// followed by a star.
				text = text.replace("\\n", "\n★");
				itemsName.add(text);
			} while (c.moveToNext());
		}

		if (null != c)
			c.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Back while the drawer is open only closes the drawer and consumes the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& drawerLayout.isDrawerOpen(drawList)) {
			bRet = true;
			toggleDrawer();
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	/**
	 * 是否可以使用截屏分享
	 */
	@Override
	public boolean isScreenshotShare() {

		return true;
	}

	/**
	 * 截屏后的回调
	 */
	@Override
	public void showSharePopWindow(Uri uri) {

		if (AppUtils.isUriValid(this, uri)) {
			// The dialog is built once and reused for later screenshots; only the share info is
			// refreshed each time.
			if (dialog == null) {
				dialog = new ShareDialog(this);
				dialog.setScreenshotMode();
				dialog.setAddPostMode(true);
			}
			handler.postDelayed(new DreamSecondRunnable(this), 100);

			dialog.setShareInfo(getString(R.string.mr_zhou_by_zhwnl),secondName+getString(R.string.mr_zhou_link), AppConstants.tempDir + "shot.jpg", buildShareUrl());
			dialog.show();
		}
	}

}
