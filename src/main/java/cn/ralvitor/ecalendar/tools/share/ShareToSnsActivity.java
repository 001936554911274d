/*
 * Lets the user edit a status and picture, then either sends it at once through WeiboShareHelper
 * or opens a time dialog prefilled with the current time. onCreate fills the editor and the
 * picture preview from the intent extras, and each text change refreshes the remaining-character
 * count. sendNow disables the share button and shows a progress dialog before it calls the helper.
 * The handler clears that state again: message 7 reopens the screen for another try, message 6
 * shows a success toast and closes it, and message 3333 reruns sendNow.
 */
package cn.ralvitor.ecalendar.tools.share;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EditDialog;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a Weibo status (text and an optional picture) and sends it now or at a chosen time.
 * Opened with the extras sendByWhat ("SINA"), context (the text), icon_url (a local picture) and
 * contentId, e.g. from the notification of a failed post.
 */
public class ShareToSnsActivity extends EFragmentActivity implements View.OnClickListener {
    private static final int MAX_LENGTH = 140;

    EditText contentEdit;
    ImageView imagePreview;
    View clearImageButton;
    private TextView countText;
    private Button backButton, shareButton, delayButton;
    private ProgressDialog progressDialog;

    /** 选中的图片及其路径 */
    Bitmap selectedImage;
    /**
     * Set only when the intent's picture decoded in onCreate; it is passed unchanged to shareText
     * and copied into attachment for a timed share.
     */
    String selectedImagePath = "";
    /** 定时分享的时间、是否在明天、文字和附件 */
    long delayTime;
    boolean isTomorrow = false;
    String shareContent = "";
    String attachment = "";
    /** 取消定时时是否提示 */
    boolean notifyOnCancel = false;

    /**
     * Channel handed to shareText and returned by getDelayShareTypes; a missing or empty extra
     * keeps this default.
     */
    private String sendByWhat = "SINA";
    private String contentId = "";

    /**
     * Built with the activity on the main thread, so each case may touch views; cases 6 and 7 are
     * the two endings of a send started by sendNow, since both hide its progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    hideProgress();
                    Toast.makeText(getApplicationContext(), getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Leaves the screen open and turns the share button back on after sendNow disabled
                // it, so the user can try again.
                case 7:
                    hideProgress();
                    shareButton.setEnabled(true);
                    break;
                case 8:
                    // msg.obj must be a String here; the cast fails on any other object.
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(getApplicationContext(), "已取消定时发送", Toast.LENGTH_SHORT).show();
                    break;
                case 3333:
                    // 登录成功后直接发送
                    sendNow();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_sns);
        LinearLayout root = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(root);
        backButton = (Button) findViewById(R.id.button_back);
        shareButton = (Button) findViewById(R.id.btn_share);
        delayButton = (Button) findViewById(R.id.btn_delay);
        contentEdit = (EditText) findViewById(R.id.et_content);
        countText = (TextView) findViewById(R.id.tv_count);
        imagePreview = (ImageView) findViewById(R.id.iv_image);
        clearImageButton = findViewById(R.id.btn_clear_image);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        delayButton.setOnClickListener(this);
        clearImageButton.setOnClickListener(new ClearClickListener(this));
        // Only afterTextChanged does work, so the counter updates once per edit, after the text
        // has changed.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });

        String by = getIntent().getStringExtra("sendByWhat");
        if (!TextUtils.isEmpty(by)) {
            sendByWhat = by;
        }
        String text = getIntent().getStringExtra("context");
        // A missing extra gives an empty editor; the cursor then goes to the end of any prefilled
        // text.
        contentEdit.setText(text == null ? "" : text);
        contentEdit.setSelection(contentEdit.getText().length());
        contentId = getIntent().getStringExtra("contentId");
        if (contentId == null) {
            contentId = "";
        }
        notifyOnCancel = getIntent().getBooleanExtra("notifyOnCancel", false);
        String iconUrl = getIntent().getStringExtra("icon_url");
        // The picture is used only if the path exists; inSampleSize 4 keeps every fourth pixel per
        // side, e.g. a 2000x1600 file decodes to 500x400, keeping the preview bitmap small.
        if (!TextUtils.isEmpty(iconUrl) && new File(iconUrl).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            selectedImage = BitmapFactory.decodeFile(iconUrl, options);
        }
        // decodeFile returns null for a file it cannot read as an image, and that is handled like
        // no picture: the path stays empty and both image views are hidden.
        if (selectedImage != null) {
            selectedImagePath = iconUrl;
            imagePreview.setImageBitmap(selectedImage);
            imagePreview.setVisibility(View.VISIBLE);
            clearImageButton.setVisibility(View.VISIBLE);
        } else {
            imagePreview.setVisibility(View.GONE);
            clearImageButton.setVisibility(View.GONE);
        }
        updateCount();
    }

    private void updateCount() {
        // Shows 140 minus the current length; the number goes negative past the limit, e.g. 150
        // characters display -10.
        countText.setText(String.valueOf(MAX_LENGTH - contentEdit.getText().length()));
    }

    /** 定时分享的渠道 */
    String getDelayShareTypes() {
        return sendByWhat;
    }

    private void sendNow() {
        // Text is trimmed first, so input of only spaces counts as empty and nothing is sent.
        String text = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getApplicationContext(), "请输入要分享的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button and the dialog stay in this state until the handler receives message 6 or 7.
        shareButton.setEnabled(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.share_now));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        WeiboShareHelper helper = WeiboShareHelper.getInstance(this);
        helper.setListener(new ShareSnsCallback(this));
        // contentId is empty unless the intent carried one.
        helper.shareText(text, sendByWhat, selectedImagePath, true, contentId);
    }

    private void hideProgress() {
        // Does nothing when sendNow never ran or the dialog is already gone, so onDestroy and both
        // handler cases can call it in any order.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == shareButton) {
            sendNow();
        } else if (v == delayButton) {
            // Same empty check as sendNow, so the time dialog opens only when there is text; the
            // current picture path is then copied into attachment.
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "请输入要分享的内容", Toast.LENGTH_SHORT).show();
                return;
            }
            attachment = selectedImagePath;
            // 选择发送时间，格式 yyyyMMddHHmm
            EditDialog dialog = new EditDialog(this);
            // The prefilled value is 12 digits: four for the year, then two each for month, day,
            // hour and minute.
            dialog.setContent(new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
            dialog.setInputListener(new ShareActionCallback(this));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the progress dialog does not outlive the window it
        // belongs to.
        hideProgress();
        super.onDestroy();
    }
}
