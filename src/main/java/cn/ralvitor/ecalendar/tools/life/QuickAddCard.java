package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

public class QuickAddCard extends BaseCard implements View.OnClickListener {
    private TextView addLabel;
    private LinearLayout addButton;
    private LifeItemData almanacData;
    private long todayDate;
    /**
     * Stays -1 until bindData runs. 0 opens the schedule editor and 1 opens the note editor.
     */
    private int addAction = -1;

    public QuickAddCard(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.life_local_quick_card, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        Calendar date = Calendar.getInstance();
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH) + 1;
        int d = date.get(Calendar.DAY_OF_MONTH);
        // Today packed as yyyymmdd, so plain integer comparison follows calendar order. For
        // example, month 3 and day 7 give ...0307. It is computed once at inflation, so a card
        // kept past midnight still compares against the earlier day.
        todayDate = y * 10000 + m * 100 + d;
        addButton = (LinearLayout) view.findViewById(R.id.layout);
        addLabel = (TextView) view.findViewById(R.id.tv_create_native);
        addButton.setOnClickListener(this);
    }

    public void bindData(LifeItemData data) {
        this.almanacData = data;
        // data.timestamp is compared in the same yyyymmdd form. Today or later offers a schedule;
        // any earlier day offers a note, so one of the two branches always runs.
        if (data.timestamp >= todayDate) {
            addAction = 0;
            addLabel.setText(R.string.addnotice);
        } else if (data.timestamp < todayDate) {
            addAction = 1;
            addLabel.setText(R.string.addnote);
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            Intent intent = new Intent();
            intent.putExtra("year", almanacData.year);
            intent.putExtra("month", almanacData.month);
            intent.putExtra("date", almanacData.day);
            // Both editors get the bound day and catId -1; only the schedule editor also gets type
            // 1.
            intent.putExtra("catId", -1);
            if (addAction == 0) {
                UmengStats.feedInfiniteEvent(activity, "read", "click2addschedule");
                intent.setClass(activity, AddRecordActivity.class);
                intent.putExtra("type", 1);
                activity.startActivity(intent);
            } else if (addAction == 1) {
                UmengStats.feedInfiniteEvent(activity, "read", "click2addnote");
                intent.setClass(activity, AddRichNoteActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /** 同 bindData */
    public void setData(LifeItemData data) {
        bindData(data);
    }
}
