package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.almanac.AlmanacActivity;
import cn.ralvitor.ecalendar.tools.astro.AstroActivity;
import cn.ralvitor.ecalendar.tools.weather.WeatherMainActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Popup grid of nine shortcuts. Each entry is a JSONObject holding a "title", an "icon" resource
 * id and an "intent".
 */
public class ShortCutGroupActivity extends EFragmentActivity {

	private GridView gridView;
	private ShortcutAdapter adapter;
	LinearLayout rootLayout;
	ArrayList<JSONObject> shortcutList = new ArrayList<JSONObject>();
	
	/**
	 * Tapping the root layout outside the grid is handled by this listener.
	 */
	private View.OnClickListener rootClickListener = new ShortCutCloseClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcutgroup_activity);
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		rootLayout.setOnClickListener(rootClickListener);
		// Fills shortcutList before the adapter is attached. That is why no notifyDataSetChanged
		// call is needed. Filling it after setAdapter would require one.
		initShortcutList();
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(new ShortCutItemClickListener(this));
		adapter = new ShortcutAdapter();
		gridView.setAdapter(adapter);
	}

	private void initShortcutList() {
		try {
			JSONObject job = new JSONObject();
			job.put("title", "万年历");
			job.put("icon", R.drawable.blank);
			// The Intent is stored as a plain object value in the JSONObject, not as JSON text.
			job.put("intent", new Intent(this, ECalendar.class));
			shortcutList.add(job);

			job = new JSONObject();
			job.put("title", "提醒");
			job.put("icon", R.drawable.blank);
			Intent mIntent = new Intent(this, ECalendar.class);
			// loadPosition 1, 2 and 3 are set only on the reminder, note and "more" entries. The
			// other ECalendar entries start it without this extra.
			mIntent.putExtra("loadPosition", 1);
			job.put("intent", mIntent);
			shortcutList.add(job);
			
			job = new JSONObject();
			job.put("title", "记事");
			job.put("icon", R.drawable.blank);
			Intent mIntent1 = new Intent(this, ECalendar.class);
			mIntent1.putExtra("loadPosition", 2);
			job.put("intent", mIntent1);
			shortcutList.add(job);
			
			job = new JSONObject();
			job.put("title", "清单");
			job.put("icon", R.drawable.blank);
			job.put("intent", new Intent(this, ECalendar.class));
			shortcutList.add(job);
			
			job = new JSONObject();
			job.put("title", "闹钟");
			job.put("icon", R.drawable.blank);
			job.put("intent", new Intent(this, ECalendar.class));
			shortcutList.add(job);
			
			job = new JSONObject();
			job.put("title", "天气");
			job.put("icon", R.drawable.blank);
			job.put("intent", new Intent(this, WeatherMainActivity.class));
			shortcutList.add(job);
			
			job = new JSONObject();
			job.put("title", "星座");
			job.put("icon", R.drawable.blank);
			job.put("intent", new Intent(this, AstroActivity.class));
			shortcutList.add(job);
			
			job = new JSONObject();
			job.put("title", "黄历");
			job.put("icon", R.drawable.blank);
			job.put("intent", new Intent(this, AlmanacActivity.class));
			shortcutList.add(job);
			
			job = new JSONObject();
			job.put("title", "更多");
			job.put("icon", R.drawable.blank);

			Intent mIntent2 = new Intent(this, ECalendar.class);
			mIntent2.putExtra("loadPosition", 3);
			job.put("intent", mIntent2);
			shortcutList.add(job);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isUseGestureView() {
		return false;
	}

	@Override
	public boolean isGotoSlideGuide() {
		return false;
	}

	class ShortcutAdapter extends BaseAdapter {
		/**
		 * One holder field is shared across calls and reassigned on every getView. It is valid
		 * only within the current call.
		 */
		ShortcutViewHolder holder;

		@Override
		public int getCount() {
			return shortcutList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the JSONObject; callers must read shortcutList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				LinearLayout layout = new LinearLayout(ShortCutGroupActivity.this);
				view = layout;
				layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AppUtils.dipToPx(ShortCutGroupActivity.this, 100f)));
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);

				holder = new ShortcutViewHolder();
				holder.icon = new ImageView(ShortCutGroupActivity.this);
				layout.addView(holder.icon);

				holder.title = new TextView(ShortCutGroupActivity.this);
				holder.title.setTextSize(16);
				holder.title.setTextColor(0xffffffff);
				holder.title.setGravity(Gravity.CENTER);
				int paddingTop = AppUtils.dipToPx(ShortCutGroupActivity.this, 5f);
				holder.title.setPadding(0, paddingTop, 0, 0);
				layout.addView(holder.title);
				// The tag carries the holder so recycled cells reuse their icon and title views.
				view.setTag(holder);
			} else {
				holder = (ShortcutViewHolder) view.getTag();
			}

			JSONObject item = shortcutList.get(position);
			try {
				holder.icon.setImageResource(item.getInt("icon"));
				holder.title.setText(item.getString("title"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	class ShortcutViewHolder {
		ImageView icon;
		TextView title;
	}
}
