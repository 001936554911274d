package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the records of one backup. Each row shows a title, an optional second line, and a date and
 * time.
 */
public class BackupDetailsAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<CalendarEvent> items;
    private ViewHolder holder;

    public BackupDetailsAdapter(final ArrayList<CalendarEvent> items, final Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        // A null list is shown as empty rather than failing.
        return (this.items == null) ? 0 : this.items.size();
    }

    public Object getItem(final int position) {
        return this.items.get(position);
    }

    public long getItemId(final int id) {
        // The row position doubles as the id.
        return id;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // holder is one shared field, valid only inside the current getView call.
            this.holder = new ViewHolder();
            convertView = this.activity.getLayoutInflater().inflate(R.layout.backupdetails_item, (ViewGroup) null);
            this.holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            this.holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            this.holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder)convertView.getTag();
        }

        final CalendarEvent e = (CalendarEvent) getItem(position);
        String date = null;
        // For lineType 1, the second line appears only when both extraLabel and title are
        // non-empty. It shows title, while the first line shows note.
        if (e.lineType == 1) {
            if (TextUtils.isEmpty(e.extraLabel)) {
                this.holder.content.setVisibility(View.GONE);
            } else {
                this.holder.content.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(e.title)) {
                    this.holder.content.setVisibility(View.GONE);
                }
            }
            this.holder.content.setText(e.title);
            this.holder.title.setText(e.note);
        } else if (e.lineType == 8) {
            this.holder.title.setText(e.note);
            this.holder.content.setVisibility(View.GONE);
        } else {
            // A title of only blanks falls back to the name of the record's sub category.
            if (TextUtils.isEmpty(e.title.trim())) {
                this.holder.title.setText(AppUtils.getSubCatName(this.activity, e.subCatId));
            } else {
                this.holder.title.setText(e.title);
            }
            this.holder.content.setVisibility(View.GONE);
        }
        if (e.isNormal == 0) {
            // lunar event: show its lunar month and day as seen from today's lunar date
            final Calendar c = Calendar.getInstance();
            final int year = c.get(Calendar.YEAR);
            final int month = c.get(Calendar.MONTH) + 1;
            final int day = c.get(Calendar.DATE);
            final CnNongLiManager cMgr = new CnNongLiManager();
            final long[] r = cMgr.calGongliToNongli(year, month, day);
            final int[] birth = EventFactory.calcLunar(false, (int)r[0], (int)r[1], (int)r[2], false, e.startYear, e.startMonth, e.startDate, e.cycle,
                    e.cycleWeek);
            // birth[2] and birth[3] are 1-based, so month 1 reads lunarMonth[0]. Both must lie
            // within their tables.
            date = CnNongLiManager.lunarMonth[birth[2] - 1] + CnNongLiManager.lunarDate[birth[3] - 1] + " " + e.getTimeText();
            this.holder.time.setText(date);
        } else {
            date = this.formatDate(e) + "  " + e.getTimeText();
            this.holder.time.setText(date);
        }
        this.holder.time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return convertView;
    }

    private String formatDate(final CalendarEvent e) {
        // Parts are not zero-padded. Month 5 and day 9 end in ".5.9".
        final String date = e.startYear + "." + e.startMonth + "." + e.startDate;
        return date;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
    }
}
