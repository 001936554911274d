package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.bean.CheckState;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LayoutDrawableSpan;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.MyRichEditText;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar.tools.record.RecordEvent;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddRichNoteActivity extends EFragmentActivity {
	String currentPath = "";
	public int initialCategoryId = -1;
	AppSettings dataHelper;
	Button backButton;
	Button imageButton;
	Button recordButton;
	RelativeLayout myBookLayout;
	LinearLayout recordLayout;
	LinearLayout textLayout;
	ImageView saveButton;
	
	TextView dateText;
	LoadingView loadingView;
	private TextView myBookText;
	EditText titleEditor;
	MyRichEditText richEditor;
	RecordFragment recordFragment;
	RecordPlayFragment imageFragment;
	private FragmentManager fragmentManager;
	private boolean isWidgetAdd = false;
	public String originalContentHtml = "";
	public String originalContentKey = "";
	public int originalCategoryId = -1;
	int originalYear=0;
	int originalMonth = 0;
	int originalDay = 0;
	int originalHour = 0;
	int originalMinute = 0;
	
	String originalTitle="";
	int mediaCount=0;

	NoteDatePopup pendingEditor = null;
	boolean categoryChanged = false;
	WeatherBean noteData;
	
	private String initialTitle = "";
	private String initialContent = "";
	private ArrayList<String> initialUrls = null;
	ArrayList<Integer> initialOrientations = null;
	/**
	 * -1 marks a noteId or catId extra that was not supplied.
	 */
	private final int noSelectionId = -1;
	
	private int availableHeight;
	int actionType=0;
	private RelativeLayout rootLayout;

	NotebookScrollerView scrollerView;
	NotebookScrollerView.ScrollStopListener refreshImageListener = new AddRichNoteScrollListener(this);
	RecordPlayFragment.PlaybackListener imageFragmentListener = new RichNoteRecordCallback(this);
	NoteDatePopup.OnDateChangedListener editorListener = new ReminderTimeSetListener(this);
	RecordFragment.RecordListener recordFragmentListener = new AttachmentAddListener(this);
	private MyRichEditText.RichEditTextListener richEditListener = new RichEditListener(this);
	LayoutDrawableSpan noteSource;
	private DisplayMetrics displayMetrics;
	
	int lastTouchY;
	float imageMaxHeight;
	float imageMaxWidth;
	
	Button infoButton;
	boolean contentChanged = false;
	
	private boolean isRecording =false;
	Handler handler = new AddRichNoteMessageHandler(this);
	
	@Override
	protected boolean isTranslucentStatusEnabled() {
		return false;
	}
	
	@Override
	public boolean isUseGestureView() {
		return false;
	}

	@Override
	public boolean isGotoSlideGuide() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrichnote);
		initialTitle = getIntent().getStringExtra("title");
		initialContent = getIntent().getStringExtra("textContent");
		initialUrls = getIntent().getStringArrayListExtra("imageUrls");
		initialOrientations = getIntent().getIntegerArrayListExtra("orientation");
		actionType = getIntent().getIntExtra("actionType", 0);
		isRecording = getIntent().getBooleanExtra("isRecording", false);
		isWidgetAdd = getIntent().getBooleanExtra("isWidgetAdd", false);
		noteData = new WeatherBean(true);
		displayMetrics = this.getResources().getDisplayMetrics();
		// availableHeight is the screen height minus 115dp. If 115dp converts to 345px on a 1920px
		// screen, it is 1575.
		imageMaxHeight = AppUtils.dip2px(this, 200);
		imageMaxWidth = AppUtils.dip2px(this, 200);
		availableHeight=displayMetrics.heightPixels-AppUtils.dip2px(this, 115);
		// This binds every view and listener. It must stay before any use of
		// myBookText, dateText or richEditor below.
		initViews();

		int noteId = -1;
		int origCatId = -1;
		int year = 0;
		int month = 0;
		int date = 0;
		noteId = getIntent().getIntExtra("noteId", noSelectionId);
		origCatId = getIntent().getIntExtra("catId", noSelectionId);
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		date = getIntent().getIntExtra("date", 0);
		// With no catId extra, the last used category is used. An explicit one is remembered for
		// the next note.
		if (origCatId == noSelectionId) {
			origCatId = CategoryPrefs.getLastCategoryId();
		} else {
			CategoryPrefs.setLastCategoryId(origCatId);
		}
		if(origCatId==noSelectionId){
			myBookText.setText(getResources().getString(R.string.defaultgroup));
		}else{
			myBookText.setText(NotebookUtils.getNoticeContent(this, origCatId));	
		}
		if (noteId == noSelectionId) {
			noteData.catId = origCatId;
			// A category of 0 or below is normalised to -1, the default group.
			if(noteData.catId<=0){
				noteData.catId=-1;
			}
			initialCategoryId = noteData.catId;
			//创建新数据时
			Calendar c = Calendar.getInstance();
			// If year, month or date is missing (0), the note is dated today.
			if (year == 0 || month == 0 || date == 0) {
				noteData.startYear = c.get(Calendar.YEAR);
				noteData.startMonth = c.get(Calendar.MONTH) + 1;
				noteData.startDate = c.get(Calendar.DAY_OF_MONTH);
			} else {
				noteData.startYear = year;
				noteData.startMonth = month;
				noteData.startDate = date;
			}
			noteData.startHour = c.get(Calendar.HOUR_OF_DAY);
			noteData.startMinute = c.get(Calendar.MINUTE);
			// Calendar.set with five fields leaves the current seconds and milliseconds in place,
			// so timeMillis is the chosen day at the present time of day. Month is 1-based in
			// noteData, hence +1 when reading and -1 here.
			c.set(noteData.startYear, noteData.startMonth - 1, noteData.startDate, noteData.startHour, noteData.startMinute);
			noteData.timeMillis = c.getTimeInMillis();

			loadDateAttachments(noteData.startYear, noteData.startMonth, noteData.startDate);
			dateText.setText(AppUtils.formatNumber(noteData.startDate));
		} else {
			loadNote(noteId);
		}

		// Shared text (message 8) or a shared image (message 9) goes through the handler, so it is
		// processed after onCreate returns.
		handleSendIntent();
		loadContent(initialContent, initialUrls);
		if (!TextUtils.isEmpty(initialTitle)) {
			titleEditor.setText(initialTitle);
		}
		if (isRecording) {
			toggleRecordFragment(false);
		}
		de.greenrobot.event.EventBus.getDefault().register( this);
	}

	/** 当activity需要重启时，此方法可以被调用 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The HTML body is saved under "title" and restored into noteData.title, so these keys
		// must stay paired with onRestoreInstanceState.
		String content = richEditor.getTextHTML().toString().trim();
		outState.putString("title", content);

		// Each attachment is saved as one JSON string, in list order.
		if (noteData.dayMedias != null && noteData.dayMedias.size() > 0) {
			ArrayList<String> attachstrs = new ArrayList<String>();
			if (noteData.dayMedias == null) {
				noteData.dayMedias = new ArrayList<Attachment>();
			}
			for (int i = 0; i < noteData.dayMedias.size(); i++) {
				attachstrs.add(noteData.dayMedias.get(i).toJson());
			}
			outState.putStringArrayList("picList", attachstrs);
		}

		if (noteData.nightMedias != null && noteData.nightMedias.size() > 0) {
			ArrayList<String> attachstrs = new ArrayList<String>();
			for (int i = 0; i < noteData.nightMedias.size(); i++) {
				attachstrs.add(noteData.nightMedias.get(i).toJson());
			}
			outState.putStringArrayList("voiceList", attachstrs);
		}

	}

	/** 当activity需要重启时，此方法可以被调用 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		noteData.title = savedInstanceState.getString("title");
		ArrayList<String> attachstrs = savedInstanceState.getStringArrayList("picList");
		// A missing or empty saved list leaves the current list as it is.
		if (attachstrs != null && attachstrs.size() > 0) {
			if (noteData.dayMedias == null) {
				noteData.dayMedias = new ArrayList<Attachment>();
			}
			noteData.dayMedias.clear();
			for (int i = 0; i < attachstrs.size(); i++) {
				Attachment a = new Attachment();
				a.fromJson(attachstrs.get(i));
				noteData.dayMedias.add(a);
			}
		}

		ArrayList<String> voicestrs = savedInstanceState.getStringArrayList("voiceList");
		if (voicestrs != null && voicestrs.size() > 0) {
			noteData.nightMedias.clear();
			for (int i = 0; i < voicestrs.size(); i++) {
				Attachment a = new Attachment();
				a.fromJson(voicestrs.get(i));
				noteData.nightMedias.add(a);
			}
		}

		showNoteData(noteData);
	}

	
	/**
	 * Refreshes spans only in a window from one availableHeight above the touch to two below it.
	 * With a touch at y 3000 and a height of 1500, lines covering y 1500 to 6000 are refreshed.
	 */
	void selectLineAt(int lastTouchY) {
		this.lastTouchY = lastTouchY;
		Layout layout = richEditor.getLayout();
		int topLine = layout.getLineForVertical(lastTouchY-availableHeight);
		int topLineOffset = layout.getOffsetForHorizontal(topLine, 0);
		int endLine = layout.getLineForVertical(lastTouchY+2*availableHeight);
		int endLineOffset = layout.getOffsetForHorizontal(endLine, richEditor.getRight());
		richEditor.refreshSpans(topLineOffset, endLineOffset);
	}

	/** 加载图片 */
	private void loadContent(String content, final ArrayList<String> urls) {
		// The full text goes to note, and title keeps at most the first 20 characters. A
		// 50-character share keeps characters 0 to 19 in title.
		if (content != null && !"".equals(content)) {
			noteData.note = content;
			if (noteData.note.length() > 20) {
				noteData.title = noteData.note.substring(0, 20);
			} else {
				noteData.title = noteData.note;
			}
			richEditor.setText(noteData.note);
			richEditor.setSelection(richEditor.getText().toString().length());
		}

		if (urls != null) {
			if (noteData.dayMedias == null) {
				noteData.dayMedias = new ArrayList<Attachment>();
			}
			loadingView.setText(getResources().getString(R.string.progress_image));
			// dayMedias is created before the thread starts so the thread can append to it.
			new ProcessImagesThread(this,urls).start();
		}
	}

	void handleImageUri(Uri imageUrl) {
		if (imageUrl == null) {
			return;
		}
		String path = "";
		if (imageUrl.toString().startsWith("file://")) {
			path = imageUrl.getPath();
		} else if (imageUrl.toString().startsWith("content://")) {
			String uriStr = imageUrl.getPath();
			// For "/external/images/media/42" this gives "42".
			String id = uriStr.substring(uriStr.lastIndexOf("/") + 1, uriStr.length());
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
			if (cursor != null && cursor.moveToFirst()) {
				String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (fileName != null && !"".equals(fileName)) {
					path = decodeText(fileName);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		if (!path.equals("")) {
			Intent intent = new Intent(this,DealImageActivity.class);
			intent.putExtra("photoUrl", path);
			intent.putExtra("actionType", 3);
			startActivityForResult(intent, 100);
		}
	}
	
	private void handleSendIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				Message msg = new Message();
				msg.obj = intent;
				msg.what = 8;
				handler.sendMessage(msg);
			} else if (type.startsWith("image/")) {
				Message msg = new Message();
				msg.obj = intent;
				msg.what = 9;
				handler.sendMessage(msg);
			}
		}
	}

	

	void showNoteData(WeatherBean nb) {
		AppUtils.log("title=" + nb.title);
		// nb.title and nb.note must be non-null here, since equals is called on them.
		if (!nb.title.equals("")) {
			loadingView.setText(getResources().getString(R.string.loading));
			richEditor.setHtmlText(this,nb.title,handler);
		}
		if(!nb.note.equals("")){
			titleEditor.setText(nb.note);
		}
		dateText.setText(AppUtils.formatNumber(nb.startDate));
		if (nb.catId == -1) {
			myBookText.setText(getString(R.string.defaultgroup));
		} else {
			myBookText.setText(NotebookUtils.getNoticeContent(this, nb.catId));
		}
	}
	
	public void initViews() {
		rootLayout=((RelativeLayout) findViewById(R.id.rl_root));
		this.setTheme(rootLayout);
		scrollerView=(NotebookScrollerView) this.findViewById(R.id.scrollView1);
		scrollerView.setRefreshImageListener(refreshImageListener);
		myBookLayout =  ((RelativeLayout) findViewById(R.id.rl_mybook_bg));
		myBookLayout.setOnClickListener(createClickListener());
		myBookText = (TextView) this.findViewById(R.id.text_my_book);
		richEditor = (MyRichEditText) this.findViewById(R.id.editText1);
		titleEditor = (EditText) this.findViewById(R.id.editText_title);
		dataHelper = AppSettings.getInstance(this);
		infoButton = (Button) this.findViewById(R.id.Button_info);
		titleEditor.setOnClickListener(createClickListener());
		textLayout = (LinearLayout) this.findViewById(R.id.LinearLayout04);
		recordLayout = (LinearLayout) this.findViewById(R.id.ll_record);
		imageButton = (Button) this.findViewById(R.id.Button_image);
		imageButton.setOnClickListener(createClickListener());
		recordButton = (Button) this.findViewById(R.id.Button_record);
		recordButton.setOnClickListener(createClickListener());
		saveButton = (ImageView) this.findViewById(R.id.Button_save);
		saveButton.setOnClickListener(createClickListener());
		backButton = (Button) this.findViewById(R.id.Button_back);
		backButton.setOnClickListener(createClickListener());
		richEditor.setVisibility(View.VISIBLE);
		if(noteData.note!=null&&!noteData.note.equals("")){
			titleEditor.setText(noteData.title);
			richEditor.setText(noteData.note);
			richEditor.setSelection(noteData.note.length());
		}else{
			richEditor.setText(noteData.title);
			richEditor.setSelection(noteData.title.length());
		}
		richEditor.setRichEditTextListener(richEditListener);
		infoButton.setOnClickListener(createClickListener());
		loadingView = (LoadingView) this.findViewById(R.id.loadingView);
		dateText = (TextView) this.findViewById(R.id.tv_date);

	}

	void showImageFragment(String path) {
		if (path.startsWith("file://")) {
			int pos = path.indexOf("/sdcard");
			if (pos != -1) {
				path = path.substring(pos);
			} else {
				String sdPath = Environment.getExternalStorageDirectory().getPath();
				pos = path.indexOf(sdPath);
				if (pos != -1) {
					path = path.substring(pos);
				}
			}
		}
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (imageFragment == null) {
			imageFragment = new RecordPlayFragment();
			imageFragment.setCallback(imageFragmentListener);
		}
		if ("".equals(path)) {
			transaction.remove(imageFragment);
			// commitAllowingStateLoss keeps a commit after onSaveInstanceState from throwing, but
			// this transaction may then be lost on restore.
			transaction.commitAllowingStateLoss();
			imageFragment = null;
		} else {
			if (imageFragment.setAudioSource(path)) {
				transaction.add(R.id.ll_record, imageFragment);
				transaction.commitAllowingStateLoss();
				handler.sendEmptyMessageDelayed(13, 100);
			} else {
				imageFragment = null;
				recordLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public View.OnClickListener createClickListener() {
		return new RichNoteClickListener(this);
	}

	/**
	 * close=true removes the recorder and shows the text layout again. close=false shows the
	 * recording panel and posts message 14 after 50ms.
	 */
	void toggleRecordFragment(boolean close) {

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (recordFragment == null) {
			recordFragment = new RecordFragment();
			recordFragment.setCallback(recordFragmentListener);
		}

		if (close) {
			transaction.remove(recordFragment);
			transaction.commitAllowingStateLoss();
			recordFragment = null;
			textLayout.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
		} else {
			textLayout.setVisibility(View.GONE);
			recordLayout.setVisibility(View.VISIBLE);
			transaction.add(R.id.ll_record, recordFragment);
			transaction.commitAllowingStateLoss();
			handler.sendEmptyMessageDelayed(14, 50);
		}
	}

	// 获取音频文件名称
	String getFileName(String url) {
		String fileName = url;
		if (url.contains("?")) {
			int pos = url.indexOf("?");
			fileName = url.substring(0, pos);
		}
		try {
			fileName = URLDecoder.decode(fileName, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		int index = fileName.lastIndexOf("/");
		return fileName.substring(index + 1);
	}
	
	/**
	 * Marks the row with syncFlag 7 and status 0 rather than removing it. The widget broadcast and
	 * reminder update match saveNote.
	 */
	public void deleteNote(WeatherBean nb) {
		CalendarDbManager dbManager = CalendarDbManager.getInstance(this);
		nb.flag = 7;
		nb.syncState = 0;
		dbManager.updateEventFlags(nb.id, nb.flag, nb.syncState, true);
		Intent cancelIntent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ACTION_NOTEBOOKWIDGET_DBCHANGED");
		sendBroadcast(cancelIntent);
		AppSettings.getInstance(this).setLegacyFlagOne(true);
		ReminderManager.getInstance(getApplicationContext()).scheduleReminder(nb.id, nb.flag, nb.lineType, nb.subCatId);
	}
	
	final void hideKeyboard() {
		AppUtils.hideSoftInput(titleEditor);
		handler.sendEmptyMessage(61);
	}
	
	/**
	 * For an existing note, an unchanged note closes without writing and an emptied note is
	 * deleted, with isDelete set in the result. For a new note, empty content is not saved, and an
	 * active recording asks for confirmation first.
	 */
	final void saveAndExit() {
		noteData.title = richEditor.getTextHTML().toString().trim();
		noteData.note = titleEditor.getText().toString().trim();
		noteData.data = noteData.toDataJson();
		if (noteData.id != -1) {
			// Content counts as empty when stripping tags and newlines leaves nothing and it does
			// not contain "inputs". For example "<p>\n</p>" is empty.
			if ((noteData.note != null && !noteData.note.equals(""))
					|| (!noteData.tempUnit.equals("") && noteData.tempUnit != null)
					|| (noteData.title != null && !noteData.title.replaceAll("(<.*?>)|\n", "").trim().equals(""))
					|| noteData.title.contains("inputs") || (noteData.dayMedias != null && noteData.dayMedias.size() != 0)
					|| (noteData.nightMedias != null && noteData.nightMedias.size() != 0)) {
				// 如果温度、标题或者内容中有一个发生发生变化则进行更新
				if (noteData.note.equals(originalTitle) && noteData.tempUnit.equals(originalContentKey)
						&& noteData.startYear == originalYear && noteData.startMonth == originalMonth
						&& noteData.startDate == originalDay && noteData.startHour == originalHour
						&& noteData.startMinute == originalMinute
						&& noteData.title.equals(originalContentHtml) && noteData.catId == originalCategoryId
						&& contentChanged == false) {
					if (categoryChanged == true) {
						categoryChanged = false;
						// RESULT_OK is returned even without saving when the category changed, so
						// the caller can refresh.
						this.setResult(Activity.RESULT_OK);
					} else {
						this.setResult(Activity.RESULT_CANCELED);
					}
					this.close();
				} else {
					saveNote(noteData);
					this.setResult(Activity.RESULT_OK);
					this.close();
				}
			} else { // 否则认为用户清空数据，删除不传逻辑
				deleteNote(noteData);
				Intent intent = new Intent();
				intent.putExtra("isDelete", true);
				this.setResult(Activity.RESULT_OK, intent);
				this.close();
			}
		} else {
			// 如果温度、标题和内容都为空，则不保存
			if (noteData.note.equals("") && noteData.tempUnit.equals("") && !noteData.title.contains("inputs")
					&& noteData.title.replaceAll("(<.*?>)|\n", "").trim().equals("")
					&& (noteData.dayMedias == null || noteData.dayMedias.size() == 0)
					&& (noteData.nightMedias == null || noteData.nightMedias.size() == 0)) {
				if (recordFragment != null) {
					if (recordFragment.isRecording == true) {
						String message = getResources().getString(R.string.note_recording_stop);
						String stop = getResources().getString(R.string.stop);
						ConfirmDialog dialog = new ConfirmDialog(this);
						dialog.setTitle(R.string.notice);
						dialog.setMessage(message);
						dialog.setPositiveButton(stop, new RecordStopClickListener(this));
						dialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
								new RecordDiscardExitListener(this));
						dialog.show();
					} else {
						if (categoryChanged == true) {
							categoryChanged = false;
							this.setResult(Activity.RESULT_OK);
						} else {
							this.setResult(Activity.RESULT_CANCELED);
						}
						this.close();
					}
				} else {
					if (categoryChanged == true) {
						categoryChanged = false;
						this.setResult(Activity.RESULT_OK);
					} else {
						this.setResult(Activity.RESULT_CANCELED);
					}
					this.close();
				}
				
			} else {
				saveNote(noteData);
				this.setResult(Activity.RESULT_OK);
				this.close();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are 6 for an attachment deletion list, 7 for a category choice, 100 for
		// images, 101 for a voice file, and 102 or 103 for checklist content.
		if (resultCode == RESULT_OK && requestCode == 6) {
			boolean isDeleteAll = false;
			if (data != null) {
				isDeleteAll = data.getBooleanExtra("isDeleteAll", false);
				ArrayList<Integer> deletePositionArray = data.getIntegerArrayListExtra("positionArray");
				if (isDeleteAll && deletePositionArray == null) {
					noteData.dayMedias.clear();
				} else if (deletePositionArray != null) {
					// Removed from the highest position down, so each removal leaves the lower
					// positions in place.
					Collections.sort(deletePositionArray, Collections.reverseOrder());
					for (int i = 0; i < deletePositionArray.size(); i++) {
						int n = Integer.valueOf(deletePositionArray.get(i));
						Attachment a = noteData.dayMedias.get(n);
						// An attachment is kept in deletedMedias with action "D" only when both
						// its mediaId and the note's accountKey are non-empty. Otherwise it is
						// just dropped.
						if (!"".equals(a.mediaId) && !"".equals(noteData.serverId)) {
							a.action = "D";
							noteData.nightMedias.add(a);
							noteData.dayMedias.remove(n);
						} else {
							noteData.dayMedias.remove(n);
						}
					}
				}
				handler.sendEmptyMessage(7);
			}
		} else if (resultCode == RESULT_OK && requestCode == 7) {
			// categoryChanged is set even when no data comes back.
			categoryChanged = true;
			if (data != null) {
				noteData.catId = data.getIntExtra("catid", -1);
				// Both 0 and a missing catid (-1) mean the default group.
				if(noteData.catId==0){
					noteData.catId=-1;
				}
				CategoryPrefs.setLastCategoryId(noteData.catId);
				if(noteData.catId==-1){
					myBookText.setText(getResources().getString(R.string.defaultgroup));
				}else{
					myBookText.setText(NotebookUtils.getNoticeContent(this, noteData.catId));
				}
			} else {
				if(noteData.catId==-1){
					myBookText.setText(getResources().getString(R.string.defaultgroup));
				}else{
					myBookText.setText(NotebookUtils.getNoticeContent(this, noteData.catId));
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == 100) {
			if (data != null) {
				ArrayList<String> path = data.getStringArrayListExtra("pictures");
				ArrayList<Integer> orientation = data.getIntegerArrayListExtra("orientation");
				int type = data.getIntExtra("actionType", 0);
				if (path != null && path.size() > 0) {
					contentChanged = true;
					if (noteData.dayMedias == null) {
						noteData.dayMedias = new ArrayList<Attachment>();
					}
					loadingView.setText(getResources().getString(R.string.progress_image));
					new AddRichNoteImageThread(this,path,orientation,type).start();
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == 101) {
			if (data != null) {
				String path = data.getStringExtra("path");
				Attachment a = new Attachment();
				a.filePath = path;
				a.fileName = getFileName(path);
				// File.length gives 0 for a missing file, so fileSize is "0" then.
				a.fileSize = String.valueOf(new File(path).length());
				a.action = "A";
				a.fileType = 2;
				noteData.nightMedias.add(a);
				contentChanged = true;
				richEditor.insertVideo(path, "",this);
			}
		} else if (resultCode == RESULT_OK && requestCode == 102) {
			if (data != null) {
				ArrayList<String> contents = data.getStringArrayListExtra("contents");
				ArrayList<String> checkeds = data.getStringArrayListExtra("checkeds");
				if (contents != null) {
					ArrayList<CheckState> values = new ArrayList<CheckState>();
					for (int i = 0; i < contents.size(); i++) {
						CheckState cs = new CheckState();
						// checkeds must be at least as long as contents, since the two lists are
						// paired by index.
						cs.checkKey = checkeds.get(i);
						cs.checkValue = contents.get(i);
						values.add(cs);
					}
					richEditor.onAttachmentsChanged(values);
					contentChanged = true;
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == 103) {
			if (data != null) {
				ArrayList<String> contents = data.getStringArrayListExtra("contents");
				ArrayList<String> checkeds = data.getStringArrayListExtra("checkeds");
				ArrayList<CheckState> values = new ArrayList<CheckState>();
				if (contents != null) {
					for (int i = 0; i < contents.size(); i++) {
						CheckState cs = new CheckState();
						cs.checkKey = checkeds.get(i);
						cs.checkValue = contents.get(i);
						values.add(cs);
					}
				}
				// With a span recorded in noteSource, that span is replaced. Otherwise the values
				// go in as a change at the cursor.
				if (noteSource != null) {
					richEditor.removeVideoSpan(noteSource, values);
				} else {
					richEditor.onAttachmentsChanged(values);
				}
				contentChanged = true;
			}
		}
	}
	
	/**
	 * Notes with noteId 0 or above are updated with syncFlag 6. Others are inserted with syncFlag
	 * 5 and receive the new row id. Both paths then notify the widget and the reminder manager
	 * with the final id.
	 */
	public void saveNote(WeatherBean nb) {
		CalendarDbManager dbManager = CalendarDbManager.getInstance(this);
		if (nb.id >= 0) {
			// 更新日程
			nb.flag = 6;
			nb.syncState = 0;
			nb.extraTime = System.currentTimeMillis();
			nb.data = nb.toDataJson();
			AppUtils.log("update nb.startMonth=" + nb.startMonth + nb.startDate);
			dbManager.updateNote(nb);
		} else {
			// 新建日程
			nb.flag = 5;
			nb.syncState = 0;
			nb.extraTime = System.currentTimeMillis();
			nb.data = nb.toDataJson();
			// insertNote returns a long, which is narrowed to int here.
			nb.id = (int) dbManager.insertNote(nb);
			
			if (isWidgetAdd) {
				Toast.makeText(this, R.string.add_data, Toast.LENGTH_LONG).show();
			}
		}
		Intent cancelIntent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ACTION_NOTEBOOKWIDGET_DBCHANGED");
		sendBroadcast(cancelIntent);
		dataHelper.setLegacyFlagOne(true);
		ReminderManager.getInstance(this).scheduleReminder(nb.id, nb.flag, nb.lineType, nb.subCatId);
	}
	
	public void loadNote(int noteId) {
		new AddRichNoteLoadThread(this,noteId).start();
	}

	/**
	 * Back first closes an open date popup, then asks about an active recorder. It then applies
	 * the same empty and unchanged tests as saveAndExit, but asks through a dialog instead of
	 * saving. Other keys pass through, but still return -1 if the category changed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (this.pendingEditor != null && this.pendingEditor.isPopupShowing()) {
				this.pendingEditor.hidePopup();
			} else {
				if (recordFragment != null) {
					String message = "";
					String stop = "";
					if (recordFragment.isRecording == true) {
						message = getResources().getString(R.string.note_recording_stop);
						stop = getResources().getString(R.string.stop);
					} else {
						message = getResources().getString(R.string.note_recording);
						stop = getResources().getString(R.string.note_save);
					}
					ConfirmDialog dialog = new ConfirmDialog(this);
					dialog.setTitle(R.string.notice);
					dialog.setMessage(message);
					dialog.setPositiveButton(stop, new AddRichNotePanelClickListener(this));
					dialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
							new AddRichNoteExpandClickListener(this));
					dialog.show();
				} else {
					if (this.pendingEditor != null) {
						new WeatherBean();
						WeatherBean info2 = this.pendingEditor.getNote();
						// Date, minute, weather and temperatures come from the popup, but
						// noteData.hour is kept. timeMillis is rebuilt from the mixed values.
						noteData.startYear = info2.startYear;
						noteData.startMonth = info2.startMonth;
						noteData.startDate = info2.startDate;
						noteData.startMinute = info2.startMinute;
						noteData.weather = info2.weather;
						noteData.city = info2.city;
						noteData.tempHigh = info2.tempHigh;
						noteData.tempLow = info2.tempLow;
						Calendar c = Calendar.getInstance();
						c.set(noteData.startYear, noteData.startMonth - 1, noteData.startDate, noteData.startHour, noteData.startMinute);
						noteData.timeMillis = c.getTimeInMillis();
					}
					noteData.title = richEditor.getTextHTML().toString().trim();
					noteData.note = titleEditor.getText().toString().trim();
					noteData.data = noteData.toDataJson();
					if (noteData.id != -1) {
						if ((noteData.note != null && !noteData.note.equals(""))
								|| (!noteData.tempUnit.equals("") && noteData.tempUnit != null)
								|| (noteData.title != null && !noteData.title.replaceAll("(<.*?>)|\n", "").trim().equals(""))
								|| noteData.title.contains("inputs")
								|| (noteData.dayMedias != null && noteData.dayMedias.size() != 0)
								|| (noteData.nightMedias != null && noteData.nightMedias.size() != 0)) {
							// 如果温度、标题或者内容中有一个发生发生变化则进行更新
							if (noteData.note.equals(originalTitle) && noteData.tempUnit.equals(originalContentKey)
									&& noteData.startYear == originalYear && noteData.startMonth == originalMonth
									&& noteData.startDate == originalDay && noteData.startHour == originalHour
									&& noteData.startMinute == originalMinute
									&& noteData.title.replaceAll("(<.*?>)|\n", "").trim()
											.equals(originalContentHtml.replaceAll("(<.*?>)|\n", "").trim())
									&& noteData.catId == originalCategoryId && contentChanged == false) {
								if (categoryChanged == true) {
									categoryChanged = false;
									this.setResult(Activity.RESULT_OK);
								} else {
									this.setResult(Activity.RESULT_CANCELED);
								}
								this.close();
							} else {
								showSaveDialog(2);
							}
						} else {// 否则认为用户清空数据，删除不传逻辑
							showSaveDialog(1);
						}
					} else {
						if (noteData.note.equals("") && noteData.tempUnit.equals("") && !noteData.title.contains("inputs")
								&& noteData.title.replaceAll("(<.*?>)|\n", "").trim().equals("")
								&& (noteData.dayMedias == null || noteData.dayMedias.size() == 0)
								&& (noteData.nightMedias == null || noteData.nightMedias.size() == 0)) {
							if (categoryChanged == true) {
								categoryChanged = false;
								this.setResult(Activity.RESULT_OK);
							} else {
								this.setResult(Activity.RESULT_CANCELED);
							}
							this.close();
						} else {
							showSaveDialog(2);
						}
					}
				}
			}
			result = true;
		} else {
			if (categoryChanged == true) {
				categoryChanged = false;
				this.setResult(Activity.RESULT_OK);
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 创建“保存或者返回”对话框
	 * @param type 1表示空数据 2表示非空
	 */
	void showSaveDialog(int type) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(R.string.notice);
		dialog.setMessage(getResources().getString(R.string.save_note));
		dialog.setPositiveButton(getString(R.string.note_save),new AddRichNoteDoneClickListener(this,type));
		dialog.setNegativeButton(getResources().getString(R.string.giveUp),new AddRichNoteBackClickListener(this));
		dialog.show();

	}

	final Hashtable<String, String> parseImageSources(String content) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (TextUtils.isEmpty(content)) {
			return result;
		}
		Pattern imgPattern = Pattern.compile("<img.*?>", Pattern.CASE_INSENSITIVE);
		Matcher matcher = imgPattern.matcher(content);
		Pattern srcPattern = Pattern.compile("src=\".*?\"");
		while (matcher.find()) {
			String imgTag = matcher.group();
			Matcher matcher1 = srcPattern.matcher(imgTag);
			if (matcher1.find()) {
				String src = matcher1.group();
				int len = src.length();
				String source = src.substring(5, len - 1).replace("file://", "").replaceAll("\\.w.*?\\.jpg", "").replaceAll(
						"!w.*?\\.jpg", "");
				result.put(source, source);
			}
		}
		return result;
	}
	
	/**
	 * Picks a charset from the first bytes of str.getBytes() and re-encodes with it; any other
	 * start falls to GBK. Input shorter than 3 bytes throws inside the try and returns an empty
	 * string, and so does an unsupported charset name.
	 */
	public String decodeText(String str) {
		byte[] s = str.getBytes();
		String goodStr = "";
		try {
			byte[] head = new byte[3];
			for (int i = 0; i < 3; i++) {
				head[i] = s[i];
			}
			if (head[0] == (byte) 0xef && head[1] == (byte) 0xbb && head[2] == (byte) 0xbf) {
				AppUtils.log("utf-8");
				goodStr = new String(str.getBytes("utf-8"), "utf-8");
			} else if ((head[0] == (byte) 0xff) && (head[1] == (byte) 0xfe)) {
				AppUtils.log("unicode");
				goodStr = new String(str.getBytes("unicode"), "unicode");
			} else if ((head[0] == (byte) 0xfe) && (head[1] == (byte) 0xff)) {
				AppUtils.log("utf-16be");
				goodStr = new String(str.getBytes("utf-16be"), "utf-16be");
			} else if ((head[0] == (byte) 0xff) && (head[1] == (byte) 0xff)) {
				AppUtils.log("utf-16be");
				goodStr = new String(str.getBytes("utf-16le"), "utf-16le");
			} else {
				AppUtils.log("GBK");
				goodStr = new String(str.getBytes("GBK"), "GBK");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodStr;
	}
	
	@Override
	protected void onClose(){
		if(titleEditor != null){
			AppUtils.hideSoftInput(titleEditor);
		}
		super.onClose();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		richEditor.helper.recycleBitmaps();
		richEditor.recycleImages();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * Only events for the note's current category matter. Type 2 moves the note to the default
	 * group and remembers that choice, and any other type just refreshes the label.
	 */
	public void onEvent(RecordEvent data){
		if (data != null && data.catId == noteData.catId) {
			if (data.type == 2) {
				noteData.catId = -1;
				CategoryPrefs.setLastCategoryId(noteData.catId);
			}
			if (noteData.catId == -1) {
				myBookText.setText(getResources().getString(R.string.defaultgroup));
			} else {
				myBookText.setText(NotebookUtils.getNoticeContent(this, noteData.catId));
			}
		}
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	/**
	 * The city from settings is stored on the note before the thread starts. The thread takes
	 * month before year.
	 */
	private void loadDateAttachments(int year, int month, int day) {
		currentPath = dataHelper.getCurrentCity();
		noteData.city = currentPath;
		new LoadNoteInfoThread(this,month, year, day).start();
	}
}
