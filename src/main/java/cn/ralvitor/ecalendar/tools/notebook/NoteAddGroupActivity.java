package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar.tools.record.RecordEvent;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Creates a note group, or edits one when "noteGroupId" is given. A group has a name of at most 10
 * characters and an optional cover image.
 */
public class NoteAddGroupActivity extends EFragmentActivity implements View.OnClickListener {
	EditText groupNameEdit;
	ETNetworkImageView groupImage;
	boolean isEditMode = false;
	private Label groupData = new Label();
	private String originalName = "";
	private String originalPicture = "";
	private TextView titleText;
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A non-null path loads with the folder icon as placeholder; an empty string is still
			// loaded. Null hides the image.
			if(msg.what==3){
				if(msg.obj!=null){
					groupImage.setDefaultImageResId(R.drawable.folder_normal);
					groupImage.setErrorImageResId(R.drawable.folder_normal);
					groupImage.setVisibility(View.VISIBLE);
					groupImage.loadImage((String) msg.obj, R.drawable.folder_normal);
				}else{
					groupImage.setVisibility(View.GONE);
				}
			}
		}
		
	};
	private AppSettings settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_addgroup_activity);
		c();
		
		// -1 (the default) means a new group is being created.
		int groupId = getIntent().getIntExtra("noteGroupId", -1);
		if (groupId != -1) {
			isEditMode = true;
			loadGroup(groupId);
			updateTitle();
		}else {
			titleText.setText(this.getString(R.string.note_group_add));
		}
	}
	
	private void c()
	{
		settings = AppSettings.getInstance(this);
		titleText = (TextView)findViewById(R.id.textView_date);
		RelativeLayout rl_noteaddgroup_main = (RelativeLayout)findViewById(R.id.ll_noteaddgroup_main);
		setTheme(rl_noteaddgroup_main);
		Button backButton = (Button)findViewById(R.id.btn_noteaddgroup_back);
		ImageView finishButton = (ImageView)findViewById(R.id.btn_noteaddgroup_save);
		groupNameEdit = (EditText)findViewById(R.id.edt_noteaddgroup_groupName);
		LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.ll_noteaddgroup_selectPic);
		groupImage = (ETNetworkImageView)findViewById(R.id.iv_noteaddgroup);
		
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
	}

	private void loadGroup(int groupId) {

		Cursor cursor = CalendarDbManager.getInstance(this).queryNoteBookGroupById(groupId);

		if (cursor != null && cursor.moveToFirst()) {
			int id = 0;
			// Columns are read by position: id, sid, flag, isSync, labelName, image, time. This
			// order must match the query.
			id = cursor.getInt(0);
			groupData.id = id;
			groupData.sid = cursor.getString(1);
			groupData.flag = cursor.getInt(2);
			groupData.isSync = cursor.getInt(3);
			groupData.labelName = cursor.getString(4);
			groupData.image = cursor.getString(5);
			groupData.time = cursor.getLong(6);
			// The originals are kept so change detection and sync can compare against them.
			originalName = groupData.labelName;
			originalPicture = groupData.image;
		}
		if (cursor != null) {
			cursor.close();
		}
		handler.obtainMessage(3, groupData.image).sendToTarget();
	}
	
	private void updateTitle()
	{
		if (isEditMode)
			titleText.setText(this.getString(R.string.editNoteGroup));
		else
			titleText.setText(this.getString(R.string.note_group_add));
		
		groupNameEdit.setText(groupData.labelName);
		groupNameEdit.setSelection(groupNameEdit.getText().toString().length());
	}
	
	
	private void showDiscardDialog()
	{
		if(!isFinishing()){
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitle(R.string.notice);
			int id = 0;
			id = R.string.addNoteGroup_0;
			dialog.setMessage(getResources().getString(id));
			// Saving from this dialog rejects an empty name, then calls the save methods directly,
			// without the save button's other name checks.
			dialog.setPositiveButton(R.string.note_save, new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(groupNameEdit.getText().toString().trim())) {
						groupNameEdit.setError(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.canNotNull)+"</font>"));
						groupNameEdit.requestFocus();
						return;
					}
					if (isEditMode)
						saveGroupEdit();
					else {
						saveNewGroup();
					}
				}
			});
			dialog.setNegativeButton(R.string.giveUp, new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// RESULT_FIRST_USER tells the caller that the edits were discarded.
					setResult(Activity.RESULT_FIRST_USER);
					close();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Saves an edited group with isSync 0 and flag 6. The database is written, and RESULT_OK set,
	 * only when the name or image differs from the loaded values.
	 */
	final void saveGroupEdit(){
		Calendar cal = Calendar.getInstance();
		CalendarDbManager dbManager = CalendarDbManager.getInstance(this);
		groupData.labelName = groupNameEdit.getText().toString();
		// Keeps only the first 10 characters; a 12-character name loses its last 2.
		if(groupData.labelName.length() > 10){
			groupData.labelName = groupData.labelName.substring(0,10);
		}
		groupData.time = cal.getTimeInMillis();
		groupData.isSync = 0;
		groupData.flag = 6;

		if((groupData.labelName != null && !groupData.labelName.equals(originalName)) || (groupData.image != null && !groupData.image.equals(originalPicture))){
			dbManager.updateNoteBookGroup(groupData);
			setResult(Activity.RESULT_OK);
			Toast.makeText(this, getResources().getString(R.string.addNoteGroup_1), Toast.LENGTH_LONG).show();
			de.greenrobot.event.EventBus.getDefault().post(new RecordEvent(groupData.id, 1, groupData.labelName));
		}else{
			setResult(Activity.RESULT_CANCELED);
		}
		// A group with no sid is synced unconditionally; a group with a sid syncs only if its name
		// or image changed.
		if (groupData.sid == null || groupData.sid.equals("")) { // 本地新增
			SynService.startSyncIfNeeded(this);
		} else if (!groupData.labelName.equals(originalName)
				|| !groupData.image.equals(originalPicture)) { // 已同步
			SynService.startSyncIfNeeded(this);
		}
		settings.setLegacyFlagTwo(true);
		settings.setLegacyFlagOne(true);
		close();
	}
	
	final void saveNewGroup(){
		Calendar cal = Calendar.getInstance();
		CalendarDbManager dbManager = CalendarDbManager.getInstance(this);
		groupData.labelName = groupNameEdit.getText().toString();
		if(groupData.labelName.length() > 10){
			groupData.labelName = groupData.labelName.substring(0,10);
		}
		groupData.time = cal.getTimeInMillis();
		// The returned row id becomes the group id, which is posted in the event and returned to
		// the caller as "catid".
		long id = dbManager.insertNoteBookGroup(groupData);
		groupData.id = (int) id;
		groupData.isSync = 0;
		groupData.flag = 5;

		SynService.startSyncIfNeeded(this);
		Toast.makeText(this, getResources().getString(R.string.addNoteGroup_2), Toast.LENGTH_LONG).show();
		de.greenrobot.event.EventBus.getDefault().post(new RecordEvent(groupData.id, 3, groupData.labelName));

		Intent intent = new Intent();
		intent.putExtra("catid", groupData.id);
		setResult(Activity.RESULT_OK, intent);
		settings.setLegacyFlagTwo(true);
		close();
	}
	
	/**
	 * @return 日记是否被更改过
	 */
	private boolean hasChanges() {
		boolean has = false;
		// Edit mode compares the untrimmed text and the image with the originals. New mode counts
		// any non-blank text as a change.
		if (isEditMode) {
			if(!originalName.equals(groupNameEdit.getText().toString()) || !groupData.image.equals(originalPicture)){
				has = true;
			}
		}else{
			if (!groupNameEdit.getText().toString().trim().equals("")) {
				has = true;
			}
		} 
		return has;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_noteaddgroup_back:
			if (hasChanges()) {
				showDiscardDialog();
			}else {
				setResult(Activity.RESULT_CANCELED);
				close();
			}
			AppUtils.hideEditKeyboard(groupNameEdit);
			break;
		case R.id.btn_noteaddgroup_save:
			String name = groupNameEdit.getText().toString().trim();
			
			// Rules: the name must be non-empty after trimming and at most 10 characters.
			// Duplicate names are rejected only when creating.
			if(TextUtils.isEmpty(name)){
				groupNameEdit.setError(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.canNotNull)+"</font>"));
				groupNameEdit.requestFocus();
				break;
			}else if(name.length() > 10){
				groupNameEdit.setError(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.limit_fenleiwords_length)+"</font>"));
				groupNameEdit.requestFocus();
				break;
			}else if(isGroupNameExists(name) && !isEditMode){
				groupNameEdit.setError(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.fenlei_has_exist)+"</font>"));
				groupNameEdit.requestFocus();
				break;
			}
			
			if (!isEditMode) {
				saveNewGroup();
			} else {
				saveGroupEdit();
			}
			AppUtils.hideEditKeyboard(groupNameEdit);
			break;
		case R.id.ll_noteaddgroup_selectPic:
			AppUtils.hideEditKeyboard(groupNameEdit);
			pickPicture();
			break;
		}
	}
	
	/**
	 * @param groupName
	 * @return 返回该分类名是否存在
	 */
	private boolean isGroupNameExists(String groupName){
		boolean isExists = false;
		Cursor cursor = CalendarDbManager.getInstance(this).queryNoteBookGroupByLabel(groupName);
		if (cursor != null) {
			// Each returned row is compared exactly, and the loop stops at the first match.
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("labelName"));
					isExists = name.equals(groupName);
				} while (cursor.moveToNext() && !isExists);
			}
			cursor.close();
		}
		return isExists;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN counts, so the dialog or close runs once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (hasChanges()) {
				showDiscardDialog();
			}else {
				setResult(Activity.RESULT_CANCELED);
				close();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	private void pickPicture() {
		Intent it = new Intent(this, DealImageActivity.class);
		// Request code 4 is matched in onActivityResult. "only" is passed as true to the picker.
		it.putExtra("actionType", 5);
		it.putExtra("only", true);
		startActivityForResult(it, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The first picked path becomes the cover. No data or an empty list clears the cover to
		// "".
		if (resultCode == Activity.RESULT_OK && requestCode == 4) {
			ArrayList<String> select_pictures;
			if (data != null) {
				select_pictures = data.getStringArrayListExtra("pictures");
				if (select_pictures != null && select_pictures.size() > 0) {
					groupData.image = select_pictures.get(0); 
					handler.obtainMessage(3, groupData.image).sendToTarget();	
				}else{
					groupData.image = ""; 
					handler.obtainMessage(3, groupData.image).sendToTarget();
				}
			}else{
				groupData.image = "";
				handler.obtainMessage(3, groupData.image).sendToTarget();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean isUseGestureView() {
		return true;
	}

	@Override
	protected void onClose() {
		super.onClose();
		AppUtils.hideEditKeyboard(groupNameEdit);
	}

}
