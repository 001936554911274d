package cn.ralvitor.ecalendar.settings;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewChooseRingActivity extends EFragmentActivity implements View.OnClickListener
{
	RingAdapter sysAdapter;
	RingAdapter localAdapter;
	List<RingItem> sysRings = new ArrayList<RingItem>();
	List<RingItem> localRings = new ArrayList<RingItem>();
	private RingItem currentRing = null;
	boolean isSysTab = true;
	/**
	 * Index into sysRings. 0 is the default-ring entry, which saves an empty path and name.
	 */
	int sysSelected = 0;
	/**
	 * Index into localRings, with the same meaning of 0 as sysSelected.
	 */
	int localSelected = 0;

	MediaPlayer mediaPlayer;
	
	ListView sysListView;
	ListView localListView;
	private ViewPager viewPager;
	private Button backButton;
	private LinearLayout[] tabLayouts = new LinearLayout[2];
	private TextView [] tabTitles = new TextView[2];
	private ImageView [] tabIcons = new ImageView[2];
	private ImageView selectedTabIcon;
	private TextView selectedTabTitle;
	private Button finishButton;
	private LinearLayout rootLayout;
	
	private int themeColor;
	
	private BroadcastReceiver sdCardReceiver;
	
	ECalendarPrefs alarmSettings;
	AppSettings remindSettings;
	
	boolean previewing = false;
	private String selectedFileName = "";
	private String comeFromActivity;
	/**
	 * Stays true until the first row whose file name matches selectedFileName. Later rows with the
	 * same name are not marked.
	 */
	private boolean selectionValid = true;
	private final int emptyMessageCode = 10;
	ProgressDialog progressDialog;
	Handler handler = new RingListHandler(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.newchoose_ring_activity);
        remindSettings = AppSettings.getInstance(this);
        alarmSettings = ECalendarPrefs.getInstance(this);
        themeColor = remindSettings.getGradientColorStartValue();
        // Must run before initViews, which reads isSysTab to pick the starting tab and page.
        readIntentExtras();
        

        initViews();
        // progressDialog is created inside initViews, so these calls must come after it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.getSysMusic));
        progressDialog.show();
        new Thread(new RingRefreshRunnable(this)).start();
        
        sdCardReceiver = new SysMusicScanReceiver(NewChooseRingActivity.this);
        IntentFilter it = new IntentFilter("cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_SDCARD_CHANGE");
        registerReceiver(sdCardReceiver, it);
    }
	
	private void readIntentExtras(){
		String path = getIntent().getStringExtra("selectedPath");
		if(path == null)
			path = "";
		comeFromActivity = getIntent().getStringExtra("activityComeFrom");
		if(comeFromActivity == null){
			comeFromActivity = "";
		}
		if(path.equals(""))
			selectionValid = false;
		else{
			File f = new File(path);
			if(f.exists())
			{
				// An existing path containing "/sdcard" or "/storage" opens on the external tab.
				// Any other existing path opens the system tab.
				if(path.contains("/sdcard") || path.contains("/storage"))
					isSysTab = false;
				else
					isSysTab = true;
				// Only the file name is kept, and rows are matched by name alone, so a file with
				// the same name in another folder can be marked as the current choice.
				selectedFileName = path.substring(path.lastIndexOf("/") + 1, path.length());
			}
			else
				selectionValid = false;
		}
	}
	
	@Override
	protected void onPause() {
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				// Only stops playback. The player is kept and reset on the next preview.
				mediaPlayer.stop();
			}
		}
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		if(mediaPlayer != null)
			mediaPlayer.release();
		if(sdCardReceiver != null)
			unregisterReceiver(sdCardReceiver);
		super.onDestroy();
	}


	private void initViews(){
		progressDialog = new ProgressDialog(this);
		rootLayout = (LinearLayout) findViewById(R.id.ll_newChoose_root);
		setTheme(rootLayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayouts[0] = (LinearLayout) findViewById(R.id.button1);
		tabLayouts[0].setOnClickListener(this);
		tabLayouts[1] = (LinearLayout) findViewById(R.id.button2);
		tabLayouts[1].setOnClickListener(this);
		tabTitles[0] = (TextView) findViewById(R.id.tv_sys);
		tabTitles[1] = (TextView) findViewById(R.id.tv_local);
		tabIcons[0] = (ImageView) findViewById(R.id.iv_1);
		tabIcons[1] = (ImageView) findViewById(R.id.iv_2);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		sysListView = new ListView(this);
		sysListView.setDivider(new ColorDrawable(0x1A000000));
		sysListView.setDividerHeight(1);
		sysListView.setVerticalScrollBarEnabled(false);
		sysListView.setCacheColorHint(0);
		sysListView.setFadingEdgeLength(0);
		sysListView.setSelector(R.color.trans);
		
		localListView = new ListView(this);
		localListView.setDivider(new ColorDrawable(0x1A000000));
		localListView.setDividerHeight(1);
		localListView.setVerticalScrollBarEnabled(false);
		localListView.setCacheColorHint(0);
		localListView.setFadingEdgeLength(0);
		localListView.setSelector(R.color.trans);
		finishButton = (Button) findViewById(R.id.btn_selectMusic_finish);
		finishButton.setOnClickListener(this);
		sysListView.setOnItemClickListener(new RingItemClickListener(NewChooseRingActivity.this));
		localListView.setOnItemClickListener(new LocalRingItemClickListener(NewChooseRingActivity.this));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new RingCompletionListener(this));
		
		selectTab(isSysTab ? 0 : 1);
		
		RingPagerAdapter adapter = new RingPagerAdapter();
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The page listener is attached after this call, so the initial page switch does not reach
		// it.
		viewPager.setCurrentItem(isSysTab ? 0 : 1);
		viewPager.setOnPageChangeListener(new RingPageChangeListener(NewChooseRingActivity.this));
	}
	
	public class RingAdapter extends BaseAdapter
	{
		final NewChooseRingActivity activity = NewChooseRingActivity.this;
		int mode = 0;
		List<RingItem> items;
		int selectedPosition = -1;
		
		public RingAdapter(List<RingItem> items, int mode)
		{
			super();
			this.items = items;
			this.mode = mode;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			RingViewHolder holder = null;
			if(convertView == null)
			{
				holder = new RingViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.choose_ring_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_imageView1);
				holder.fileName = (TextView) convertView.findViewById(R.id.filename_textview);
				holder.sizeText = (TextView) convertView.findViewById(R.id.textView1);
				holder.playButton = (Button) convertView.findViewById(R.id.btn_play);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb_music);
				convertView.setTag(holder);
			}else
				holder = (RingViewHolder) convertView.getTag();
			RingItem ring = items.get(position);
			holder.fileName.setText(ring.name);
			holder.sizeText.setText(ring.size);
			// Row 0 is the default-ring entry, whose size is empty, so its size text is hidden.
			if(position == 0){
				holder.sizeText.setVisibility(View.GONE);
			}
			else
			{
				holder.sizeText.setVisibility(View.VISIBLE);
			}
			if(selectedPosition == position)
			{
				
			}
			// A new listener is made on every bind because recycled rows must carry their current
			// position.
			holder.playButton.setOnClickListener(new RingOptionClickListener(this, position));
			if(mode == 0){
				if(sysSelected == position){
					holder.checkBox.setChecked(true);
					holder.icon.setImageResource(R.drawable.ic_music_on);
				}
				else{
					holder.checkBox.setChecked(false);
					holder.icon.setImageResource(R.drawable.ic_music_normal);
				}
			}else{
				if(localSelected == position){
					holder.checkBox.setChecked(true);
					holder.icon.setImageResource(R.drawable.ic_music_on);
				}
				else{
					holder.checkBox.setChecked(false);
					holder.icon.setImageResource(R.drawable.ic_music_normal);
				}
			}
			return convertView;
		}
		
		class RingViewHolder
		{
			public ImageView icon;
			public TextView fileName;
			public TextView sizeText;
			public Button playButton;
			public CheckBox checkBox;
		}
	}
	
	public class RingItem
	{
		public String name;
		public String size;
		public String path;
		
		public RingItem(String name, String title, String size, String path)
		{
			super();
			this.name = name;
			this.size = size;
			this.path = path;
		}
		public RingItem(){};
	}

	/**
	 * There are always two pages, backed by the two list views built once in initViews.
	 * destroyItem leaves them attached.
	 */
	class RingPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {}
		
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView lv = null;
			if(position == 0){
				lv = sysListView;
			}else{
				lv = localListView;
			}
			// addView throws if the list view already has a parent. The catch detaches it from
			// this pager and adds it again.
			try {
				((ViewPager)container).addView(lv);
			} catch (Exception e) {
				((ViewPager)container).removeView(lv);
				((ViewPager)container).addView(lv);
			}
			return lv;
		}
		
	}
	
	void playPreview(String path){
		previewing = true;
		try {
			// reset returns the player to idle, so one instance can be reused for every preview. A
			// file that fails to load plays nothing and shows no message.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {}
		
	}
	
	/**
	 * 加载外部存储中的音乐列表
	 */
	public void loadLocalRings() {
		// The default entry is added first, so index 0 of localRings is always the default ring.
		currentRing = new RingItem(ApplicationManager.appContext.getResources().getString(R.string.useDefaultRing), 
				getResources().getString(R.string.useDefaultRing), 
				"", "");
		localRings.add(currentRing);
		
		// With no mounted storage, the list keeps only the default entry and the handler gets code
		// 10.
		if(!isSdCardMounted())
			handler.sendEmptyMessage(emptyMessageCode);
		else{
			ContentResolver contentResolver = getContentResolver();
			final String[] columns = { 
					MediaStore.Audio.Media.TITLE, 
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DATA};
			
			Cursor localCursor = contentResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					null, 
					null, 
					null,
					MediaStore.Audio.Media.TITLE_KEY);
			
			if (localCursor != null)
			{
				while (localCursor.moveToNext())
				{
			    	String filePath = localCursor.getString(localCursor.getColumnIndexOrThrow(columns[3]));
			    	String fileKey = localCursor.getString(localCursor.getColumnIndexOrThrow(columns[0]));
			    	long size = localCursor.getLong(localCursor.getColumnIndexOrThrow(columns[2]));
			    	currentRing = new RingItem();
			    	currentRing.path = filePath;
			    	String fullName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
			    	// Rows without a suffix from fileEndingAudio are skipped and take no index.
			    	if(hasAudioExtension((fullName), ApplicationManager.appContext.getResources().getStringArray(R.array.fileEndingAudio))){
			    		// The display name drops the extension and anything from the last "[mqms"
			    		// on.
			    		if(fullName.contains("[mqms"))
			    			currentRing.name = fullName.substring(0, fullName.lastIndexOf(".")).substring(0, fullName.lastIndexOf("[mqms"));
			    		else
							currentRing.name = fullName.substring(0, fullName.lastIndexOf("."));
						// Size text: under 1000 bytes gives "512B". Up to 1023999 bytes gives K
						// with a two-digit fraction, so 1536 gives "1.50K" and 1000 gives "0.97K".
						// Larger sizes give M, so 3670016 gives "3.50M".
						long totalDuration = size;
						String formatString = "B";
						
				        if (totalDuration < 1000){
				        	formatString = totalDuration+formatString;
				        }else if(totalDuration < 1024000){
				        	totalDuration = totalDuration/1024;
				        	long rate = (size%1024)*100/1024;
				        	formatString = totalDuration + "." + rate + "K";
				        }else{
				        	totalDuration = totalDuration/(1024*1024);
				        	long rate = (size%(1024*1024))*100/(1024*1024);
				        	formatString = totalDuration + "." + rate + "M";
				        }
				       
						currentRing.size = formatString;
						// recordSelection runs before the add, so localRings.size() is the index
						// this item is about to take.
						recordSelection(fullName, localRings.size(), 1);
			    		localRings.add(currentRing);
			    	}else
			    		currentRing = null;
				}
				localCursor.close();
			}
		}
	}
	
	public void loadInternalRings(){
		currentRing = new RingItem(getResources().getString(R.string.useDefaultRing), 
				getResources().getString(R.string.useDefaultRing), 
				"", "");
		sysRings.add(currentRing);
		ContentResolver contentResolver = getContentResolver();
		final String[] columns = { 
				MediaStore.Audio.Media.TITLE, 
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DATA};
		
		// Rows whose path starts with /system/media/audio/ui are left out of the internal list.
		Cursor localCursor = contentResolver.query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
				null, 
				"_data not like '/system/media/audio/ui%'", 
				null,
				MediaStore.Audio.Media.TITLE_KEY);
		
		if (localCursor != null)
		{
			// On an empty cursor isAfterLast is already true, so the loop does not run.
			localCursor.moveToFirst();
			while (!localCursor.isAfterLast())
			{
		    	String filePath = localCursor.getString(localCursor.getColumnIndexOrThrow(columns[3]));
		    	String fileKey = localCursor.getString(localCursor.getColumnIndexOrThrow(columns[0]));
		    	long size = localCursor.getLong(localCursor.getColumnIndexOrThrow(columns[2]));
		    	currentRing = new RingItem();
		    	currentRing.path = filePath;
		    	String fullName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
		    	if(hasAudioExtension((fullName), getResources().getStringArray(R.array.fileEndingAudio))){
		    		// Internal rows are shown by media TITLE, while external rows are shown by
		    		// file name.
		    		currentRing.name = fileKey;
					long totalDuration = size;
					String formatString = "B";
					
			        if (totalDuration < 1000){
			        	formatString = totalDuration+formatString;
			        }else if(totalDuration < 1024000){
			        	totalDuration = totalDuration/1024;
			        	long rate = (size%1024)*100/1024;
			        	formatString = totalDuration + "." + rate + "K";
			        }else{
			        	totalDuration = totalDuration/(1024*1024);
			        	long rate = (size%(1024*1024))*100/(1024*1024);
			        	formatString = totalDuration + "." + rate + "M";
			        }
			       
					currentRing.size = formatString;
					recordSelection(fullName, sysRings.size(), 0);
		    		
		    		sysRings.add(currentRing);
		    	}else
		    		currentRing = null;
		    	localCursor.moveToNext();
			}
			localCursor.close();
		}
		
	}
	
	/**
	 * Case-sensitive suffix match on the file name. An empty suffix array never matches.
	 */
	private boolean hasAudioExtension(String filePath, String [] fendings){
		String fileEnd = filePath;
		boolean recognized=false;
		for(String ending : fendings){
			if(fileEnd.endsWith(ending)){
				recognized=true;
				break;
			}
		}
		return recognized;
	}
	
	public boolean isSdCardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * index must be 0 or 1, or the array access throws. Gestures are enabled only on tab 0.
	 */
	void selectTab(int index){
		if(index == 0){
			isSysTab = true;
			setIsGestureViewEnable(true);
		}
		else if(index == 1){
			isSysTab = false;
			setIsGestureViewEnable(false);
		}
		if(selectedTabIcon != null)
			selectedTabIcon.setVisibility(View.INVISIBLE);
		if(selectedTabTitle != null)
			selectedTabTitle.setTextColor(0xff999999);
		tabIcons[index].setVisibility(View.VISIBLE);
		tabIcons[index].setBackgroundColor(themeColor);
		tabTitles[index].setTextColor(themeColor);
		selectedTabIcon = tabIcons[index];
		selectedTabTitle = tabTitles[index];
	}

	@Override
	public void onClick(View v) {
		if(v == tabLayouts[0])
			viewPager.setCurrentItem(0);
		else if(v == tabLayouts[1])
			viewPager.setCurrentItem(1);
		if(v == backButton)
			close();
		// Index 0 saves empty strings. A missing file shows a toast and also saves empty strings.
		// In every case the screen closes.
		switch(v.getId()){
		case R.id.btn_selectMusic_finish:
			String path = "";
			String name = "";
			if(isSysTab){
				if(sysSelected == 0){
					saveResult(path, name);
					finish();
					return;
				}
				RingItem ring = sysRings.get(sysSelected);
				File selectedT = new File(ring.path);
				if(selectedT.exists())
				{
					name = ring.name;
					path = selectedT.getAbsolutePath();
				}else
					AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.musicPathError));
				saveResult(path, name);
				finish();
			}
			else{
				if(localSelected == 0){
					saveResult(path, name);
					finish();
					return;
				}
				RingItem ringL = localRings.get(localSelected);
				File selectedLT = new File(ringL.path);
				if(selectedLT.exists())
				{
					name = ringL.name;
					path = selectedLT.getAbsolutePath();
				}else
					AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.musicPathError));
				saveResult(path, name);
				finish();
			}
			break;
		}
	}
	
	/**
	 * Records the first row matching the preselected file name into the list given by mode (0
	 * system, otherwise local), then stops matching.
	 */
	private void recordSelection(String filename, int position, int mode){
		if(selectionValid && filename.equals(selectedFileName)){
			if(mode == 0){
				sysSelected = position;
			}else{
				localSelected = position;
			}
			selectionValid = false;
		}
	}
	
	@Override
	protected void onClose() {
		super.onClose();
	}


	private void saveResult(String path, String name){
		// Only these two caller names store a result. Any other caller gets nothing saved.
		if(comeFromActivity.equals("RemindSettingActivity")){
			remindSettings.setLastAddress(path);
			remindSettings.setLastCity(name);
		}else if(comeFromActivity.equals("AlarmSettingActivity")){
			alarmSettings.setTempAlarmRingPath(path);
			alarmSettings.setTempAlarmRingTitle(name);
		}
	}
}
