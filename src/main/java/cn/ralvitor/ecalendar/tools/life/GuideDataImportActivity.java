package cn.ralvitor.ecalendar.tools.life;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.libs.LoadingProgressDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.MediaItem;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the guide's preset entries, all checked, so the user can untick some before importing. The
 * import runs on a background thread.
 */
public class GuideDataImportActivity extends EFragmentActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private ListView listView = null;
    private TextView importText;
    private Button closeButton;

    // 存储数据结构
    ArrayList<CalendarEvent> items;
    /**
     * Parallel to items, one flag per row at the same index. Every row starts checked.
     */
    boolean[] checkedStates;
    private ItemAdapter adapter;

    /**
     * Must be set before this activity is created; buildItems reads it in onCreate without a null
     * check.
     */
    public static RecordGuideNetBean.PicContent picContent;
    LoadingProgressDialog loadingDialog;
    private final String noteType = "NOTE";
    private final String eventType = "EVENT";
    private final String alertType = "ALERT";
    private final String todoType = "TODO";
    int guideId = 0;
    Handler handler = new ImportHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidedataimport);
        try {
            // Is -1 when the extra is absent.
            guideId = getIntent().getIntExtra("guide_id",-1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bindViews();
        // bindViews must run first, because refreshAdapter sets the adapter on listView.
        buildItems();
        setTheme(rootLayout);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        listView = (ListView) findViewById(R.id.lv);
        closeButton = (Button) findViewById(R.id.button1);
        importText = (TextView) findViewById(R.id.tv_import);
        /**
         * 添加listView分隔线样式
         */
        listView.setDivider(new ColorDrawable(0x1a000000));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setSelector(R.color.trans);
        closeButton.setOnClickListener(this);
        importText.setOnClickListener(this);
        // The checked state lives in checkedStates rather than the recycled row, so getView can
        // restore it on scroll.
        listView.setOnItemClickListener(new ImportItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == importText) {
            // Each tap starts another import thread.
            new Thread(new ImportDataRunnable(this)).start();
        } else if (v == closeButton) {
            finish();
        }
    }

    /**
     * 根据引导的预置数据生成列表项
     */
    private void buildItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        int size = picContent.preload_data.size();
        // Sized from preload_data, so its indexes match rows only while items starts empty.
        checkedStates = new boolean[size];
        for (int i = 0; i < size; i++) {
            checkedStates[i] = true;
        }
        for (RecordGuideNetBean.PreloadData data : picContent.preload_data) {
            // The types depend only on picContent.target, so every row gets the same line type and
            // subcategory.
            int[] types = RecordGuideNetBean.confirmLineTypeAndSubcatid(picContent.target);
            int lineType = types[0];
            int subcatId = types[1];
            CalendarEvent event = EventFactory.createEvent(lineType, subcatId);
            // Line type 8 rows are CalendarRecordBean and keep no title; their text lives in note.
            if (lineType != 8) {
                event.title = data.title;
            }
            event.note = data.content;

            // A single try covers all numeric fields. The first unparsable value stops filling the
            // remaining ones, but the row is still added. The start time is epoch milliseconds;
            // months are stored 1-based, and the notify time equals the start time.
            try {
                long startTime = Long.parseLong(data.start_time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                event.startYear = calendar.get(Calendar.YEAR);
                event.startMonth = calendar.get(Calendar.MONTH) + 1;
                event.startDate = calendar.get(Calendar.DAY_OF_MONTH);
                event.startHour = calendar.get(Calendar.HOUR_OF_DAY);
                event.startMinute = calendar.get(Calendar.MINUTE);

                event.notifyYear = calendar.get(Calendar.YEAR);
                event.notifyMonth = calendar.get(Calendar.MONTH) + 1;
                event.notifyDate = calendar.get(Calendar.DAY_OF_MONTH);
                event.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
                event.notifyMinute = calendar.get(Calendar.MINUTE);

                event.lineType = lineType;
                event.cycle = Integer.parseInt(data.cycle_type);
                event.cycleWeek = Integer.parseInt(data.cycle_week);
                event.subCatId = subcatId;
                int isNormal;
                // An unparsable is_normal falls back to 1 without aborting the outer block.
                try {
                    isNormal = Integer.parseInt(data.is_normal);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    isNormal = 1;
                }
                event.isNormal = isNormal;
                event.advance = Long.parseLong(data.advance);
                event.extraTime = System.currentTimeMillis();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (lineType == 8) {
                CalendarRecordBean recordBean = (CalendarRecordBean) event;
                if (recordBean.recordBean == null) {
                    recordBean.recordBean = new DataRecordBean();
                }
                if (recordBean.recordBean.medias == null) {
                    recordBean.recordBean.medias = new ArrayList<>();
                }
                MediaItem item = new MediaItem();
                item.path = data.pic_url;
                recordBean.recordBean.medias.add(item);
                try {
                    // A non-numeric end_time leaves end_date unchanged.
                    recordBean.recordBean.end_date = Long.parseLong(data.end_time);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Serialized last, so the added media and end_date are included in data.
                recordBean.data = recordBean.getRecordDataStr();
            }
            items.add(event);
        }
        refreshAdapter();
    }

    public void refreshAdapter() {
        if (adapter == null) {
            adapter = new ItemAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 列表内容适配器
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getEvent(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public CalendarEvent getEvent(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GuideDataImportActivity.this, R.layout.item_guidedataimport, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.item_tv);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_tv_time);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CalendarEvent event = items.get(position);
            // Record rows show their note because their title was never set.
            if (event.lineType == 8) {
                holder.titleView.setText(event.note);
            } else {
                holder.titleView.setText(event.title);
            }
            String time = AppUtils.formatDate(event.startYear, event.startMonth, event.startDate, event.isNormal) + " " + AppUtils.formatTime(event.startHour, event.startMinute);
            holder.timeView.setText(time);
            // Restored from checkedStates so recycled rows show the right state.
            holder.checkBox.setChecked(checkedStates[position]);
            return convertView;

        }

    }


    public class ViewHolder {
        public TextView titleView = null;
        public TextView timeView = null;
        public CheckBox checkBox = null;
    }
}
