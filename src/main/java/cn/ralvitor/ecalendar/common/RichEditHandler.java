package cn.ralvitor.ecalendar.common;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread that created the image getter.
 */
class RichEditHandler extends Handler {
	final RichEditImageGetter imageGetter;

	RichEditHandler(RichEditImageGetter getter) {
		this.imageGetter = getter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x01:
			// Setting the text to itself forces a relayout, so a finished download shows at its
			// new bounds.
			imageGetter.richEditText.setText(imageGetter.richEditText.getText());
			break;
		}
	}
}
