package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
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

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar2.R;

import java.util.HashMap;

/**
 * 
 * INFO:
 * 处理第三方账号绑定的Activity
 *
 */
public class BindSNSActivity extends EFragmentActivity implements View.OnClickListener {
	
	ThirdPartyTokenManager accountManager = null;
	String noBindText;
	String syncToken = "";
	
	LinearLayout sinaLayout;
	LinearLayout tencentLayout;
	LinearLayout renrenLayout;
	TextView sinaStatus;
	TextView tencentStatus;
	TextView renrenStatus;
	
	boolean sinaBound;
	boolean tencentBound;
	boolean renrenBound;
		
	Handler handler = new BindSNSHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_sns_activity);
		
		accountManager = new ThirdPartyTokenManager(this);
		syncToken = SyncSettings.getInstance(this).getSynUserId();
		sinaBound = accountManager.hasToken( ThirdPartyTokenManager.SINA_TOKEN );
		tencentBound = accountManager.hasToken( ThirdPartyTokenManager.QQ_TOKEN );
		renrenBound = accountManager.hasToken( ThirdPartyTokenManager.RENREN_TOKEN );
		
		initViews();
	}
	/**
	 * Besides the theme, this looks up and wires every view, so it must run after setContentView.
	 */
	private void initViews(){
		setTheme((LinearLayout) findViewById(R.id.ll_root));
		
		Button btn_back = ((Button)findViewById(R.id.btn_back));
		btn_back.setOnClickListener(this);
		
		noBindText = getResources().getString(R.string.noBind);
		
		sinaLayout = (LinearLayout)findViewById(R.id.linearLayout_bindsns_sina);
		tencentLayout = (LinearLayout)findViewById(R.id.linearLayout_bindsns_tencent);
		renrenLayout = (LinearLayout)findViewById(R.id.linearLayout_bindsns_renren);
		
		sinaStatus = (TextView)findViewById(R.id.textView_isbound_sina);
		tencentStatus = (TextView)findViewById(R.id.textView_isbound_tencent);
		renrenStatus = (TextView)findViewById(R.id.textView_isbound_renren);
		
		// Each row gets its own listener instance.
		sinaLayout.setOnClickListener(createClickListener());
		tencentLayout.setOnClickListener(createClickListener());
		renrenLayout.setOnClickListener(createClickListener());		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Message 0 is the same refresh that is sent after a successful bind, so the status is
		// redrawn each time the screen comes back to the front.
		handler.sendEmptyMessage(0);
	}
	
	private View.OnClickListener createClickListener(){
		return new BindSNSClickListener(this);
	}
	
	private ConfirmDialog unbindDialog;
	final void showUnbindDialog(String platformId){
		// The dialog is built once and reused. The positive listener is replaced on every call so
		// it acts on the latest platformId.
		if(unbindDialog == null){
			unbindDialog = new ConfirmDialog(this);
			unbindDialog.setTitleText(getString(R.string.unbind_confirm));
			unbindDialog.setMessageText(getString(R.string.unbind_confirm_msg));
		}
		
		UnbindClickListener listener = new UnbindClickListener(this, platformId);
		
		unbindDialog.setPositiveButton(getResources().getString(R.string.manager_continue), listener);
		unbindDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
		
		unbindDialog.show();
	}
	
	private void startBindThread(int platform, String accessToken, String userId){
		LoginThread thread = new LoginThread(this, platform, accessToken, userId);
		thread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK changes state. A cancelled authorization leaves the bound flags and the
		// screen as they were.
		if( resultCode == Activity.RESULT_OK ){
			// 请求码：1 新浪，2 腾讯，3 人人
			switch (requestCode) {
				case 1:
					// The flag is set before branching, so the platform counts as bound whether
					// the screen is only refreshed or a login thread is started.
					sinaBound = true;
					// An empty sync user id means there is no sync account yet, so the new
					// third-party credentials are used to log in. Otherwise only the display is
					// refreshed.
					if(!TextUtils.isEmpty(syncToken)){
						handler.sendEmptyMessage(0);
					}else{
						// Each platform's credentials come from a different store: the token
						// manager's map for request code 1, OAuthTokenStore for 2, and shared
						// preferences with "" defaults for 3.
						HashMap<String, String> data1 = accountManager.loadUserInfo(ThirdPartyTokenManager.SINA_TOKEN);
						startBindThread(1, data1.get("Sina_access_token"), data1.get("Sina_uid"));
					}
					break;
				case 2:
					tencentBound = true;
					if(!TextUtils.isEmpty(syncToken)){
						handler.sendEmptyMessage(0);
					}else{
						OAuthTokenStore wbToken = OAuthTokenStore.getInstance(getApplicationContext());
						startBindThread(2, wbToken.getAccessToken(), wbToken.getUserId());
					}
					break;
				case 3:
					renrenBound = true;
					if(!TextUtils.isEmpty(syncToken)){
						handler.sendEmptyMessage(0);
					}else{
						SharedPreferences sp = getSharedPreferences( RenrenOauthClient.PREFS_NAME, Context.MODE_PRIVATE );
						startBindThread(3, sp.getString( "Ren_access_token", ""),
								sp.getString( "Ren_user_id", "") );
					}
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}		
	}
}
