package cn.ralvitor.ecalendar.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.UserAccount;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EditDialog;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.ChangePwdActivity;
import cn.ralvitor.ecalendar.sync.SetPwdActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows and edits the signed-in user's nickname, sex, address, avatar and password, and handles
 * logout.
 */
@SuppressLint("NewApi")
public class UserInfoSettingsActivity extends EFragmentActivity
        implements View.OnClickListener {
    String avatarPath = "";

    Dialog loadingDialog = null;

    private Button backButton;

    private LinearLayout avatarLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout emailLayout;
    private LinearLayout addressLayout;
    private LinearLayout sexLayout;
    private LinearLayout changePwdLayout;

    TextView nickNameText;
    private TextView emailText;
    TextView addressText;
    private TextView logoutView;
    private TextView changePwdText;
    ETNetworkImageView avatarView;
    private CheckBox sexCheck;
    private ImageView pwdLine;
    private ImageView emailLine;

    private String loginType;
    private SyncSettings accountPrefs;
    AccountPrefs userInfoStore;
    Context appContext;
    UserAccount userInfo;
    EditDialog inputDialog;
    TextView sexText;
    ListChooseDialog choiceDialog;

    String tempText = "";
    boolean avatarIsDefault = false;
    boolean loginChecking = false;
    int sexIndex = 0;

    String token = "";
    String account = "";
    String secret = "";
    String nickName = "";


    boolean avatarChanged = false;
    boolean infoChanged = false;
    private final int REQUEST_PICK_IMAGE = 0;
    private final int REQUEST_CROP_IMAGE = 1;
    private final int REQUEST_SET_PWD = 2;
    private final int REQUEST_CHANGE_PWD = 3;

    boolean needRefresh = false;

    Handler handler = new UserInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_setting_activity);
        appContext = getApplicationContext();
        accountPrefs = SyncSettings.getInstance(appContext);
        userInfoStore = AccountPrefs.getInstance(appContext);
        loginType = accountPrefs.getSynSession();
        userInfo = new UserAccount();

        // The timestamp gives each creation its own file name; the cropper writes the avatar to
        // this path.
        avatarPath = AppConstants.tempDir + System.currentTimeMillis() + ".jpg";
        initViews();
    }

    private void initViews() {
        LinearLayout ll_root = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(ll_root);

        backButton = (Button) findViewById(R.id.btn_back);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_touxiang);
        nickNameLayout = (LinearLayout) findViewById(R.id.ll_nickName);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        nickNameText = (TextView) findViewById(R.id.tv_nickName);
        sexCheck = (CheckBox) findViewById(R.id.ckb_sex);
        avatarView = (ETNetworkImageView) findViewById(R.id.img_touxiang);
        addressText = (TextView) findViewById(R.id.tv_address);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        sexLayout.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.text_sex);
        logoutView = (TextView) findViewById(R.id.ll_logout);

        logoutView.setOnClickListener(this);

        backButton.setOnClickListener(this);

        avatarLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        emailText = (TextView) findViewById(R.id.text_email);

        emailLine = (ImageView) findViewById(R.id.iv_line_email);
        pwdLine = (ImageView) findViewById(R.id.iv_line_change_pwd);

        changePwdLayout = (LinearLayout) findViewById(R.id.ll_change_pwd);
        changePwdLayout.setOnClickListener(this);
        changePwdText = (TextView) findViewById(R.id.text_set_change_pwd);

        loadLoginState();
        refreshAccount();
    }

    final void refreshAccount() {
        AccountUtils.verifyAccount(userInfoStore.getUserUid(), userInfoStore.getUserAcctk(),
                new UserInfoChangeCallback(this), this);
    }

    /**
     * Returns true when no synced account is stored; in that case the views are not bound.
     */
    final boolean loadLoginState() {
        boolean loadError = false;
        token = accountPrefs.getSynUserId();
        account = accountPrefs.getSynAccount();
        secret = accountPrefs.getSynPassword();
        if (TextUtils.isEmpty(this.account)) {
            loadError = true;
        } else {
            copyUserInfo();
            bindUserInfoView();
        }
        return loadError;
    }

    final void copyUserInfo() {
        userInfo.uid = userInfoStore.getUserUid();
        userInfo.token = userInfoStore.getUserAcctk();
        userInfo.nickName = userInfoStore.getUserNick();
        nickName = userInfoStore.getUserNick();
        userInfo.avatar = userInfoStore.getUserLogo();
        userInfo.sex = userInfoStore.getUserSex();
        userInfo.birthday = userInfoStore.getUserBirth();
        userInfo.email = userInfoStore.getUserEmail();
        userInfo.mobilePhone = userInfoStore.getUserPhone();
        userInfo.address = userInfoStore.getUserAddress();
        userInfo.isNormal = userInfoStore.getUserIsNormal();
        userInfo.mobileVerified = userInfoStore.getMobilePhoneVerified();
        userInfo.pwdExists = userInfoStore.getPwdExists();
    }

    final void bindUserInfoView() {
        nickNameText.setText(userInfo.nickName);
        // Keeps the sex as loaded so an edit can be compared with it or undone.
        backupSex = userInfo.sex;
        // 1 maps to 男 at index 0, and any other value maps to 女 at index 1. The indexes match the
        // item order of the list shown in onClick.
        if (userInfo.sex == 1) {
            sexText.setText("男");
            sexIndex = 0;
        } else {
            sexIndex = 1;
            sexText.setText("女");
        }
        sexCheck.setChecked(userInfo.sex==1);
        addressText.setText(userInfo.address);
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            avatarIsDefault = false;
            avatarView.loadImage(userInfo.avatar, R.drawable.person_default);
        } else {
            // -1 means no local avatar resource was chosen.
            if (userInfoStore.getUserLogoResId() != -1) {
                avatarView.setImageResource(userInfoStore.getUserLogoResId());
            } else {
                avatarView.setImageResource(R.drawable.person_default);
            }
            avatarIsDefault = true;
        }
        if (TextUtils.isEmpty(userInfo.email)) {
            emailLayout.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailLine.setVisibility(View.VISIBLE);
            emailText.setText(userInfo.email);
        }
        // The password row appears only for login type "0" or for a verified mobile number.
        // pwdExists 0 picks "set" over "change".
        if (loginType.equals("0") || userInfo.mobileVerified == 1) {
            changePwdLayout.setVisibility(View.VISIBLE);
            pwdLine.setVisibility(View.VISIBLE);
            if (userInfo.pwdExists == 0) {
                changePwdText.setText(getResources().getString(
                        R.string.set_pwd_title));
            } else {
                changePwdText.setText(getResources().getString(
                        R.string.change_pwd_title));
            }
        } else {
            pwdLine.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a successful password change; starts a LogoutThread.
     */
    public void logout() {
        new LogoutThread(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the avatar bitmap's pixels when the screen is destroyed.
        if (userInfo.bitmap != null) {
            userInfo.bitmap.recycle();
            userInfo.bitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (data != null) {
                        ArrayList<String> ss = data.getStringArrayListExtra("pictures");
                        // The picker is opened with "only" set, so just the first path is used.
                        if (ss != null && ss.size() > 0) {
                            cropImage(ss.get(0));
                        }
                    }
                    break;
                case REQUEST_CROP_IMAGE:
                    // The crop is requested with return-data false, so the image exists only in
                    // avatarPath and the result Intent is not read.
                    userInfo.hasAvatar = true;
                    avatarChanged = true;
                    needRefresh = false;
                    uploadAvatar();
                    break;
                case REQUEST_SET_PWD:
                    handler.sendEmptyMessage(7);
                    break;
                case REQUEST_CHANGE_PWD:
                    logout();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void uploadAvatar() {
        new UploadPhotoThread(this).start();
    }

    /**
     * Ids match the ones passed to showEditDialog. An unknown id gives 0.
     */
    private int getTitleResId(int id) {
        int resid = 0;
        switch (id) {
            case 333:
                resid = R.string.user_nick;
                break;
            case 444:
                resid = R.string.user_email;
                break;
            case 555:
                resid = R.string.user_address;
                break;
            case 666:
                resid = R.string.user_phone;
                break;
            default:
                break;
        }
        return resid;
    }

    private void showEditDialog(int editId, String curdata) {
        // The dialog is reused, so its type, content, title and listener are reset on every show.
        if (inputDialog == null) {
            inputDialog = new EditDialog(this);
        }
        inputDialog.setInputType(0);
        inputDialog.setContent(curdata);
        inputDialog.setTitle(getTitleResId(editId));
        // A fresh listener binds the current editId.
        inputDialog.setInputListener(new SettingInputListener(this, editId));
        inputDialog.show();
    }

    String backupNickName = "";
    int backupSex = -1;
    String backupAddress = "";

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Leaves at once when nothing was changed. Otherwise it asks whether to continue or to
            // give up the changes.
            if (!infoChanged) {
                finish();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText(getResources().getString(R.string.warn));
                dialog.setMessage(getResources().getString(R.string.unsave_setting_warming));
                dialog.setPositiveButton(getResources().getString(R.string.syn_go_on), new RetryClickListener(this));
                dialog.setNegativeButton(getResources().getString(R.string.giveUp), new CloseClickListener(this));
                dialog.show();
            }
        } else if (v == nickNameLayout) {
            // Saves the shown value before editing so it can be restored.
            backupNickName = nickNameText.getText().toString();
            showEditDialog(333, userInfo.nickName);
        } else if (v == avatarLayout) {
            openImagePicker();
        } else if (v == addressLayout) {
            backupAddress = addressText.getText().toString();
            showEditDialog(555, userInfo.address);
        } else if (v == sexLayout) {
            String[] itemStr = {"男", "女"};
            choiceDialog = new ListChooseDialog(this);
            choiceDialog.showList(itemStr,
                    new GenderItemClickListener(this), sexIndex);
            choiceDialog.show();
        } else if (v == logoutView) {
            // Logout needs all three stored credentials. Without them it only clears nickName.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(secret)
                    && !TextUtils.isEmpty(token)) {
                String loginType = accountPrefs.getSynSession();
                if (!TextUtils.isEmpty(loginType)) {
                    String logoutMessage = this.nickName;
                    int type = Integer.valueOf(loginType);
                    // Types 0 to 5 append a per-platform note to the nickname; any other type
                    // appends nothing.
                    switch (type) {
                        case 0:
                            logoutMessage += getResources().getString(
                                    R.string.loginNote_zhwnl);
                            break;
                        case 1:
                            logoutMessage += getResources().getString(
                                    R.string.loginNote_sina);
                            break;
                        case 2:
                            logoutMessage += getResources().getString(
                                    R.string.loginNote_qq);
                            break;
                        case 3:
                            logoutMessage += getResources().getString(
                                    R.string.loginNote_renren);
                            break;
                        case 4:
                            logoutMessage += getResources().getString(
                                    R.string.loginNote_baidu);
                            break;
                        case 5:
                            logoutMessage += getResources().getString(
                                    R.string.loginNote_weixin);
                            break;
                        default:
                            break;
                    }
                    // The login type goes in obj and the built text goes in the "msg" extra.
                    Message msg = handler.obtainMessage(14, type);
                    msg.getData().putString("msg", logoutMessage);
                    handler.sendMessage(msg);
                }
            } else {
                this.nickName = "";
            }
        } else if (v == changePwdLayout) {
            if (userInfo.pwdExists == 0) {
                startActivityForResult(new Intent(getApplicationContext(),
                        SetPwdActivity.class), REQUEST_SET_PWD);
            } else {
                startActivityForResult(new Intent(getApplicationContext(),
                        ChangePwdActivity.class), REQUEST_CHANGE_PWD);
            }
        }
    }

    protected void openImagePicker() {
        try {
            File file = new File(avatarPath);
            File temp = file.getParentFile();
            // The crop output is written into this directory, so it must exist first.
            if (!temp.exists()) {
                temp.mkdirs();
            }

            Intent intent = new Intent(this, DealImageActivity.class);
            intent.putExtra("actionType", 2);
            intent.putExtra("only", true);
            this.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cropImage(String imageP) {
        try {
            // If no activity handles this action, startActivityForResult throws; the catch below
            // then leaves the avatar unchanged.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.parse("file://" + imageP), "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            // A 1:1 aspect ratio with a 400 x 400 output gives a square avatar.
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
            intent.putExtra("output", Uri.parse("file://" + this.avatarPath));
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("return-data", false);
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadLoginState();
        refreshAccount();
    }

}
