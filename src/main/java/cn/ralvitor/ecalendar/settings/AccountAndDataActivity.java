package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ListDialog;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar.tools.locked.CreateGesturePasswordActivity;
import cn.ralvitor.ecalendar2.R;

/**账号与数据
 */
public class AccountAndDataActivity extends EFragmentActivity implements View.OnClickListener {
	private LinearLayout rootLayout;
	private LinearLayout noteBookLayout;
	private LinearLayout importBirthdayLayout;
	private LinearLayout backupLayout;
	private LinearLayout bindSnsLayout;

	private Button backButton;
	TextView deleteNowText;
	LoadingView loadingView;
    private ListDialog listDialog;
    SyncSettings syncSettings;
    /**
     * Passed this activity so it can call back into it.
     */
    Handler handler = new AccountHandler(this);
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_data);
		syncSettings=SyncSettings.getInstance(this);
		// In this class the method binds the views and click listeners. It must run after
		// setContentView.
		initViews();
	}

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		noteBookLayout = (LinearLayout) findViewById(R.id.linearLayout_settings_noteBook);
		importBirthdayLayout = (LinearLayout) findViewById(R.id.linearLayout_import_birthday);
		backupLayout = (LinearLayout) findViewById(R.id.linearLayout_settings_backupAndRecovery);
		bindSnsLayout = (LinearLayout) findViewById(R.id.linearLayout_settings_bindSns);
		backButton = (Button) findViewById(R.id.btn_back);
		deleteNowText = (TextView) findViewById(R.id.textView_deletenow);
		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		setTheme(rootLayout);

		noteBookLayout.setOnClickListener(this);
		importBirthdayLayout.setOnClickListener(this);
		backupLayout.setOnClickListener(this);
		bindSnsLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The notebook needs a sync account. Without one, the user is only offered a login.
			case R.id.linearLayout_settings_noteBook:
	             //如果没登录账号，提示登录账号
	                if(TextUtils.isEmpty(SyncSettings.getInstance(this).getSynAccount())){
	                	ConfirmDialog dialog = new ConfirmDialog(this);
						dialog.setTitle(R.string.notice2);
						dialog.setMessage(getString(R.string.dialog_login_locked));
						dialog.setPositiveButton(getString(R.string.notice_loginNow), new LoginClickListener(this));
						dialog.setNegativeButton(getString(R.string.dialog_login_cancel),new EmptyClickListener(this));
						dialog.show();
	                }else{
	                    if (!ApplicationManager.getInstance().getLockedManager().hasPassword()) {
	                        // With no password, any stored lock state is cleared first. Creation
	                        // is started with request code 3, which sets lockCreated on success.
	                        ApplicationManager.getInstance().getLockedManager().clearPassword();
	                        Intent i = new Intent(AccountAndDataActivity.this, CreateGesturePasswordActivity.class);
	                        startActivityForResult(i, 3);
	                    } else {
	                        Intent noteIntent = new Intent(AccountAndDataActivity.this, NoteBookLockedActivity.class);
	                        startActivity(noteIntent);
	                    }
	    	        }
				break;
				
			case R.id.btn_back:
				finish();
				break;
			
			case R.id.linearLayout_settings_backupAndRecovery: {
				Intent importIntent = new Intent(AccountAndDataActivity.this, BackupAndRecoveryActivity.class);
				startActivity(importIntent);
				break;
			}
			
			
			case R.id.linearLayout_import_birthday: {
				// Three items in fixed order: contacts import, Renren import, delete birthdays.
				final String[] items = new String[] { getString(R.string.import_from_contact), 
	            		getString(R.string.import_from_renren),
	            		getString(R.string.settings_deletebirthday)};
				listDialog = new ListDialog(AccountAndDataActivity.this, items, new SettingsItemClickListener(this));
				listDialog.show();
				break;
			}
				
			case R.id.linearLayout_settings_bindSns: 
				 Intent intent = new Intent(AccountAndDataActivity.this,BindSNSActivity.class);
                 startActivity(intent);
				break;
			default: break;
		}
		
	}
	   /**
     * 异步获取登录token
     */
    final void requestRenrenToken(int type,String accessToken,String userId){
    	AccountLoginThread thread=new AccountLoginThread(this, type, accessToken, userId);
    	thread.start();
     }
     
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     	super.onActivityResult(requestCode, resultCode, data);
     	if(resultCode == RESULT_OK && requestCode == 2){
     		//请求access token
     		if(TextUtils.isEmpty(SyncSettings.getInstance(getApplicationContext()).getSynUserId())){
					SharedPreferences renrenPref=getSharedPreferences(RenrenOauthClient.PREFS_NAME, Context.MODE_PRIVATE);
					// Missing preferences give empty strings, which are passed on as they are.
					String access_token=renrenPref.getString("Ren_access_token", "");
					String renren_id = renrenPref.getString("Ren_user_id", "");
					requestRenrenToken(3, access_token,renren_id);
     			}
				//启动导入人人通信录界面
     			Intent intent = new Intent(this, ImportRenrenBirthActivity.class);
     			startActivity(intent);
     	}else if(resultCode==RESULT_OK&&requestCode==1010){
    		// Closes this screen and opens MainActivity flagged to show the imported birthdays.
    		finish();
    		Intent intent=new Intent(this, MainActivity.class);
    		intent.putExtra("showImportedBirth", true);
    		startActivity(intent);
    	}else if (resultCode == RESULT_OK && 1050 == requestCode) {
			startActivity(new Intent(this, CreateGesturePasswordActivity.class));
		}else if(resultCode == RESULT_OK && requestCode == 3){
       	 	GestureLockState.isLockEnabled = true;
   			// Posts a DateSpec(2) through EventBus.getDefault().post.
   			de.greenrobot.event.EventBus.getDefault().post(new DateSpec(2));
       }
     }

     /**
      * Starts DuplicateDataThread and returns at once.
      */
     final void startBackgroundTask(){
			DuplicateDataThread duplicatedataThread=new DuplicateDataThread(this);
			duplicatedataThread.start();
		}
     
}
