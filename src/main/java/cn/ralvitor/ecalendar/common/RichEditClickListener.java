package cn.ralvitor.ecalendar.common;

import android.text.Spanned;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Routes a tap to the listener in priority order: a recording span, then a checklist span, else
 * plain text.
 */
class RichEditClickListener implements android.view.View.OnClickListener {
	final MyRichEditText editor;

	RichEditClickListener(MyRichEditText text) {
		editor = text;
	}

	@Override
	public void onClick(View view) {
		String recordPath = null;
		LayoutDrawableSpan drawableSpan = null;
		Spanned spannedText = editor.getText();
		int offset = editor.getSelectionStart();
		MediaAttachmentSpan[] clickedSpans;
		// Checks the character after the cursor first, then the one before it, so a tap on either
		// side of an attachment hits it. At offset 0, only the first character can match.
		if (offset >= 1) {
			clickedSpans = spannedText.getSpans(offset, offset + 1, MediaAttachmentSpan.class);
			if (clickedSpans == null || clickedSpans.length <= 0) {
				clickedSpans = spannedText.getSpans(offset - 1, offset, MediaAttachmentSpan.class);
			}
		} else {
			clickedSpans = spannedText.getSpans(0, 1, MediaAttachmentSpan.class);
		}
		if (clickedSpans != null && clickedSpans.length > 0) {
			recordPath = clickedSpans[0].getPath();
			AppUtils.log("i", "MyRichEditText", "record_path:" + recordPath);
			if(editor.listener != null){
				editor.listener.onVideoTapped(recordPath);
			}
		} else {
			LayoutDrawableSpan[] layoutSpans;
			if (offset >= 1) {
				layoutSpans = spannedText.getSpans(offset, offset + 1, LayoutDrawableSpan.class);
				if (layoutSpans == null || layoutSpans.length <= 0) {
					layoutSpans = spannedText.getSpans(offset - 1, offset,
							LayoutDrawableSpan.class);
				}
			} else {
				layoutSpans = spannedText.getSpans(0, 1, LayoutDrawableSpan.class);
			}
			if (layoutSpans != null && layoutSpans.length > 0) {
				drawableSpan = layoutSpans[0];
				if(editor.listener != null){
					editor.listener.onCheckListClick(drawableSpan);
				}
			}else{
				if(editor.listener != null){
					editor.listener.onTextTapped();
				}
			}
		}
	}
}
