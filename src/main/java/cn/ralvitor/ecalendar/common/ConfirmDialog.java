/*
 * Builds its views once in the constructor from a layout it shares with the notice dialogs; every
 * setter afterwards only changes text, visibility or stored listeners. All three buttons send
 * clicks to onClick, which picks the listener by comparing button identity. The title and message
 * setters come in pairs: the plain forms accept anything, while the Text forms skip empty input.
 * The int overloads resolve strings through the context the dialog was built with.
 */
package cn.ralvitor.ecalendar.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * The app's standard prompt: a title, a message and up to three buttons (positive, neutral,
 * negative). A button click runs its listener, if any, and then dismisses the dialog. The
 * negative button shows "取消" and only closes the dialog until a caller sets it; the neutral
 * button stays hidden until set.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so the int button setters can turn a string id into text.
     */
    private Context context;
    private LinearLayout contentView;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button neutralButton;
    private Button negativeButton;
    /**
     * A null listener means the button only closes the dialog.
     */
    private View.OnClickListener positiveListener = null;
    private View.OnClickListener neutralListener = null;
    private View.OnClickListener negativeListener = null;

    public ConfirmDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.context = context;

        // The layout is inflated with no parent, so its root's XML layout parameters are not
        // applied; the LayoutParams set below take their place.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.notice_data_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.textView1);
        titleView.setTextColor(AppConstants.themeColorPrimary);
        messageView = (TextView) contentView.findViewById(R.id.textView2);
        positiveButton = (Button) contentView.findViewById(R.id.button1);
        positiveButton.setTextColor(AppConstants.themeColorPrimary);
        // Default positive text; setPositiveButton replaces it and the listener together.
        positiveButton.setText("确定");
        positiveButton.setOnClickListener(this);
        negativeButton = (Button) contentView.findViewById(R.id.button2);
        negativeButton.setText("取消");
        negativeButton.setOnClickListener(this);
        neutralButton = (Button) contentView.findViewById(R.id.button3);
        // The neutral button stays hidden until setNeutralButton shows it.
        neutralButton.setVisibility(View.GONE);
        neutralButton.setOnClickListener(this);
        // The "don't remind again" row belongs to the notice dialogs that share this layout.
        contentView.findViewById(R.id.ckb_notice_dialog_layout).setVisibility(View.GONE);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The content spans the full screen width, and its height wraps the content.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The LayoutParams are set before setContentView so the content is added with that width.
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // This override sends the Dialog title to the layout's own title view instead of the
        // window title.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /** Ignored when empty, so the default title stays. */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            // An empty string leaves the current title unchanged.
            titleView.setText(title);
        }
    }

    public void setDialogTitle(String title) {
        setTitleText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    /** Ignored when empty, like setTitleText. */
    public void setMessageText(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setDialogMessage(String message) {
        setMessageText(message);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        positiveButton.setText(text);
        // Each button setter also makes its button visible, which undoes an earlier
        // setNegativeButtonVisible(false) for the negative button.
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(context.getString(textId), listener);
    }

    public void setNeutralButton(String text, View.OnClickListener listener) {
        neutralListener = listener;
        neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);
    }

    public void setNeutralButton(int textId, View.OnClickListener listener) {
        setNeutralButton(context.getString(textId), listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeListener = listener;
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(context.getString(textId), listener);
    }

    public void setNegativeButtonVisible(boolean visible) {
        // Changes only visibility; the stored negative listener is kept.
        negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the three fields; a click from any other view
        // runs no listener but still reaches dismiss.
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (v == neutralButton) {
            if (neutralListener != null) {
                neutralListener.onClick(v);
            }
        } else if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }
        // Every branch ends here, so the listener runs while the dialog is still showing and
        // cannot keep it open.
        dismiss();
    }
}
