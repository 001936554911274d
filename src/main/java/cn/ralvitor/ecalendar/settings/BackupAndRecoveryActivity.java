/*
 * Shows the backup and recovery screen: one entry starts a backup after the user confirms, and the
 * other restores from a backup chosen by version. loadBackupVersions looks for backup files under
 * AppConstants.rootDir and queries the legacy database tables. From what it finds, it builds
 * backupVersions from newest (600) to oldest (212) and sets the recovery label. Recovery opens
 * BackUpDetailsActivity with the chosen version, going there directly when only one exists. Backup
 * work runs on BackupThread, and a hidden multi-click area starts MigrateOldFilesRunnable on its
 * own thread, with a delayed Handler task rescheduled on each click.
 */
package cn.ralvitor.ecalendar.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.BackupFileManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarCursorQuery;
import cn.ralvitor.ecalendar.manager.ImageFileUtil;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.ArrayList;

public class BackupAndRecoveryActivity extends EFragmentActivity implements View.OnClickListener {
	private LinearLayout rootLayout;
	private TextView recoveryText;
	private LinearLayout backupLayout, recoveryLayout, easterEggLayout;
	private Button backButton;
	BackupFileManager backupFileHelper;
	ProgressDialog progressDialog;
	private AppSettings dataHelper;
	private boolean isCreated = false;
	private boolean hasBackupFiles = false;

	/**
	 * Filled by loadBackupVersions in the order the checks run, so a list index matches the label
	 * at that position in the chooser dialog.
	 */
	ArrayList<VersionItem> backupVersions = new ArrayList<BackupAndRecoveryActivity.VersionItem>();
	
