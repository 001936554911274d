package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.settings.GestureLockState;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.customviews.KeyboardListenRelativeLayout;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.push.PushIntentHelper;
import cn.ralvitor.ecalendar.settings.UserInfoCenterActivity;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.tools.notebook.SocialMessageApi;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.weather.WeatherMainActivity;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 生活圈消息通知
 */
public class LifeMessageActivity extends EFragmentActivity implements View.OnClickListener {
    LoadingView loadingView;
    private LinearLayout loadMoreLayout;
    private View footView;
    private ExecutorService executor;
    PullToRefreshRelativeLayout refreshLayout;
    Button editButton;
    private RelativeLayout editContentLayout;
    Button readButton;
    Button deleteButton;
    Button checkAllButton;
    private Animation showEditBarAnim;
    private Animation hideEditBarAnim;
    private ConfirmDialog commonDialog;
    private TextView bottomSpacer;
    private RelativeLayout rootLayout;
    private Button backButton;
    ListView listView;
    LinearLayout noDataLayout;
    private TextView noDataText;
    TextView titleText;
    LoadingViewBottom loadingBottom;
    KeyboardListenRelativeLayout replyLayout;
    private Button sendButton;
    EditText replyEditText;
    Context context;
    CalendarDbManager accountManager;
    SocialMessageApi socialMessageApi;
    int lastVisibleItem = 0;
    ArrayList<NotifyMessage> messages = new ArrayList<>();
    boolean isLoading = false;
    boolean isEmpty = false;
    NotifyMessage selectedMessage = new NotifyMessage();
    boolean isSending = false;
    int pageNumber = 1;
    boolean hasMore = true;
    boolean hasMoreData = true;
    boolean isRefreshable = true;
    ArrayList<NotifyMessage> checkedMessages = new ArrayList<>();
    boolean isEditMode = false;
    boolean allChecked = false;
    int checkedCount = 0;
    int deletedCount = 0;
    /**
     * The pattern gives month-day with 24-hour time and no year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    MessageAdapter messageAdapter;
    private final int msgHideReply = 1;
    private final int msgShowReply = 2;
    private final int msgPageLoaded = 3;
    private final int msgListEmpty = 4;
    private final int msgDeleteMessage = 5;
    private final int msgReplySent = 6;
    private final int msgReloadFirstPage = 7;
    private final int msgNoMorePages = 8;
    private final int msgNetError = 9;
    private final int msgShowLoading = 10;
    private final int msgTaskComplete = 11;
    private final int msgMarkRead = 13;
    private final int msgMarkAllReadDone = 14;
    private final int msgDeleteCheckedDone = 15;
    private final int msgUpdateCheckedCount = 16;
    private final int msgNothingNew = 17;
    Handler handler = new LifeMessageHandler(this);
    private BroadcastReceiver feedbackReceiver = new LifeMessageReceiver(this);
    private Hashtable<Integer, Long> lastReportTimes = new Hashtable<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.ralvitor.ecalendar_ACTION_RECEIVE_SYS_FEEDBACK_MSG");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(feedbackReceiver, filter);
    }


    private void initScreen() {
        setContentView(R.layout.activity_life_message);
        context = this;
        accountManager = CalendarDbManager.getInstance(context.getApplicationContext());
        // A single-thread executor runs sync requests one at a time in submission order, so
        // repeated refreshes never overlap each other; it must exist before refreshData is called.
        executor = Executors.newSingleThreadExecutor();
        findViews();
        // loadMessages runs on its own new thread, so it is not ordered against the sync queued on
        // the executor just after it.
        loadMessages();
        refreshData();
    }

    private void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        setTheme(rootLayout);
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.rl_refresh_layout);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        loadingBottom = new LoadingViewBottom(context);
        loadingBottom.setBackground(R.drawable.blank);
        loadingBottom.setVisibility(View.GONE);
        footView = LayoutInflater.from(context).inflate(R.layout.footview_life, null);
        loadMoreLayout = (LinearLayout) footView.findViewById(R.id.ll_footview_life);
        loadMoreLayout.addView(loadingBottom);
        footView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_life_msg);
        listView.addFooterView(footView);
        bottomSpacer = new TextView(context);
        bottomSpacer.setHeight(0);
        // This footer starts at zero height and grows to 44 dp in edit mode, so the last rows can
        // scroll clear of the edit bar.
        listView.addFooterView(bottomSpacer);
        // The one-pixel header shifts ListView positions by one relative to adapter positions.
        TextView topSpace = new TextView(context);
        topSpace.setHeight(1);
        listView.addHeaderView(topSpace);

        refreshLayout.setOnRefreshListener(new LifeMessageRefreshListener(this));
        refreshLayout.setListView(listView);
        refreshLayout.setTextColorType(0);

        listView.setOnScrollListener(new LifeMessageScrollListener(this));

        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        noDataLayout.setOnClickListener(this);
        noDataText = (TextView) findViewById(R.id.text_nodata);
        replyLayout = (KeyboardListenRelativeLayout) findViewById(R.id.rl_reply);
        replyLayout.setVisibility(View.GONE);
        replyLayout.setOnKeyboardStateChangedListener(new KeyboardStateListener(this));

        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        replyEditText = (EditText) findViewById(R.id.editText_reply);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        editButton = (Button) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);

        editContentLayout = (RelativeLayout) findViewById(R.id.rl_edit_content);

        readButton = (Button) findViewById(R.id.btn_read);
        readButton.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        checkAllButton = (Button) findViewById(R.id.btn_all_check);
        checkAllButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (!isEditMode) {
                // When the main screen is no longer alive it is started before closing, so leaving
                // here does not end on an empty task.
                if(GestureLockState.isMainActivityAlive()){
                    close();
                }else{
                    startActivity(new Intent(this,MainActivity.class));
                    close();
                }
            } else {
                // In edit mode, back only leaves edit mode instead of closing the screen.
                toggleEditMode();
            }
        } else if (v == noDataLayout) {
            // Tapping the empty view retries only after a load has reported an empty result.
            if (isEmpty) {
                refreshData();
            }
        } else if (v == sendButton) {
            // isSending blocks a second reply while one is in flight; a blank or whitespace-only
            // reply only shows a hint.
            if (!isSending) {
                if (TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                    AppUtils.showToast(context,
                            getResources().getString(R.string.life_msg_reply_temp));
                } else {
                    sendReply(
                            replyEditText.getText().toString().trim(),
                            "" + selectedMessage.postId,
                            "" + selectedMessage.commentId);
                }
            }
        } else if (v == editButton) {
            toggleEditMode();
        } else if (v == readButton) {
            // Both batch actions do nothing while no row is selected.
            if (checkedCount != 0) {
                showConfirmDialog(0);
            }
        } else if (v == deleteButton) {
            if (checkedCount != 0) {
                showConfirmDialog(1);
            }
        } else if (v == checkAllButton) {
            allChecked = !allChecked;
            if (allChecked) {
                checkAll(true);
            } else {
                checkAll(false);
            }
        }
    }

    /**
     * Action 0 asks to mark the selection read and action 1 asks to delete it. The dialog is
     * shared with the long-press delete, so title, message and positive listener are set again on
     * every show, while the cancel button is set only once.
     */
    private void showConfirmDialog(int action) {
        if (commonDialog == null) {
            commonDialog = new ConfirmDialog(context);
            commonDialog.setNegativeButton(getString(R.string.btn_cancel), null);
        }
        if (action == 0) {
            commonDialog.setTitle(getString(R.string.msg_mark_2read2));
            commonDialog.setMessage(getString(R.string.msg_2read_selected));
            commonDialog.setPositiveButton(getString(R.string.btn_ok), new LifeMessageEditClickListener(this));
        } else if (action == 1) {
            commonDialog.setTitle(getString(R.string.btn_delete));
            commonDialog.setMessage(getString(R.string.msg_2delete_selected));
            commonDialog.setPositiveButton(getString(R.string.btn_ok), new LifeMessageActionClickListener(this));
        }
        commonDialog.show();
    }

