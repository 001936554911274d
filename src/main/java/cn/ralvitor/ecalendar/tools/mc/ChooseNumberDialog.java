package cn.ralvitor.ecalendar.tools.mc;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * Lists the strings and checks the row whose text equals the current text of showTextView. Tapping
 * a row passes its index to the listener and dismisses the dialog.
 */
public class ChooseNumberDialog extends Dialog{

	private Context mContext;
	private ListView lvChoose;
	private String[] datas;
	private TextView showTextView;
	private int selectID;
	
	public interface OnNumberSelectedListener{
		void onSelect(int index);
	}
	
	/**
	 * This must be set before a row can be tapped. ItemClickListener calls it without a null
	 * check.
	 */
	OnNumberSelectedListener listener;

	public void setListener(OnNumberSelectedListener listener) {
		this.listener = listener;
	}

	public ChooseNumberDialog(Context context,String[] strings, TextView showTextView) {
		super(context,R.style.no_background_dialog);
		mContext = context;
		datas = strings;
		this.showTextView = showTextView;
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.choose_number_dialog,null);
		lvChoose = (ListView) view.findViewById(R.id.lv_chose);
		lvChoose.setAdapter(new NumberAdapter());
		lvChoose.setOnItemClickListener(new ItemClickListener(this));
		
		// The dialog content spans the full screen width.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.setContentView(view);
	}
	
	private class NumberAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_number_item, null);
				holder = new ViewHolder();
				holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
				holder.rbSelect = (ImageView) convertView.findViewById(R.id.radioButton_select);
				holder.imgBomLine = (ImageView) convertView.findViewById(R.id.img_bom_line);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvNumber.setText(datas[position]);
			if(showTextView.getText().equals(datas[position])){
				holder.rbSelect.setVisibility(View.VISIBLE);
			}else{
				holder.rbSelect.setVisibility(View.INVISIBLE);
			}
			// The last row has no bottom divider.
			if(position == datas.length-1){
				holder.imgBomLine.setVisibility(View.GONE);
			}else{
				holder.imgBomLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder{
			public TextView tvNumber;
			public ImageView imgBomLine;
			public ImageView rbSelect;
		}
		
	}
	/**
	 * Scrolls to the entry matching showTextView. If nothing matches, the previous selectID is
	 * kept, which is 0 on the first call.
	 */
	public void selectCurrent() {
		for (int i = 0; i < datas.length; i++) {
			if (datas[i].equals(showTextView.getText())) {
				selectID = i;
				break;
			}
		}
		lvChoose.setSelection(selectID);
	}
}
