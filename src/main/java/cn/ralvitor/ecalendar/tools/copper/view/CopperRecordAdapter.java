package cn.ralvitor.ecalendar.tools.copper.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.copper.bean.TbRecord;
import cn.ralvitor.ecalendar.tools.notebook.DateUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CopperRecordAdapter extends BaseAdapter {

	private ArrayList<TbRecord> records;
	CopperRecordHolder holder;
	private Activity activity;

	public CopperRecordAdapter(Activity activity) {
		this.activity = activity;

	}
	
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the view to refresh.
	 */
	public void setRecords(ArrayList<TbRecord> records){
		this.records = records;
	}
	

	@Override
	public int getCount() {
		// A null list shows as empty, so getView is never asked for a row then.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records == null ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.tb_detail_item, null);
			holder = new CopperRecordHolder();
			holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tbDescText = (TextView) convertView.findViewById(R.id.tv_tb_desc);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.image_status);
			convertView.setTag(holder);
		} else {
			holder = (CopperRecordHolder) convertView.getTag();
		}

		TbRecord tbRecord = records.get(position);
		Calendar c = Calendar.getInstance();
		// time is epoch milliseconds; Calendar.MONTH is zero-based, hence the + 1 below.
		c.setTimeInMillis(tbRecord.time);

		holder.dateText.setText(DateUtils.formatDateFull(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				true, false) + " " + AppUtils.formatTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
		holder.descText.setText(tbRecord.body);
		
		// Set on every bind because rows are recycled.
		holder.tbDescText.setVisibility(View.VISIBLE);
		holder.statusImage.setVisibility(View.VISIBLE);
		// Spends show "-" in red and gains show "+" in blue. totalFee is printed as stored after
		// the sign, so 20 becomes "-20" plus the copper label.
		if (!tbRecord.incremental) {
			holder.tbDescText.setText("-" + tbRecord.totalFee + activity.getResources().getString(R.string.copper) );
			holder.tbDescText.setTextColor(activity.getResources().getColor(R.color.color_e54f51));
			holder.statusImage.setImageResource(R.drawable.copper_red);
		} else {
			holder.tbDescText.setText("+" + tbRecord.totalFee + activity.getResources().getString(R.string.copper) );
			holder.tbDescText.setTextColor(activity.getResources().getColor(R.color.color_1ba3b3));
			holder.statusImage.setImageResource(R.drawable.copper_blue);
		}

		return convertView;
	}

	class CopperRecordHolder {
		TextView descText; // 消费描述
		TextView dateText;
		TextView tbDescText; // 铜币描述
		ImageView statusImage;
	}

}