    /**
     * Each call starts a new thread, so repeated confirmations can run concurrently.
     */
    final void markAllRead() {
        Thread thread = new Thread(new MarkAllReadTask(this));
        thread.start();
    }

    final void deleteChecked() {
        Thread thread = new Thread(new DeleteCheckedTask(this));
        thread.start();
    }

    /**
     * isRead doubles as the selection flag, so selecting or clearing all also rewrites isRead on
     * every loaded message, and checkedCount jumps straight to the list size or zero.
     */
    private void checkAll(boolean checked) {
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).isRead = checked;
        }
        if (checked) {
            checkedCount = messages.size();
        } else {
            checkedCount = 0;
        }
        handler.sendEmptyMessage(msgUpdateCheckedCount);
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    private void sendReply(String body, String postId, String commentId) {
        SendReplyThread thread = new SendReplyThread(this, body, postId, commentId);
        thread.start();
    }

    final void updateList(boolean empty, String message) {
        isEmpty = empty;
        // The empty view and its message appear only when no messages are loaded, and the edit
        // button is hidden then.
        if (messages.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(message);
            editButton.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // The adapter is created once and afterwards only pointed at the list and notified.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter();
            messageAdapter.setMessages(messages);
            listView.setAdapter(messageAdapter);
        } else {
            messageAdapter.setMessages(messages);
            messageAdapter.notifyDataSetChanged();
        }
    }

    final void loadMessages() {
        Thread thread = new Thread(new LoadMessagesTask(this));
        thread.start();
    }

    final void refreshData() {
        executor.execute(new SyncMessagesTask(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditMode) {
                toggleEditMode();
            } else {
                if(GestureLockState.isMainActivityAlive()){
                    close();
                }else{
                    startActivity(new Intent(this,MainActivity.class));
                    close();
                }
            }
            // Back is always consumed here, so the default finish never runs.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        AppUtils.hideKeyboard(replyEditText);
        de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
        unregisterReceiver(feedbackReceiver);
        super.onDestroy();
    }

    private void showEditBar(View v) {
        // The bar height is 44 dp plus one pixel; at density 2.0 that is 88 + 1 = 89 px. The
        // animation is built once and cached, so the distance from the first call is reused on
        // later calls.
        int dis = AppUtils.dpToPx(context, 44.0f) + 1;
        if (showEditBarAnim == null) {
            showEditBarAnim = new ExpandAnimation(this, v, dis);
            showEditBarAnim.setDuration(300L);
        }
        v.startAnimation(showEditBarAnim);
    }

    private void hideEditBar(View v) {
        int dis = AppUtils.dpToPx(context, 44.0f) + 1;
        if (hideEditBarAnim == null) {
            hideEditBarAnim = new CollapseAnimation(this, v, dis);
            hideEditBarAnim.setDuration(300L);
        }
        v.startAnimation(hideEditBarAnim);
    }

    final void toggleEditMode() {
        isEditMode = !isEditMode;

        if (isEditMode) {
            AppUtils.hideKeyboard(replyEditText);
            showEditBar(editContentLayout);
            bottomSpacer.setHeight(AppUtils.dpToPx(context, 44.0f));
            editButton.setText(context.getString(R.string.finish));
        } else {
            // Leaving edit mode clears every selection before the bar collapses, so no row is
            // still checked when edit mode is entered again.
            checkAll(false);
            hideEditBar(editContentLayout);
            bottomSpacer.setHeight(0);
            editButton.setText(context.getString(R.string.btn_edit));
            checkedCount = 0;
            titleText.setText(getString(R.string.life_msg_title));
        }
        if (messageAdapter != null) {
            messageAdapter.setMessages(messages);
            messageAdapter.notifyDataSetChanged();
        }
        handler.sendEmptyMessage(msgUpdateCheckedCount);
    }

    final void updateAdPositions() {
        try {
            // The visible band starts below the status bar and the 48 dp title bar and ends at the
            // screen bottom, minus the 44 dp edit bar in edit mode; for example, a 50 px status
            // bar at density 2.0 gives top = 50 + 96 = 146 px.
            int top = AppUtils.getStatusBarHeight(context) + AppUtils.dpToPx(context, 48.0f);
            int bottom = AppConstants.screenHeight;
            if (isEditMode) {
                bottom -= AppUtils.dpToPx(context, 44.0f);
            }
            AdExposureUtil.trackExposure(listView, top, bottom);
            reportAdExposure(listView, top, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void reportItemEvent(NotifyMessage item, String eventType) {
        if (item == null) {
            return;
        }
        // Replies always count as life-circle events; other events are grouped by where the
        // message came from, and local messages whose type is neither 3 nor 4 are not reported.
        if (TextUtils.equals(eventType, "reply")) {
            UmengStats.messageEvent(context, "lifeCircle", eventType);
        } else {
            if (item.isLocal == 2) {
                if (item.type == 3) {
                    if (TextUtils.isEmpty(AccountPrefs.getInstance(context).getUserUid())) {
                        UmengStats.messageEvent(context, "login", eventType);
                    } else {
                        UmengStats.messageEvent(context, "unsync", eventType);
                    }
                } else if (item.type == 4) {
                    UmengStats.messageEvent(context, "weather", eventType);
                }
            } else {
                if (item.msgType != 8) {
                    UmengStats.messageEvent(context, "lifeCircle", eventType);
                } else {
                    UmengStats.messageEvent(context, "promote", eventType);
                }
            }
        }
    }

    private void reportAdExposure(ViewGroup container, int top, int bottom) {
        if (container == null) return;
        try {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = container.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
                    if (view.getTag() != null && view.getTag() instanceof MessageHolderBase) {
                        MessageHolderBase holder = (MessageHolderBase) view.getTag();
                        NotifyMessage item = holder.getMessage();
                        // Only visible row groups whose tag is a MessageHolderBase and which are
                        // ETADLayout rows lying between top and bottom count as exposed;
                        // shouldReport then keeps a row that stays on screen from being reported
                        // again on every pass.
                        if (view instanceof ETADLayout && ((ETADLayout) view).isInScreen(top, bottom) && shouldReport(item.status)) {
                            reportItemEvent(item, "view");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Allows a view report for the same id at most once every 10 seconds. */
    private boolean shouldReport(final int id) {
        // For example, id 7 first seen at 0 s is reported and stamped; at 9 s it is refused; at 11
        // s it is reported and restamped at 11 s. The table keeps one entry per distinct id for
        // the life of the activity.
        boolean shouldReport = false;
        if (lastReportTimes.containsKey(id)) {
            long lastReported = lastReportTimes.get(id);
            if (System.currentTimeMillis() - lastReported > 10000L) {
                shouldReport = true;
                lastReportTimes.put(id, System.currentTimeMillis());
            }
        } else {
            shouldReport = true;
            lastReportTimes.put(id, System.currentTimeMillis());
        }
        return shouldReport;
    }

    @Override
    protected void onClose() {
        super.onClose();
        // replyEditText stays null until findViews has run.
        if (replyEditText != null) {
            AppUtils.hideKeyboard(replyEditText);
        }
    }

    /**
     * The adapter keeps a reference to the list passed in rather than a copy, so changes to the
     * activity's list show up after notifyDataSetChanged.
     */
    public class MessageAdapter extends BaseAdapter {
        private ArrayList<NotifyMessage> messages;

        public void setMessages(ArrayList<NotifyMessage> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two row types: 0 for msgType 8 and 1 for every other message; getItemViewType
            // returns -1 for a position past the end.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return messages.size() <= position ? -1 :
                    (messages.get(position).msgType == 8) ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // For a position past the end of the list the recycled view, which may be null, is
            // returned unchanged.
            if (messages.size() > position) {
                NotifyMessage notifyMessage = messages.get(position);
                if (getItemViewType(position) == 1){
                    MessageHolder holder;
                    if (view == null) {
                        holder = new MessageHolder(context);
                        view = holder.getView();
                        view.setTag(holder);
                    } else {
                        holder = (MessageHolder) view.getTag();
                    }
                    holder.bind(notifyMessage, isEditMode);
                    // Listeners are rebuilt on every bind, so a recycled row always acts on its
                    // current position and message.
                    holder.setReplyListener(new ReplyClickListener(position, notifyMessage));
                    holder.setItemListeners(new ItemClickListener(notifyMessage),
                            new DeleteLongClickListener(position));
                } else if (getItemViewType(position) == 0) {
                    OtherMessageHolder holder;
                    if (view == null) {
                        holder = new OtherMessageHolder(context);
                        view = holder.getView();
                        view.setTag(holder);
                    } else {
                        holder = (OtherMessageHolder) view.getTag();
                    }
                    holder.bind(notifyMessage, isEditMode);
                    holder.setItemListeners(new ItemClickListener(notifyMessage),
                            new DeleteLongClickListener(position));
                }
            }
            return view;
        }
    }

    public class ReplyClickListener implements View.OnClickListener {

        private int position;
        private NotifyMessage message;

        ReplyClickListener(int position, NotifyMessage message) {
            this.position = position;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // The row position travels in arg1 and the message in obj.
            Message msg = new Message();
            msg.arg1 = position;
            msg.obj = message;
            msg.what = msgShowReply;
            handler.sendMessage(msg);
            reportItemEvent(message, "reply");
        }

    }

    /**
     * Opens the message's target, or toggles its selection in edit mode.
     */
    public class ItemClickListener implements View.OnClickListener {
        private NotifyMessage message;

        public ItemClickListener(NotifyMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            if (!isEditMode) {
                // A priority-1 message is handed to the handler before navigation starts.
                if (message.priority == 1) {
                    handler.obtainMessage(msgMarkRead, message).sendToTarget();
                }

                Intent intent = new Intent();
                if (message.isLocal == 2) {
                    if (message.type == 3) {
                        // An empty user uid means nobody is logged in, so type 3 sends the user to
                        // the login screen rather than the account page.
                        if (TextUtils.isEmpty(AccountPrefs.getInstance(context).getUserUid())) {
                            intent.setClass(context,
                                    RegistAndLoginActivity.class);
                            intent.putExtra("isFromSignNotice", true);
                        } else {
                            intent = new Intent(context,
                                    UserInfoCenterActivity.class);
                        }
                        startActivity(intent);
                    } else if (message.type == 4) {
                        intent.setClass(context, WeatherMainActivity.class);
                        intent.putExtra("isFromHome", true);
                        intent.putExtra("isFromMsgCenterOrNotification", true);
                        startActivity(intent);
                    }
                } else {
                    if (message.msgType != 8) {
                        // A reminderId of zero or less means an ordinary post, opened by postId; a
                        // positive one opens the public notice detail instead.
                        if (message.reminderId <= 0L) {
                            intent.setClass(context, LifeDetailsActivity.class);
                            intent.putExtra("md", 8);
                            intent.putExtra("tid", "" + message.postId);
                            startActivity(intent);
                        } else {
                            intent.setClass(context, PublicNoticeDetailActivity.class);
                            intent.putExtra("id", message.reminderId);
                            startActivity(intent);
                        }
                    } else {
                        // Without an action type the target comes from message.module alone,
                        // passed with an empty target string.
                        if (TextUtils.isEmpty(message.actionType)) {
                            String target = "";
                            PushIntentHelper.setJumpTarget(context, intent, message.module, target);
                            startActivity(intent);
                        } else if (TextUtils.equals(message.actionType, "post")) {
                            // A post action needs a non-empty moduleUrl, which is passed as the
                            // post id; when it is empty nothing opens.
                            if (!TextUtils.isEmpty(message.moduleUrl)) {
                                intent.setClass(context, LifeDetailsActivity.class);
                                intent.putExtra("tid", message.moduleUrl);
                                intent.putExtra("md", 8);
                                // The long lastTime is cast to int, which keeps only its low 32
                                // bits in the extra.
                                intent.putExtra("ad_item_id", (int) message.lastTime);
                                startActivity(intent);
                            }
                        } else if (TextUtils.equals(message.actionType, "webview")) {
                            // A webview action opens WebViewActivity only when the URL is not an
                            // internal one; any other action type opens nothing but is still
                            // reported as a click.
                            if (!AppUtils.isInternalUrl(context, message.moduleUrl)) {
                                intent.setClass(context, WebViewActivity.class);
                                intent.putExtra("webUrl", message.moduleUrl);
                                intent.putExtra("webTitle", message.title);
                                intent.putExtra("md", 8);
                                intent.putExtra("ad_item_id", (int) message.lastTime);
                                startActivity(intent);
                            }
                        }
                    }
                }
                reportItemEvent(message, "click");
            } else {
                // In edit mode isRead serves as the selection flag, so checkedCount has to move by
                // exactly one with every toggle to stay equal to the number of selected rows.
                message.isRead = !message.isRead;
                if (message.isRead) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                handler.sendEmptyMessage(msgUpdateCheckedCount);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }


    public class DeleteLongClickListener implements View.OnLongClickListener {

        final LifeMessageActivity activity = LifeMessageActivity.this;
        int position;

        public DeleteLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press only offers deletion outside edit mode and while no reply is being
            // sent; returning true consumes it, so no click follows.
            if (!isSending && !isEditMode) {
                if (commonDialog == null) {
                    commonDialog = new ConfirmDialog(context);
                    commonDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
                }
                commonDialog.setTitle(getResources().getString(R.string.btn_delete));
                commonDialog.setMessage(getResources().getString(R.string.life_msgdel_dialog1));
                commonDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new MessageDeleteClickListener(this));
                commonDialog.show();
                return true;
            }
            return false;
        }
    }
}
