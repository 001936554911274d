package cn.ralvitor.ecalendar.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Lets the user pick an app. An empty selection defaults to Baidu search.
 */
public class ChooseAppActivity extends EFragmentActivity  {
	PackageManager packageManager;
	ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	ListView appListView;
	private LinearLayout rootLayout;
	private Button backButton;
	ProgressDialog progressDialog;
	boolean useBaiduSearch = false;

	Handler handler = new AppListHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_ring_activity);
		packageManager = getPackageManager();
		initViews();
	}


	private void initViews() {
		AppSettings settings = AppSettings.getInstance(getApplicationContext());
		// Without a chosen app, fall back to Baidu search
		if (settings.getLocationName().equals("")) {
			settings.setLocationInfo(getString(R.string.baiduSearch),
					"baidu", "");
			useBaiduSearch = true;
		}

		rootLayout = (LinearLayout) findViewById(R.id.all_linearlayout);
		setTheme(rootLayout);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new ChooseAppConfirmClickListener(this));

		appListView = (ListView) findViewById(R.id.filder_listView1);
		appListView.setOnItemClickListener(new ChooseAppItemClickListener(this));

		loadApps();
	}

	class AppViewHolder {
		public ImageView iconView;
		public CheckBox checkBox;
		public TextView nameText;
		public TextView subtitleText;
	}

	class AppInfo {
		public String label = "";
		public Drawable icon = null;
		public String packageName = "";
		public String subtitle = "";
	}

	public class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppViewHolder holder;
			if (convertView == null) {
				holder = new AppViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.choose_ring_item, null);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon_imageView1);
				holder.nameText = (TextView) convertView.findViewById(R.id.filename_textview);
				holder.subtitleText = (TextView) convertView.findViewById(R.id.textView1);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb_music);

				convertView.setTag(holder);
			} else {
				holder = (AppViewHolder) convertView.getTag();
			}
			AppInfo appInfo = apps.get(position);
			holder.nameText.setText(appInfo.label);
			// Cleared so a recycled row never keeps an old subtitle.
			holder.subtitleText.setText("");
			if (appInfo.icon != null) {
				holder.iconView.setImageDrawable(appInfo.icon);
			} else {
				holder.iconView.setImageResource(R.drawable.icon);
			}
			// The row is ticked only when its package equals the stored location type. Unticking
			// explicitly clears a recycled row's state.
			if (appInfo.packageName.equals(AppSettings.getInstance(getApplicationContext()).getLocationType())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}
	}

	private void loadApps() {
		new AppListLoader(this).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. The result is set before super
		// handles the key and finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (useBaiduSearch) {
				Intent intent = new Intent();
				intent.putExtra("appName", getString(R.string.baiduSearch));
				// -1 is RESULT_OK and carries the Baidu search name. Otherwise 0, RESULT_CANCELED.
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
