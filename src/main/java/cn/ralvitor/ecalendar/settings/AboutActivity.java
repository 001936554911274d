package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * 关于本应用，版本等
 */
public class AboutActivity extends EFragmentActivity implements View.OnClickListener{
	private LinearLayout rootLayout;
	private Button backButton;
	private LinearLayout hezuo_LinearLayout;
	private LinearLayout pingfen_LinearLayout;
	private LinearLayout weibo_LinearLayout;
	private LinearLayout qqLayout;
	private TextView tv_version;
	private ImageView logo;
	private TextView user_xieyi;//用户协议
	long lastClickTime = 0;//上一次点击时间
	final long clickIntervalMs = 1000;//几秒内视为连续点击
	int clickCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		rootLayout = (LinearLayout)findViewById(R.id.ll_root);
		setTheme(rootLayout);
		
		hezuo_LinearLayout = (LinearLayout)findViewById(R.id.ll_about_hezuo);
		hezuo_LinearLayout.setOnClickListener(this);
		pingfen_LinearLayout = (LinearLayout)findViewById(R.id.ll_about_pingfen);
		pingfen_LinearLayout.setOnClickListener(this);
		weibo_LinearLayout = (LinearLayout)findViewById(R.id.ll_about_weibo);
		weibo_LinearLayout.setOnClickListener(this);
		user_xieyi = (TextView)findViewById(R.id.text_user_xieyi);
		user_xieyi.setOnClickListener(this);
		tv_version = (TextView)findViewById(R.id.tv_version);
		DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext());
		// The version text is app_name3 followed directly by the version name.
		tv_version.setText(getString(R.string.app_name3)+deviceInfo.getVersionName());
		logo = (ImageView)findViewById(R.id.imageView2);
		logo.setOnClickListener(this);
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		qqLayout = (LinearLayout)findViewById(R.id.ll_qq_send);
		qqLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// lastClickTime moves only on a reset, so the 1000 ms window counts from the first tap.
		// Taps at 0, 200, 400, 600 and 800 ms give counts 0 to 4, and the fifth tap opens the
		// dialog. A sixth tap in the same window gives 5 and shows nothing.
		if(v == logo) {
			long currentTime = System.currentTimeMillis();
			if(currentTime - lastClickTime > clickIntervalMs) {
				//间隔大于1秒，则认为不是连续点击
				lastClickTime = currentTime;
				clickCount = 0;
			} else {
				//间隔小于1秒，认为是连续点击
				clickCount += 1;							
			}
			if(clickCount == 4) {
				//是时候显示关于对话框了
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setTitleVisible(true);
				dialog.setNegativeButtonVisible(false);
				dialog.setPositiveButton("确定", new DismissDialogListener(this, dialog));
				dialog.setTitleText("信息");
				DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext());
				String msg = "pkg：" + getPackageName() + "\nchannel：" + DeviceInfo.getChannel(getApplicationContext()) + "\nversionName:" + deviceInfo.getVersionName() + "\nversionCode:" + deviceInfo.getVersionCode() + "\nOS_version:" + deviceInfo.getOsVersion();
				dialog.setMessage(msg);
				
				dialog.show();
				
			}
			
		}
		else if(v == backButton) {
			finish();
		}
		else if (v == hezuo_LinearLayout) {
			// sendPartnerMail here opens a mail composer for partnership contact.
			sendPartnerMail();
		} else if (v == pingfen_LinearLayout) {
			// If no app can handle the market URI, startActivity throws and a toast is shown
			// instead.
			try {
				Uri uri = Uri
						.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				// NEW_TASK starts the market app in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				AppUtils.showToast(ApplicationManager.appContext,getString(R.string.sorry_has_no_market));
			}
		} else if (v == weibo_LinearLayout) {
			Intent weboIntent = new Intent(AboutActivity.this,
					WebViewActivity.class);
			weboIntent.putExtra("webUrl",
					getString(R.string.aboutUs_weibo));
			startActivity(weboIntent);
		}else if (v == qqLayout) {
			Intent weboIntent = new Intent(AboutActivity.this,
					WebViewActivity.class);
			weboIntent.putExtra("webUrl",
					"http://jq.qq.com/?_wv=1027&k=aw3bua");
			startActivity(weboIntent);
		}else if(v == user_xieyi) {
			Intent intent = new Intent(AboutActivity.this,UserProtocolActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 打开邮件客户端，发邮件联系合作
	 */
	private void sendPartnerMail() {
		// If no mail app handles ACTION_SENDTO, a toast is shown instead.
		try {
			Uri uri = Uri.parse("mailto:partner@mail.example");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(intent);
		} catch (Exception e) {
			AppUtils.showToast(this,R.string.settingsActivity_0);
		}
	}

}
