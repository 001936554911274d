package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LocationHelper;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.MediaUploadManager;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar.tools.notebook.FeedbackManager;
import cn.ralvitor.ecalendar.tools.notebook.RecordPicturesView;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.tools.share.WeiboShareHelper;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose screen. publishType picks the mode: 0 is a life post (a share when isLifeShare is set),
 * 1 is feedback, 2 is city weather, 3 is a comment, and 4 reads the lottery extras.
 */
public class LifePublishActivity extends EFragmentActivity  {

	RecordPicturesView recordsPicturesPanel;
	FeedbackManager notebookManager;
	LoadingView loadingView;
	private LifePublishRelativeLayout rootLayout;
	private TextView topicText, titleText;
	Button publishButton;
	ImageView confirmButton;
	EditText contentEdit;
	LinearLayout pictureLayout;
	private LinearLayout contentLayout;
	TextView addressText;
	RelativeLayout addressLayout, shareLayout;
	String latitude, longitude;
	String addressName = "", cityKey = "";
	private final int MSG_DELETE_PICTURE = 10;
	/**
	 * Request code 1002 is used as a literal in onActivityResult. It marks Weibo as selected and
	 * logged in.
	 */
	final int REQUEST_DELETE_PICTURES = 1005, REQUEST_ADDRESS = 1001, REQUEST_PICTURES = 1000;
	ArrayList<String> pictureList = new ArrayList<String>();
	private String[] publishHints, commentHints;
	final int PICTURE_MIN_COUNT = 5, PICTURE_MAX_COUNT = 9;
	int maxImageSize = 320;
	boolean isSending = false, isEnabled = true, isJumpDetail = false, isNeedRefresh = false;
	AppSettings appSettings;
	int publishType = 0, from = 0, addressFlag;
	ImageView weiboButton, qzoneButton, lineButton;
	String postId = "", replyToCommentId = "";
	private String replyToNick = "", shareLink = "";
	private ThirdPartyTokenManager accountManager = null;
	boolean hasLoggedIn, weiboSelected = false, qzoneSelected = false;
	private boolean isLifeShare = false;
	private String shareContent = "";
	private String shareImagePath = "";
	String topicId = "", topicName = "";
	private String titlebarName = "";
	boolean isBusiness = false;
	LoginDialog pubNotice;
	Context context;
	MediaUploadManager locationHelper;
	long orderId;
	long itemId;
	private View.OnClickListener clickListener = new LifePublishClickListener(this);
	private final int REQUEST_SHARE = 6001;
	private ShareDialog shareDialog;
	private WeiboShareHelper shareManager;

	/**
	 * The extra keys written here must match the ones readArguments reads.
	 */
	public static void putTopicExtras(Intent intent, String topicId, String topicName) {
		intent.putExtra("titlebar_name", ApplicationManager.appContext.getString(R.string.canyu_topic));
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_name", topicName);
	}

	public static void putTopicExtrasWithJump(Intent intent, String topicId, String topicName, boolean isJumpDetail) {
		intent.putExtra("titlebar_name", ApplicationManager.appContext.getString(R.string.canyu_topic));
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_name", topicName);
        intent.putExtra("isJumpDetailActivity", isJumpDetail);
	}

