package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.refactoring.bean.data.Peoples;
import cn.ralvitor.ecalendar2.R;

/**
 * The people of a record in rows, each with its picture and name. A Peoples of type 3 is the
 * "add" slot. The list is the caller's: the listener removes entries from it, and the rows are
 * laid out again afterwards.
 */
public class RecordPeoplesView implements View.OnClickListener {

	/**
	 * A person was removed, or the add slot was tapped.
	 */
	public interface PeoplesListener {
		void onItemRemoved(int index);

		void onAddClicked();
	}

	private final Activity activity;
	private final LinearLayout rootLayout;
	private ArrayList<Peoples> peoples = new ArrayList<Peoples>();
	private int perRow = 5;
	private int maxCount = 10;
	private boolean editable = false;
	private PeoplesListener listener;

	public RecordPeoplesView(Activity activity) {
		this.activity = activity;
		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public View getRecordsPeoplesView() {
		return rootLayout;
	}

	public void setRecordsPeoplesListener(PeoplesListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the people for editing: each can be removed, and the add slot stays while fewer than
	 * maxCount are chosen.
	 */
	public void setData(int perRow, ArrayList<Peoples> peoples, int maxCount) {
		show(perRow, peoples, maxCount, true);
	}

	/**
	 * Shows the people only, without the add slot or removing.
	 */
	public void setPeoples(int perRow, ArrayList<Peoples> peoples, int maxCount) {
		show(perRow, peoples, maxCount, false);
	}

	private void show(int perRow, ArrayList<Peoples> peoples, int maxCount, boolean editable) {
		this.perRow = Math.max(1, perRow);
		this.peoples = peoples == null ? new ArrayList<Peoples>() : peoples;
		this.maxCount = maxCount;
		this.editable = editable;
		layoutPeoples();
	}

	private void layoutPeoples() {
		rootLayout.removeAllViews();
		int count = 0;
		for (Peoples p : peoples) {
			if (p.type != 3) {
				count++;
			}
		}
		int cellWidth = activity.getResources().getDisplayMetrics().widthPixels / perRow;
		LinearLayout row = null;
		int inRow = 0;
		for (int i = 0; i < peoples.size(); i++) {
			Peoples p = peoples.get(i);
			boolean addSlot = p.type == 3;
			if (addSlot && (!editable || count >= maxCount)) {
				continue;
			}
			if (row == null || inRow == perRow) {
				row = new LinearLayout(activity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				rootLayout.addView(row);
				inRow = 0;
			}
			View item = activity.getLayoutInflater().inflate(R.layout.record_people_item, row, false);
			ImageView avatar = (ImageView) item.findViewById(R.id.iv_people_avatar);
			TextView name = (TextView) item.findViewById(R.id.tv_people_name);
			ImageView delete = (ImageView) item.findViewById(R.id.iv_people_delete);
			if (addSlot) {
				avatar.setImageResource(android.R.drawable.ic_input_add);
				name.setText("添加");
				delete.setVisibility(View.GONE);
				item.setTag(-1);
				item.setOnClickListener(this);
			} else {
				if (p.bitmap != null) {
					avatar.setImageBitmap(p.bitmap);
				} else {
					avatar.setImageResource(android.R.drawable.ic_menu_myplaces);
				}
				name.setText(p.name);
				delete.setVisibility(editable ? View.VISIBLE : View.GONE);
				delete.setTag(i);
				delete.setOnClickListener(this);
			}
			row.addView(item, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			inRow++;
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (listener == null) {
			return;
		}
		if (index < 0) {
			listener.onAddClicked();
		} else {
			listener.onItemRemoved(index);
			layoutPeoples();
		}
	}
}
