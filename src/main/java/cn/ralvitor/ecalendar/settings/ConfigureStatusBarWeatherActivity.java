package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * 配置任务栏天气字体颜色
 *
 */
public class ConfigureStatusBarWeatherActivity extends EFragmentActivity  {
	private Context context;
	private LayoutInflater inflater;
	private String[] textColors;

	private ListView listView;

	private ColorAdapter colorAdapter = null;
	AppSettings settings = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_statusbar_weather);
		context = this;
		settings = AppSettings.getInstance(context);
		colorAdapter = new ColorAdapter();
		inflater = this.getLayoutInflater();
		// Each string in this array becomes one row.
		textColors = this.getResources().getStringArray(R.array.weather_status_text_colors);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(colorAdapter);

		listView.setOnItemClickListener(new StatusBarWeatherItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent every time the screen is destroyed, whether or not a color was picked.
		sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification"));
	}

	class ColorAdapter extends BaseAdapter {
		/**
		 * One holder field is shared by all rows and reassigned on every getView call.
		 */
		ViewHolder holder = null;
		@Override
		public int getCount() {
			return textColors.length;
		}
		@Override
		public Object getItem(int position) {
			return textColors[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.configure_statusbar_weather_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.textView1);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(textColors[position]);
			// Row position is one ahead of the stored value, so row 0 matches -1 and row 1 matches
			// 0.
			if(settings.getFontSize() == position - 1){
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView label;
			CheckBox checkBox;
		}
	}
}