	/**
	 * One restorable format: label is the display text and version the number passed to
	 * BackUpDetailsActivity.
	 */
	class VersionItem
	{
		public String label;
		public int version;
	}
    @Override
    public boolean isNeedUserInputPsw() {
    	return true;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_and_recovery_activity);
		isCreated = true;
		dataHelper = AppSettings.getInstance(this);
		backupFileHelper = new BackupFileManager(this);
		rootLayout = (LinearLayout) findViewById(R.id.linearLayout_root);
		easterEggLayout = (LinearLayout) findViewById(R.id.linearLayout5);
		easterEggLayout.setOnClickListener(this);
		backupLayout = (LinearLayout) findViewById(R.id.linearLayout_backupAndRecovery_backup);
		recoveryText = (TextView) findViewById(R.id.tv_recovery);
		recoveryLayout = (LinearLayout) findViewById(R.id.ll_recovery);
		backupLayout.setOnClickListener(this);
		recoveryLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_backupAndRecovery_back);
		backButton.setOnClickListener(this);
		setTheme(rootLayout);
		// A missing SD card only triggers a warning; the screen still loads.
		if (!ImageFileUtil.isSdcardMounted()) {
			AppUtils.showToast(this, "SD卡不可用");
		}

		loadBackupVersions();
	}

	final void loadBackupVersions() {
		// Cleared first so repeated calls do not duplicate entries.
		backupVersions.clear();
		
		CalendarCursorQuery dataQueryHelper = CalendarCursorQuery.getInstance(this);

		File bakUserData = new File(AppConstants.rootDir + BackupFileManager.backupFileName);
		File bakUserDataOld = new File(AppConstants.rootDir + BackupFileManager.oldBackupFileName);
		
		// Either the current or the old file name counts as a version 600 backup.
		if( bakUserData.exists() || bakUserDataOld.exists())
		{
			VersionItem item = new VersionItem();
			item.label = getString(R.string.v_600);
			item.version = 600;
			backupVersions.add(item);
			hasBackupFiles = true;
		}
		
		File bakTableData = new File(AppConstants.rootDir + "ecalendarTableData340.txt");
		File bakFestNote = new File(AppConstants.rootDir + "ecalendarNoteGroup340.txt");
		if (bakTableData.exists() || bakFestNote.exists()) {
			VersionItem item = new VersionItem();
			item.label = getString(R.string.v_340);
			item.version = 340;
			backupVersions.add(item);
			hasBackupFiles = true;
		}
		
		File bakFestival = new File(AppConstants.rootDir	+ "ecalendarFestival.txt");
		File bakTask = new File(AppConstants.rootDir + "ecalendarTask.txt");
		
		Cursor cursorFestival_3_30 = dataQueryHelper.queryEcalendarFestivals();
		Cursor cursorTask_3_30 = dataQueryHelper.queryEcalendarTasks();
		// Version 330 counts if either text file exists or either legacy table query returns a
		// cursor.
		if (bakFestival.exists() || bakTask.exists() || cursorFestival_3_30 != null || cursorTask_3_30 != null) {
			VersionItem item = new VersionItem();
			item.label = getString(R.string.v_330);
			item.version = 330;
			backupVersions.add(item);
			hasBackupFiles = true;
			
			// These closes sit inside the branch, which runs whenever either cursor is non-null,
			// so every cursor opened above is closed.
			if(cursorFestival_3_30 != null)
			{
				cursorFestival_3_30.close();
			}
			if(cursorTask_3_30 != null)
			{
				cursorTask_3_30.close();
			}
		}

		Cursor myFestivalCursor = dataQueryHelper.queryMyFestivals();
		Cursor noteCursor = dataQueryHelper.queryNoteContents();
		File bakFestAndTask = new File(AppConstants.rootDir + "festivalAndTask.txt");
		File bakNote = new File(AppConstants.rootDir + "noteContent.txt");
		if (bakFestAndTask.exists() || bakNote.exists() || myFestivalCursor != null || noteCursor != null) {
			VersionItem item = new VersionItem();
			item.label = getString(R.string.v_300);
			item.version = 300;
			backupVersions.add(item);
			hasBackupFiles = true;
			
			if(myFestivalCursor != null)
			{
				myFestivalCursor.close();
			}
			if(noteCursor != null)
			{
				noteCursor.close();
			}
		}

		Cursor festivalCursor = dataQueryHelper.queryFestivals();
		Cursor taskCursor = dataQueryHelper.queryTasks();
		// Version 212 is detected from database queries alone, with no backup file.
		if(festivalCursor != null || taskCursor != null){

			VersionItem item = new VersionItem();
			item.label = getString(R.string.v_212);
			item.version = 212;
			backupVersions.add(item);
			hasBackupFiles = true;
			
			if(festivalCursor != null)
			{
     			festivalCursor.close();
			}
			if(taskCursor != null)
			{
				taskCursor.close();
			}
		}
		
		// The label tells the user whether anything can be restored.
		recoveryText.setText(hasBackupFiles?getString(R.string.settings_backupAndRecovery_recovery):getString(R.string.noBackUp));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backupAndRecovery_back:
			finish();
			break;

		case R.id.linearLayout5:// Easter egg
			// The count reaches 5 after five clicks, so the sixth click starts the migration on a
			// new thread and restarts the count at 0.
			if (easterEggClicks == 5) {
				easterEggClicks = 0;
		        AppUtils.showToast(this, "触发了万年历彩蛋O(∩_∩)O");
				new Thread(new MigrateOldFilesRunnable(this)).start();
			} else {
				easterEggClicks++;
			}
			// Removing the pending task before posting again keeps only one task pending, due 3
			// seconds after the latest click.
			handler.removeCallbacks(resetClicksTask);
			handler.postDelayed(resetClicksTask, 3000);
			break;

		case R.id.linearLayout_backupAndRecovery_backup:
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setTitle(R.string.notice);
			confirmDialog.setMessage(R.string.settings_backupAndRecovery_backup_notice);
			confirmDialog.setPositiveButton(R.string.btn_ok, new BackupClickListener(this));
			confirmDialog.setNegativeButton(R.string.btn_cancel, null);
			confirmDialog.show();
			break;

		case R.id.ll_recovery:
			// With nothing to restore, the click is ignored.
			if (backupVersions.size() == 0)
			{
				break;
			}
			if (backupVersions.size() == 1) 
			{
				// Only one version available, go directly to BackUpDetailsActivity
				VersionItem item = backupVersions.get(0);
				Intent i = new Intent(this, BackUpDetailsActivity.class);
				// BackUpDetailsActivity receives the version number, e.g. 600, in the "version"
				// extra.
				i.putExtra("version", item.version);
				startActivity(i);
			} else {
				// Multiple versions available, allow user to choose
				String[] items = new String[backupVersions.size()];
				for( int i = 0; i < items.length; i++)
					items[i] = backupVersions.get(i).label;
				AlertDialog dlg = new AlertDialog.Builder(this).setItems(items, new VersionClickListener(this)).create();
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}
			break;

		default:
			break;
		}

	}


	public void startBackup(Context context) {
		// The backup runs on a BackupThread that is given this activity.
		new BackupThread(this).start();
	}

	/**
	 * Field initializers run at construction, so this runnable and the handler below both exist
	 * before onCreate.
	 */
	private Runnable resetClicksTask = new ResetFlagRunnable(this);
	int easterEggClicks = 0;

	Handler handler = new BackupHandler(this);
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		isCreated = false;
		super.onDestroy();
	}
}
