package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens or closes, seen from its own height:
 * shrinking means the keyboard came up (-3), growing back that it went away (-2).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public static final byte KEYBOARD_STATE_SHOW = -3;
	public static final byte KEYBOARD_STATE_HIDE = -2;

	public interface OnKeyboardStateListener {
		void onKeyboardStateChanged(int state);
	}

	private OnKeyboardStateListener listener;
	private int maxHeight = 0;
	private boolean keyboardShown = false;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(OnKeyboardStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maxHeight = Math.max(maxHeight, h);
		// A drop of more than a fifth of the tallest height is the keyboard, not a small layout change.
		if (maxHeight - h > maxHeight / 5) {
			if (!keyboardShown) {
				keyboardShown = true;
				notifyState(KEYBOARD_STATE_SHOW);
			}
		} else if (keyboardShown) {
			keyboardShown = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	private void notifyState(int state) {
		if (listener != null) {
			listener.onKeyboardStateChanged(state);
		}
	}
}
