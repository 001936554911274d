package cn.ralvitor.ecalendar.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

import java.util.Timer;

/**
 * A one-line text input dialog: a title, the edit field, an error line and 确定 / 取消. 确定 hands
 * the text to the callback; the dialog then closes unless the callback set keepShowing (after
 * showError, say, so the user can correct the text). 取消 tells the callback and closes.
 */
public class EditDialog extends Dialog implements View.OnClickListener {

	public interface InputCallback {
		void onInput(String text);

		void onCancel();
	}

	/** Set by a callback to keep the dialog open after 确定. */
	public static boolean keepShowing = false;

	Context context;
	private TextView titleView;
	private EditText inputEdit;
	private TextView errorView;
	private Button okButton;
	private Button cancelButton;
	private InputCallback callback;

	public EditDialog(Context context) {
		super(context, R.style.no_background_dialog);
		this.context = context;
		int pad = dp(16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(AppConstants.themeColorPrimary);
		root.addView(titleView);

		inputEdit = new EditText(context);
		inputEdit.setSingleLine(true);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editParams.topMargin = dp(12);
		root.addView(inputEdit, editParams);

		errorView = new TextView(context);
		errorView.setTextColor(Color.rgb(255, 69, 69));
		errorView.setVisibility(View.GONE);
		root.addView(errorView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.RIGHT);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		okButton = new Button(context);
		okButton.setText("确定");
		okButton.setTextColor(AppConstants.themeColorPrimary);
		okButton.setOnClickListener(this);
		buttons.addView(cancelButton);
		buttons.addView(okButton);
		root.addView(buttons);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		root.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/** The text the field starts with, the cursor at its end. */
	public void setContent(String content) {
		inputEdit.setText(content == null ? "" : content);
		inputEdit.setSelection(inputEdit.getText().length());
		errorView.setVisibility(View.GONE);
	}

	/** Digits (a phone number) or any text. */
	public void setNumberInput(boolean number) {
		inputEdit.setInputType(number ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * 0: one line of plain text; any other value: text over several lines.
	 */
	public void setInputMode(int mode) {
		if (mode == 0) {
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			inputEdit.setSingleLine(true);
		} else {
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			inputEdit.setSingleLine(false);
		}
	}

	public void setInputType(int mode) {
		setInputMode(mode);
	}

	public void setCallback(InputCallback callback) {
		this.callback = callback;
	}

	public void setInputListener(InputCallback callback) {
		setCallback(callback);
	}

	public void showError(String error) {
		errorView.setText(error);
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void show() {
		super.show();
		inputEdit.requestFocus();
		// The keyboard is asked for once the window is up.
		new Timer().schedule(new ShowKeyboardTask(this, inputEdit), 200L);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			keepShowing = false;
			errorView.setVisibility(View.GONE);
			if (callback != null) {
				callback.onInput(inputEdit.getText().toString().trim());
			}
			if (keepShowing) {
				return;
			}
		} else if (callback != null) {
			callback.onCancel();
		}
		hideKeyboard();
		dismiss();
	}
}
