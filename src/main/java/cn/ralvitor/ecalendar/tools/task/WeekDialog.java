package cn.ralvitor.ecalendar.tools.task;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ItemBean;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Dialog listing ItemBean rows, each titled by its path and showing a check icon when selected.
 */
public class WeekDialog extends AlertDialog {
    private ListView listView;
    private ArrayList<ItemBean> weeks = new ArrayList();
    private WeekAdapter adapter;
    private Context context;
    private Button okButton;
    private Button cancelButton;

    class WeekAdapter extends BaseAdapter {
        LayoutInflater inflater;

        WeekAdapter() {
        }

        @Override
        public int getCount() {
            return WeekDialog.this.weeks.size();
        }

        @Override
        public Object getItem(int position) {
            return WeekDialog.this.weeks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WeekViewHolder holder;
            // The inflater is rebuilt from the dialog's context on every call.
            this.inflater = LayoutInflater.from(WeekDialog.this.context);
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.week_list_dialog_item, null);
                holder = new WeekViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.TextView_week);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView_week_checked);
                convertView.setTag(holder);
            } else {
                holder = (WeekViewHolder) convertView.getTag();
            }
            holder.title.setText(WeekDialog.this.weeks.get(position).path);
            if (WeekDialog.this.weeks.get(position).selected) {
                // An unchecked row keeps the icon's space, so titles stay aligned.
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    class WeekViewHolder {
        TextView title;
        ImageView icon;

        WeekViewHolder() {
        }
    }

    public WeekDialog(Context context) {
        super(context);
        // The dialog is shown from the constructor, so building one displays it. The list and
        // buttons are then looked up in week_list_dialog.
        show();
        setContentView(R.layout.week_list_dialog);
        this.listView = findViewById(R.id.listView_week_list);
        this.okButton = findViewById(R.id.btn_week_ok);
        this.cancelButton = findViewById(R.id.btn_week_cancel);
        this.context = context;
        AppUtils.styleButton(this.okButton);
    }

    public void setItems(ArrayList<ItemBean> aWeeks, AdapterView.OnItemClickListener listener) {
        // Items are appended, so a second call adds duplicates. The same ItemBean objects are
        // held, so the caller's changes to selected appear after refresh.
        this.weeks.addAll(aWeeks);
        this.adapter = new WeekAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(listener);
        setView(this.listView, 0, 0, 0, 0);
    }

    public void refresh() {
        // Before setItems there is no adapter, so one is created over the current, possibly empty,
        // list.
        if (this.adapter == null) {
            this.adapter = new WeekAdapter();
            this.listView.setAdapter(this.adapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    public void setOkListener(View.OnClickListener listener) {
        // With no listener given, OK simply cancels the dialog.
        if (listener == null) {
            this.okButton.setOnClickListener(new WeekDialogDismissListener(this));
        } else {
            this.okButton.setOnClickListener(listener);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        // With no listener given, Cancel also just cancels the dialog.
        if (listener == null) {
            this.cancelButton.setOnClickListener(new WeekDialogCancelListener(this));
        } else {
            this.cancelButton.setOnClickListener(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
