package cn.ralvitor.ecalendar.tools.pubnotice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * A login prompt in three variants chosen by setContentForType. Both callbacks are optional, and
 * with no callbacks the buttons only close the dialog.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView tip1View;
    private TextView tip2View;
    private TextView tip3View;
    private TextView confirmButton;
    private ConfirmCallback confirmCallback;
    private CancelCallback cancelCallback;

    public LoginDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.setContentView(R.layout.public_notice_login_dialog);
        TextView textView = (TextView) findViewById(R.id.tv_cancel);
        AppUtils.setCornerStyle(textView, 2, 25);
        textView.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.tv_ok);
        AppUtils.setRoundStyle(confirmButton, 25);
        confirmButton.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.iv_image);
        titleView = (TextView) findViewById(R.id.tv_title);
        tip1View = (TextView) findViewById(R.id.tv_tip1);
        tip2View = (TextView) findViewById(R.id.tv_tip2);
        tip3View = (TextView) findViewById(R.id.tv_tip3);
    }

    @Override
    public void onClick(View v) {
        // Callbacks run before cancel(), so the dialog is still showing while they run. Both
        // buttons go through cancel(), so an OnCancelListener fires on confirm too and cannot tell
        // the two buttons apart.
        if (v.getId() == R.id.tv_cancel) {
            if (cancelCallback != null) {
                cancelCallback.onCancelClicked();
            }
            this.cancel();
        } else if (v.getId() == R.id.tv_ok) {
            if (confirmCallback != null) {
                confirmCallback.onConfirmClicked();
            }
            this.cancel();
        }
    }

    /**
     * Type 0 is the backup prompt, 1 the reward prompt and 2 the publish prompt. Any other value
     * leaves the layout's own texts and image unchanged. The views already exist after the
     * constructor, so this can be called before show().
     */
    public void setContentForType(int type) {
        if (type == 0) {
            iconView.setImageResource(R.drawable.icon_login_backup);
            titleView.setText(context.getString(R.string.login_to_backup));
            tip1View.setText(context.getString(R.string.login_to_backup_tip1));
            tip2View.setText(context.getString(R.string.login_to_backup_tip2));
            tip3View.setText(context.getString(R.string.login_to_backup_tip3));
            confirmButton.setText(context.getString(R.string.backup_now));
        } else if (type == 1) {
            iconView.setImageResource(R.drawable.icon_login_get_reward);
            titleView.setText(context.getString(R.string.login_to_get_award));
            tip1View.setText(context.getString(R.string.login_to_get_award_tips1));
            tip2View.setText(context.getString(R.string.login_to_get_award_tips2));
            tip3View.setText(context.getString(R.string.login_to_get_award_tips3));
            confirmButton.setText(context.getString(R.string.to_get_award));
        } else if (type == 2) {
            iconView.setImageResource(R.drawable.icon_login_publish_life);
            titleView.setText(context.getString(R.string.login_to_publish));
            tip1View.setText(context.getString(R.string.login_to_publish_tip1));
            tip2View.setText(context.getString(R.string.login_to_publish_tip2));
            tip3View.setText(context.getString(R.string.login_to_publish_tip3));
            confirmButton.setText(context.getString(R.string.login));
        }
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface ConfirmCallback {
        void onConfirmClicked();
    }

    public interface CancelCallback {
        void onCancelClicked();
    }
}
