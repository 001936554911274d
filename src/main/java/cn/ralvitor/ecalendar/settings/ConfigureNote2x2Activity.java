package cn.ralvitor.ecalendar.settings;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar.tools.record.RecordDataLoader;
import cn.ralvitor.ecalendar.tools.record.RecordDataManager;
import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;
import cn.ralvitor.ecalendar2.R;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Picks a note and one of five background colors for a 2x2 note widget. The widget host opens it
 * for a new widget, and an intent carrying noteId, widgetID and bg opens it for an existing one.
 */
public class ConfigureNote2x2Activity extends EFragmentActivity implements View.OnClickListener {
    private Context context;
    private ECalendarPrefs prefs;
    private int widgetId;

    private ListView listView;
    private Button backButton;
    private ImageView addButton;

    private ImageButton[] colorButtons = new ImageButton[5];

    private LinearLayout noDataLayout;

    int noteId = -1;
    private int bgIndex = 1;

    RecordDataManager noteDb;
    RecordListAdapter noteAdapter;
    RecordDataLoader noteLoader;
    View loadingFooter;

    int pageIndex = 0;

    private int originalNoteId = -1;
    private int originalBg = 1;


    boolean loadingMore = false;
    private boolean needReload = false;

    int pageNo = 1;

    Handler handler = new Note2x2RefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        }
        // Not launched by the widget host, so the widget id and current settings come from the
        // intent extras.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            originalNoteId = intent.getIntExtra("noteId", -1);

            widgetId = intent.getIntExtra("widgetID", -1);
            originalBg = intent.getIntExtra("bg", 1);
            // A bg of -1 closes the screen, but the rest of onCreate still runs.
            if (originalBg == -1) {
                close();
            }
        }
        noteId = originalNoteId;
        bgIndex = originalBg;
        context = this;
        prefs = ECalendarPrefs.getInstance(context);
        setContentView(R.layout.configure_note2x2_activity);
        RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rl_note2x2_root);
        setTheme(rlTitle);

        initViews();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isNeedUserInputPsw() {
        return true;
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        addButton = (ImageView) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        colorButtons[0] = (ImageButton) findViewById(R.id.btn_widgetnote2x2_color1);
        colorButtons[1] = (ImageButton) findViewById(R.id.btn_widgetnote2x2_color2);
        colorButtons[2] = (ImageButton) findViewById(R.id.btn_widgetnote2x2_color3);
        colorButtons[3] = (ImageButton) findViewById(R.id.btn_widgetnote2x2_color4);
        colorButtons[4] = (ImageButton) findViewById(R.id.btn_widgetnote2x2_color5);
        colorButtons[0].setOnClickListener(this);
        colorButtons[1].setOnClickListener(this);
        colorButtons[2].setOnClickListener(this);
        colorButtons[3].setOnClickListener(this);
        colorButtons[4].setOnClickListener(this);
        // Each of the five buttons gets one fifth of the screen width minus 60dp. For example,
        // 1080px at density 3 gives (1080 - 180) / 5 = 180px.
        int width = getResources().getDisplayMetrics().widthPixels - AppUtils.dp2px(this, 60f);
        width = width / 5;
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) colorButtons[i].getLayoutParams();
            lp.width = width;
            colorButtons[i].setLayoutParams(lp);
        }
        // bgIndex is 1-based, so button i stands for bgIndex i + 1. A value outside 1..5 leaves
        // every button unselected.
        for (int i = 0; i < colorButtons.length; i++) {
            if (i == bgIndex - 1) {
                colorButtons[i].setImageResource(R.drawable.btn_sel);
                bgIndex = i + 1;
            } else {
                colorButtons[i].setImageResource(R.drawable.blank);
            }

        }


        listView = (ListView) findViewById(R.id.lv_widgetnote2x2_list);
        listView.setOnScrollListener(new Note2x2ScrollListener(this));
        listView.setOnItemClickListener(new Note2x2ItemClickListener(this));
        noDataLayout = (LinearLayout) findViewById(R.id.linearLayou_nodata);
        noDataLayout.setOnClickListener(this);

        noteDb = RecordDataManager.getInstance(ApplicationManager.appContext);
        noteLoader = new RecordDataLoader(getApplicationContext(), new Note2x2RecordListener(this));
        loadingFooter = new LoadingViewBottom(this);
        listView.addFooterView(loadingFooter);
        // The footer stays in the list but is only shown while loadingMore is set.
        loadingFooter.setVisibility(View.INVISIBLE);
        // Requests the first page. Results come back through showNotes.
        noteLoader.enqueueRefresh(-2, pageNo);

    }

    /**
     * The first call creates the adapter from the list. Later calls append to it, and clear it
     * first when a reload is pending. An empty list with no pending reload leaves the items as
     * they are.
     */
    final void showNotes(List<CalendarEvent> list) {
        if (noteAdapter == null) {
            noteAdapter = new RecordListAdapter(listView, list, this, new Note2x2AdapterCallback(this));
            listView.setAdapter(noteAdapter);

        } else {
            if (listView.getAdapter() == null) {
                listView.setAdapter(noteAdapter);
            }
            if (list != null) {
                if (list.size() != 0 || needReload) {
                    if (needReload) {
                        noteAdapter.items.clear();
                    }
                    noteAdapter.items.addAll(list);
                    noteAdapter.notifyDataSetChanged();
                    needReload = false;
                }
            }
        }
        loadingFooter.setVisibility(loadingMore ? View.VISIBLE : View.INVISIBLE);
        if (noteAdapter != null && noteAdapter.items.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // Clears the loading flag on every call, even when nothing was added.
        noteDb.setLoading(false);
    }

    @Override
    public void onResume() {
        // The loader runs only between onResume and onPause.
        if (noteLoader != null) noteLoader.start();
        super.onResume();
    }


    @Override
    public void onPause() {
        if (noteLoader != null) noteLoader.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == addButton || v == noDataLayout) {
            // 增加记事
            Intent intent = new Intent(this, AddRichNoteActivity.class);
            intent.putExtra("isWidgetAdd", true);
            startActivityForResult(intent, 5);
        } else {
            // Picking a color only changes bgIndex. It is saved later in onClose.
            for (int i = 0; i < colorButtons.length; i++) {
                if (v == colorButtons[i]) {
                    colorButtons[i].setImageResource(R.drawable.btn_sel);
                    bgIndex = i + 1;
                } else {
                    colorButtons[i].setImageResource(R.drawable.blank);
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
            // The back key goes through close(), the same path as the back button.
            case KeyEvent.KEYCODE_BACK:
                close();
                res = true;
                break;

            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }


    /**
     * Any DateSpec event restarts loading from page 1. Further events are ignored until showNotes
     * clears needReload.
     */
    public void onEvent(DateSpec dateSpec) {
        if (!needReload) {
            needReload = true;
            if (noteLoader != null) {
                pageNo = 1;
                noteLoader.enqueueRefresh(-2, pageNo);
            }
        }
    }

    // 所选记事或背景有变化时保存并刷新控件
    @Override
    protected void onClose() {
        // Nothing is saved until a note is chosen. Nothing is saved either when the note and color
        // match what the screen opened with.
        if (noteId != -1) {
            if (noteId != originalNoteId || bgIndex != originalBg) {
                // Stored as bgIndex followed directly by noteId as text. For example, color 3 and
                // note 42 give "342".
                prefs.putPrefString("note" + widgetId, "" + bgIndex + noteId);
                updateWidget();
            }
        }
        super.onClose();
    }

    /**
     * Pushes a fresh layout to the widget, broadcasts the update with the widget id and returns
     * RESULT_OK.
     */
    public void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        RemoteViews views = new RemoteViews(getApplicationContext()
                .getPackageName(), R.layout.widget_note_2_2);

        appWidgetManager.updateAppWidget(widgetId, views);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        sendBroadcast(intent);
        setResult(RESULT_OK, resultValue);
        // The start-dialog broadcast is sent only when no note was set at launch.
        if (originalNoteId == -1) {
            Intent note2x2DialogIntent = new Intent("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGETNOTE2X2_STARTDIALOG");
            note2x2DialogIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            sendBroadcast(note2x2DialogIntent);
        }

    }
}
