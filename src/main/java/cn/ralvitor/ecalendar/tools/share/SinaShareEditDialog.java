/*
 * Shows an editable copy of the share text with an optional local preview; on send it passes the
 * text to WeiboShareHelper and closes at once. The outcome arrives later through the helper's
 * listener, while the cancel button and a dialog cancel such as the back key report cancellation.
 * Every path ends in finish, which forwards at most one result to the callback. setCallback must
 * run before any outcome, because a result that arrives with no callback is dropped.
 */
package cn.ralvitor.ecalendar.tools.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.io.File;

/**
 * 新浪微博分享编辑框：可修改要发的文字，确认后通过 WeiboShareHelper 发出。
 */
public class SinaShareEditDialog extends Dialog implements View.OnClickListener {

    /**
     * At most one of these is called per dialog, guarded by finished.
     */
    public interface ShareDialogCallback {
        /** 已发出 */
        void onShare();

        void onShareFailed();

        void onShareCancel();
    }

    private static final int MAX_LENGTH = 140;

    private final Activity activity;
    private EditText contentEdit;
    private ImageView imageView;
    private TextView countText;
    private Button sendButton;
    private Button cancelButton;
    /**
     * Web image given to setContent; it is sent only when there is no local file that exists.
     */
    private String imageUrl = "";
    private String imagePath = "";
    private ShareDialogCallback callback;
    /** 结果只回调一次 */
    private boolean finished = false;

    public SinaShareEditDialog(Activity activity) {
        super(activity, R.style.Theme_Translucent);
        this.activity = activity;
        setContentView(R.layout.share_sina_edit_dialog);
        contentEdit = (EditText) findViewById(R.id.et_content);
        imageView = (ImageView) findViewById(R.id.iv_image);
        countText = (TextView) findViewById(R.id.tv_count);
        sendButton = (Button) findViewById(R.id.btn_send);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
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
        // A cancel, e.g. the back key, runs this listener and reports result 2; a plain dismiss()
        // does not trigger it, so the cancel button reports 2 itself.
        setCancelable(true);
        setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                finish(2);
            }
        });
    }

    /**
     * @param text      要发的文字
     * @param imageUrl  网络图片，微博按链接抓取
     * @param imagePath 本地图片，随微博上传
     */
    public void setContent(String text, String imageUrl, String imagePath) {
        // Null arguments become empty strings, so the later checks only need isEmpty.
        contentEdit.setText(text == null ? "" : text);
        contentEdit.setSelection(contentEdit.getText().length());
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.imagePath = imagePath == null ? "" : imagePath;
        Bitmap bitmap = null;
        // Preview only for an existing file, decoded at a quarter of each side; if the file cannot
        // be decoded the view is hidden but imagePath is kept, so onClick still sends it.
        if (!TextUtils.isEmpty(this.imagePath) && new File(this.imagePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(this.imagePath, options);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        updateCount();
    }

    public void setCallback(ShareDialogCallback callback) {
        this.callback = callback;
    }

    private void updateCount() {
        int left = MAX_LENGTH - contentEdit.getText().length();
        countText.setText(String.valueOf(left));
        // Red once the text passes 140 characters (left below zero), grey otherwise; e.g. 145
        // characters show -5 in red.
        countText.setTextColor(left < 0 ? 0xffff0000 : 0xff999999);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = contentEdit.getText().toString().trim();
            // Trimmed empty text shows the failure toast and leaves the dialog open for editing.
            if (TextUtils.isEmpty(text)) {
                AppUtils.showToast(activity, activity.getString(R.string.share_fail));
                return;
            }
            // Disabled so a second tap cannot start another send while this one is pending.
            sendButton.setEnabled(false);
            WeiboShareHelper helper = WeiboShareHelper.getInstance(activity);
            // Maps the helper's outcome onto finish 0 or 1; it fires after the dialog is already
            // gone.
            helper.setListener(new WeiboShareHelper.ShareListener() {
                @Override
                public void onSuccess() {
                    finish(0);
                }

                @Override
                public void onFailure() {
                    finish(1);
                }
            });
            // A local picture is uploaded with the status; otherwise Weibo fetches the web image.
            String localImage = (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) ? imagePath : "";
            // Example: imagePath names an existing file, so webImage is empty; with no file,
            // imageUrl (possibly empty) is sent as the web image.
            String webImage = TextUtils.isEmpty(localImage) ? imageUrl : "";
            // Passes false and an empty last argument where the activity's call passes true and a
            // contentId.
            helper.shareWithPicture(text, "SINA", localImage, webImage, false, "");
            // The dialog closes at once; dismiss does not fire the cancel listener, so no result 2
            // competes with the helper's answer.
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
            finish(2);
        }
    }

    /** 0 成功，1 失败，2 取消 */
    private void finish(int result) {
        // Without a callback nothing is recorded, so a callback set later can still receive a
        // result; after the first delivery every later call is ignored, e.g. a second answer from
        // the helper.
        if (finished || callback == null) {
            return;
        }
        finished = true;
        if (result == 0) {
            callback.onShare();
        } else if (result == 1) {
            callback.onShareFailed();
        } else {
            callback.onShareCancel();
        }
    }
}