	/**
	 * A missing key falls back to the default shown, so a bare intent opens mode 0.
	 */
	public void readArguments(Bundle bundle) {
		topicId = AppUtils.getBundleString(bundle, "topic_id");
		topicName = AppUtils.getBundleString(bundle, "topic_name");
		isJumpDetail = bundle.getBoolean("isJumpDetailActivity", false);
		publishType = bundle.getInt("flag", 0);
		from = bundle.getInt("from", 0);
		postId = AppUtils.getBundleString(bundle, "post_id");
		replyToCommentId = AppUtils.getBundleString(bundle, "reply_to_comment_id");
		replyToNick = AppUtils.getBundleString(bundle, "reply_to_nick");
		shareLink = AppUtils.getBundleString(bundle, "share_link");
		isLifeShare = bundle.getBoolean("isLifeShare", false);
		// Share text and image are read only in share mode. Otherwise they stay "".
		if (isLifeShare) {
			shareContent = AppUtils.getBundleString(bundle, "shareContent");
			shareImagePath = AppUtils.getBundleString(bundle, "shareImgPath");
		}
		titlebarName = AppUtils.getBundleString(bundle, "titlebar_name");

        // isBusiness is read only in feedback mode and stays false in every other mode.
        if (publishType == 1) {
            isBusiness = getIntent().getBooleanExtra("isBusiness", false);
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				readArguments(bundle);
			}
		}
        accountManager = new ThirdPartyTokenManager(this);
        // hasLoggedIn reflects the Sina token at creation. It is set to true later only by the
        // 1002 result.
        hasLoggedIn = accountManager.hasToken(ThirdPartyTokenManager.SINA_TOKEN);
        setContentView(R.layout.life_publish_activity);
		context = getApplicationContext();
		appSettings = AppSettings.getInstance(context);
		locationHelper = new MediaUploadManager(context);
		publishHints = getResources().getStringArray(R.array.life_publish_arr);
		// Order matters here. initPictures uses pictureLayout from initViews, and setTheme needs
		// rootLayout to be assigned first.
		initViews();
		initPictures();
        setTheme(rootLayout);
	}

	private void initPictures() {
		if (isLifeShare) {
			pictureList.add(shareImagePath);
		}
		// pictureList always ends with one empty entry. confirmExit counts size - 1 as the real
		// pictures, and shareToThirdParty needs size > 1 before it uses index 0.
		pictureList.add("");
		pictureLayout.removeAllViews();
		recordsPicturesPanel = new RecordPicturesView(this);
		pictureLayout.addView(recordsPicturesPanel.getRecordsPicturesView());
		recordsPicturesPanel.setData(PICTURE_MIN_COUNT, pictureList, PICTURE_MAX_COUNT, true);
		recordsPicturesPanel.setRecordsPicturesListener(recordsListener);
		// The location request is keyed by this class name, and its result goes to
		// broadcastListener.
		LocationHelper.getInstance(context).requestLocation(getClass().getName(), broadcastListener);
	}

	private void initViews() {
		topicText = (TextView) findViewById(R.id.tv_topic);
		if (TextUtils.isEmpty(topicName)) {
			topicText.setVisibility(View.GONE);
		} else {
			topicText.setTextColor(AppConstants.themeColorPrimary);
			topicText.setText("#" + topicName + "#");
			topicText.setVisibility(View.VISIBLE);
		}
		publishButton = (Button) findViewById(R.id.button1);
		publishButton.setOnClickListener(clickListener);
		confirmButton = (ImageView) findViewById(R.id.btn_ok);
		confirmButton.setOnClickListener(clickListener);
		contentEdit = (EditText) findViewById(R.id.editText_content);
		AppUtils.showSoftKeyboard(contentEdit);
		rootLayout = (LifePublishRelativeLayout) findViewById(R.id.ll_root);
		rootLayout.setResizeableScrollViewListener(new LifePublishLayoutListener(this));
		pictureLayout = (LinearLayout) findViewById(R.id.ll_detials_picture);
		pictureLayout.setVisibility(View.GONE);
		addressText = (TextView) findViewById(R.id.text_address);
		addressText.setText(getString(R.string.findLocing));
		titleText = (TextView) findViewById(R.id.tv_title);
		addressLayout = (RelativeLayout) findViewById(R.id.ll_address);
		addressLayout.setVisibility(View.GONE);
		addressLayout.setOnClickListener(clickListener);
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		// Setting even a null listener makes the loading overlay clickable, so taps do not reach
		// the views beneath it.
		loadingView.setOnClickListener(null);
		weiboButton = (ImageView) findViewById(R.id.iv_weibo);
		qzoneButton = (ImageView) findViewById(R.id.iv_qzone);
		lineButton = (ImageView) findViewById(R.id.iv_line);
		weiboButton.setOnClickListener(clickListener);
		qzoneButton.setOnClickListener(clickListener);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		if (publishType == 0) {
			if (!isLifeShare) {
				titleText.setText(getString(R.string.life_publish_title));
				// Math.random() * 10 truncates to 0..9, so life_publish_arr must hold at least 10
				// entries.
				int num = (int) (Math.random() * 10);
				contentEdit.setHint(publishHints[num]);
			} else {
				titleText.setText(getString(R.string.share2life));
				contentEdit.setText(shareContent);
			}
		} else if (publishType == 1) {
			titleText.setText(getString(R.string.settings_feedback_title));
			contentEdit.setHint(R.string.settings_feedback_edit_hint);
			notebookManager = FeedbackManager.getInstance();
		} else if (publishType == 2) {
			titleText.setText(getString(R.string.city_weather_life_title));
			contentEdit.setHint(R.string.city_weather_life_tips);
		} else if (publishType == 3) {
			commentHints = getResources().getStringArray(R.array.life_comment_arr);
			titleText.setText(getString(R.string.comment));
			if (!TextUtils.isEmpty(replyToNick)) {
				contentEdit.setHint(getString(R.string.life_msg_reply)+replyToNick);
			}else {
				// An empty life_comment_arr would make nextInt throw.
				contentEdit.setHint(commentHints[new Random().nextInt(commentHints.length)]);
			}
		} else if(publishType == 4){
            titleText.setText(getString(R.string.shaidan));
            contentEdit.setHint(getString(R.string.yydb_shaidan_hint));
            readLotteryExtras();
        }
		
		// A topic name clears any hint set above, and titlebar_name overrides the mode's title.
		if (!TextUtils.isEmpty(topicName)) {
			contentEdit.setHint("");
		}
		if (!TextUtils.isEmpty(titlebarName)) {
			titleText.setText(titlebarName);
		}
	}

    private void readLotteryExtras() {
        // When an extra is absent, the current field value (0 at first) is kept.
        orderId = getIntent().getLongExtra("order_id", orderId);
        itemId = getIntent().getLongExtra("item_id", itemId);
        String luckCode = getIntent().getStringExtra("lucky_code");
        String itemName = getIntent().getStringExtra("item_name");
        String periodNum = getIntent().getStringExtra("period_num");
        int buyNum = getIntent().getIntExtra("buy_num", 0);
        long lotteryTime = getIntent().getLongExtra("lottery_time", 0);
        JSONObject obj = new JSONObject();
        try {
            obj.put("lucky_code", luckCode);
            obj.put("item_name", itemName);
            obj.put("period_num", periodNum);
            obj.put("buy_num", buyNum);
            obj.put("lottery_time", lotteryTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
	RecordPicturesView.ImageActionCallback recordsListener = new LifePublishImageListener(this);

	/**
	 * Call this after changing weiboSelected or qzoneSelected so the icons match the flags.
	 */
	final void updateShareIcons() {
		if (weiboSelected) {
			weiboButton.setImageResource(R.drawable.iv_weibo_sel);
		} else {
			weiboButton.setImageResource(R.drawable.iv_weibo);
		}
		if (qzoneSelected) {
			qzoneButton.setImageResource(R.drawable.iv_qzone_sel);
		} else {
			qzoneButton.setImageResource(R.drawable.iv_qzone);
		}
	}

	final void shareToThirdParty() {
		String message = String.format(getString(R.string.city_share_title), contentEdit.getText().toString());
		if (weiboSelected) {
			message = message + "\n" + shareLink + " @ExampleApp";
			if(shareManager==null){
				shareManager = WeiboShareHelper.getInstance(getApplicationContext());
			}
			shareManager.shareWithPicture(message, "SINA", "", "", false,"");
		}
		if (qzoneSelected) {
			shareDialog = new ShareDialog(this);
			shareDialog.initDialog();
            // The dialog is dismissed right after init, so only its share setup is used here.
            shareDialog.dismiss();
            shareDialog.prepareShare();
            String fistPicPath = "";
			// size > 1 means at least one real picture besides the trailing empty slot.
			if (pictureList != null && pictureList.size() > 1) {
				fistPicPath = pictureList.get(0);
			}
            shareDialog.setShareInfo(getString(R.string.app_name3), message, fistPicPath, shareLink);
            if(!TextUtils.isEmpty(fistPicPath)){
                ShareDialog.shareData.setImagePath(fistPicPath);
            }
            ShareDialog.shareData.setShareType(5);
		}
	}

	/**
	 * Starts the publish on a PublishNoteThread.
	 */
	public void publishNote() {

		new PublishNoteThread(this).start();
	}

	final void uploadPictures() {
		new PublishPlainThread(this).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PICTURES) {
				ArrayList<String> tempImageList = data.getStringArrayListExtra("pictures");
				ArrayList<Integer> tempOrientationList = data.getIntegerArrayListExtra("orientation");
				int actionType = data.getIntExtra("actionType", 0);
				addPictures(tempImageList, tempOrientationList, actionType);
			} else if (requestCode == REQUEST_DELETE_PICTURES) {
				ArrayList<Integer> delPositionArray = data.getIntegerArrayListExtra("DelPositionArray");
				if (delPositionArray != null && delPositionArray.size() > 0) {
					int len = delPositionArray.size();
					int position = 0;
					for (int i = 0; i < len; i++) {
						position = delPositionArray.get(i);
						pictureList.remove(position);
					}
					handler.sendEmptyMessage(MSG_DELETE_PICTURE);
				}
			} else if (requestCode == REQUEST_ADDRESS) {
				// Flag 0 sends message 2. Flag 1 shows the no-address text. Any other value stores
				// name, cityKey, lat and lon, then sends message 2.
				addressFlag = data.getIntExtra("address_flag", 0);
				if (addressFlag == 0) {
					handler.sendEmptyMessage(2);
				} else if (addressFlag == 1) {
					addressText.setText(getResources().getString(R.string.city_no_address));
				} else {
					addressName = data.getStringExtra("name");
					cityKey = data.getStringExtra("cityKey");
					latitude = data.getStringExtra("lat");
					longitude = data.getStringExtra("lon");
					handler.sendEmptyMessage(2);
				}
			} else if (requestCode == 1002) {
				weiboSelected = true;
				hasLoggedIn = true;
				updateShareIcons();
			}
		}
	}
	
	private void addPictures(ArrayList<String> tempImageList, ArrayList<Integer> tempOrientationList,
			int actionType) {
		// A null or empty selection is ignored. Otherwise the paths are resolved on an
		// ImageUrlResolver thread.
		if (tempImageList != null && tempImageList.size() > 0) {
			new ImageUrlResolver(this, tempImageList, tempOrientationList).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isLifeShare && TextUtils.isEmpty(shareImagePath)) {
			File file = new File(shareImagePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	Handler handler = new LifePublishHandler(this);
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected boolean isTranslucentStatusEnabled() {
		return false;
	}
	
	LocationHelper.LocationCallback broadcastListener = new LifePublishUploadListener(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean isUseGestureView() {
		return false;
	}

	final void confirmExit() {
		// Whitespace-only text counts as empty. The screen closes at once only when there is also
		// no picture besides the empty slot; otherwise the user is asked to confirm.
		if ((TextUtils.isEmpty(contentEdit.getText().toString().trim())) && (pictureList.size() - 1 <= 0)) {
			close();
		}else {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitle(getResources().getString(R.string.wenxintishi));
			dialog.setMessage(getResources().getString(R.string.is_exit_edit));
			dialog.setPositiveButton(getResources().getString(R.string.menu_exit), new LifeCloseClickListener(this));
			dialog.setNegativeButton(getResources().getString(R.string.manager_continue), null);
			dialog.show();
		}
	}

	@Override
	protected void onClose() {
		// When a publish has set isNeedRefresh, a NoteInfo is posted through EventBus before
		// leaving.
		if (isNeedRefresh) {
			de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
		}
		AppUtils.hideSoftKeyboard(contentEdit);
		super.onClose();
	}
}
