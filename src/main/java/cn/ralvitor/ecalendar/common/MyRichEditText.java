package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import cn.ralvitor.ecalendar.bean.CheckState;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * EditText with bold, italic and underline spans plus image and video spans. Up to three toggle
 * buttons mirror the style at the caret. Images arrive through NoteImageHolder.LoadCallback once
 * their bitmap is decoded.
 */
public class MyRichEditText extends EditText implements NoteImageHolder.LoadCallback {

    private ToggleButton boldButton;
    private ToggleButton italicButton;
    private ToggleButton underlineButton;
    public RichEditImageGetter helper;
    RichEditTextListener listener = null;
    private Hashtable<String, String> localUrlMap = new Hashtable<String, String>();// 保存本地地址和外网地址的对照
    /**
     * Holds, by source, only holders whose bitmap loaded and whose ImageSpan is attached.
     * refreshSpans and recycleImages release bitmaps through this map.
     */
    private Map<String, NoteImageHolder> imageSpans = new HashMap<String, NoteImageHolder>();

    Handler handler = new TextAppendHandler(this);

    public static interface RichEditTextListener {
        public void onImageRemoved(String path);

        public void onVideoTapped(String path);

        public void onVideoRemoved(String path);

        public void onSpanRemoved(LayoutDrawableSpan drawableSpan);

        public void onTextTapped();

        /** A check list in the text was tapped; screens without check lists ignore it. */
        default void onCheckListClick(LayoutDrawableSpan drawableSpan) {
        }
    }

    public MyRichEditText(Context context) {
        super(context);
        init();
    }

    public MyRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        helper = new RichEditImageGetter(getContext(), this);
        // Minimum height is the screen height minus 115dp. For example, a 1920px screen at 3x
        // density gives 1920 - 345 = 1575px.
        setMinHeight(getResources().getDisplayMetrics().heightPixels - AppUtils
                .dipToPx(getContext(), 115.0f));
        addTextChangedListener(new StyleTextWatcher());
        setClickable(true);
        setFocusable(true);
    }

    public void setRichEditTextListener(RichEditTextListener listener) {
        this.listener = listener;
    }

    /**
     * Style 0 is bold, 1 is italic and 2 is underline; other values do nothing. The selection is
     * ordered first, and an empty selection changes nothing here; typed text is styled by
     * StyleTextWatcher.
     */
    void toggleStyle(int style) {
        int selStart = this.getSelectionStart();
        int selEnd = this.getSelectionEnd();
        int temp = selStart;
        if (selStart > selEnd) {
            selStart = selEnd;
            selEnd = temp;
        }
        if (selEnd <= selStart)
            return;

        Spannable text = this.getText();
        switch (style) {
            case 0:
                StyleSpan[] ss0 = text.getSpans(selStart, selEnd, StyleSpan.class);
                boolean setBold = false;
                // Any matching span overlapping the selection is removed along its whole extent,
                // including text outside the selection. A new span is added only when none was
                // found.
                for (int i = 0; i < ss0.length; i++) {
                    if (ss0[i].getStyle() == Typeface.BOLD) {
                        text.removeSpan(ss0[i]);
                        setBold = true;
                    }
                }

                if (!setBold)
                    text.setSpan(new StyleSpan(Typeface.BOLD), selStart, selEnd,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                setSelection(selStart, selEnd);
                break;
            case 1:
                StyleSpan[] ss1 = text.getSpans(selStart, selEnd, StyleSpan.class);
                boolean setItalic = false;
                for (int i = 0; i < ss1.length; i++) {
                    if (ss1[i].getStyle() == Typeface.ITALIC) {
                        text.removeSpan(ss1[i]);
                        setItalic = true;
                    }
                }
                if (!setItalic)
                    text.setSpan(new StyleSpan(Typeface.ITALIC), selStart, selEnd,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                setSelection(selStart, selEnd);
                break;
            case 2:
                UnderlineSpan[] us = text.getSpans(selStart, selEnd, UnderlineSpan.class);
                boolean setUL = false;
                // UnderlineSpan has no style value, so every underline in range counts.
                for (int i = 0; i < us.length; i++) {
                    text.removeSpan(us[i]);
                    setUL = true;
                }
                if (!setUL)
                    text.setSpan(new UnderlineSpan(), selStart, selEnd,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                setSelection(selStart, selEnd);
                break;
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        int effectiveStart = selStart;
        int effectiveEnd = selEnd;
        boolean hasBold = false;
        boolean hasItalic = false;
        boolean hasUL = false;

        if (effectiveStart > 0 && (selStart == selEnd)) {
            Object ob[] = getText().getSpans(selStart - 1, selStart, CharacterStyle.class);
            for (int i = 0; i < ob.length; i++) {
                if (ob[i] instanceof StyleSpan) {
                    if (((StyleSpan) ob[i]).getStyle() == Typeface.BOLD) {
                        hasBold = true;
                    } else if (((StyleSpan) ob[i]).getStyle() == Typeface.ITALIC) {
                        hasItalic = true;
                    } else if (((StyleSpan) ob[i]).getStyle() == Typeface.BOLD_ITALIC) {
                        hasBold = true;
                        hasItalic = true;
                    }
                } else if (ob[i] instanceof UnderlineSpan) {
                    hasUL = true;
                }
            }
        } else {
            int index = selStart;
            Object ob[] = getText().getSpans(selStart, selEnd, CharacterStyle.class);
            for (int i = 0; i < ob.length; i++) {
                if (ob[i] instanceof StyleSpan) {
                    if (((StyleSpan) ob[i]).getStyle() == Typeface.BOLD) {
                        if (getText().getSpanStart(ob[i]) <= index && getText().getSpanEnd(ob[i]) >= effectiveEnd)
                            hasBold = true;
                    } else if (((StyleSpan) ob[i]).getStyle() == Typeface.ITALIC) {
                        if (getText().getSpanStart(ob[i]) <= index && getText().getSpanEnd(ob[i]) >= effectiveEnd)
                            hasItalic = true;
                    } else if (((StyleSpan) ob[i]).getStyle() == Typeface.BOLD_ITALIC) {
                        if (getText().getSpanStart(ob[i]) <= index && getText().getSpanEnd(ob[i]) >= effectiveEnd) {
                            hasBold = true;
                            hasItalic = true;
                        }
                    }
                } else if (ob[i] instanceof UnderlineSpan) {
                    if (getText().getSpanStart(ob[i]) <= index && getText().getSpanEnd(ob[i]) >= effectiveEnd)
                        hasUL = true;
                }
            }
        }
        // The buttons are optional; unset ones are skipped.
        if (boldButton != null) {
            if (hasBold) {
                boldButton.setChecked(true);
            } else {
                boldButton.setChecked(false);
            }
        }
        if (italicButton != null) {
            if (hasItalic) {
                italicButton.setChecked(true);
            } else {
                italicButton.setChecked(false);
            }
        }
        if (underlineButton != null) {
            if (hasUL) {
                underlineButton.setChecked(true);
            } else {
                underlineButton.setChecked(false);
            }
        }
    }

    public Spanned getSpannedText() {
        return getText();
    }

    public void setSpannedText(Spanned t) {
        setText(t);
    }

    public String getStringText() {
        return this.getText().toString();
    }

    public void setStringText(String t) {
        setText(t);
    }

    /**
     * 返回html文本
     *
     * @return 备忘编辑html字符串
     */
    public String getTextHTML() {
        String html = "";
        String bodyHtml = "";
        // Empty text yields "" instead of an empty wrapper div.
        if (getText() != null && getText().length() > 0) {
            html += "<div suishen-format='limited'>";
            // HtmlWriter gets localUrlMap so local image paths can be written with their mapped
            // URLs.
            bodyHtml = new HtmlWriter(localUrlMap).toHtml(getText());
            html += bodyHtml;
            html += "</div>";
        }

        return html;
    }

    /**
     * 设置待编辑html文本，在线程中转换成Spanned
     *
     * @param htmlText html文本
     */
    public void setHtmlText(Activity activity, String htmlText, Handler mTextHandler) {
        // Message 11 reaches the caller's handler before the parse thread starts. The thread gets
        // the same handler.
        mTextHandler.sendEmptyMessage(11);
        SpannedBuildThread sbt = new SpannedBuildThread(this, htmlText, activity, mTextHandler);
        sbt.start();
    }

    public void setBoldToggleButton(ToggleButton boldButton) {
        this.boldButton = boldButton;
        this.boldButton.setOnClickListener(new BoldToggleClickListener(this));
    }

    public void setItalicsToggleButton(ToggleButton italicButton) {
        this.italicButton = italicButton;
        this.italicButton.setOnClickListener(new ItalicToggleClickListener(this));
    }

    public void setUnderlineToggleButton(ToggleButton underlineButton) {
        this.underlineButton = underlineButton;
        this.underlineButton.setOnClickListener(new UnderlineToggleClickListener(this));
    }

    private View.OnClickListener toolbarClickListener = new RichEditClickListener(this);

    /**
     * 保存本地地址和外网地址的对照
     */
    public void mapLocalUrl(String localPath, String url) {
        if (url != null) {
            if (!localPath.startsWith("http:")) {
                localUrlMap.put("file://" + localPath, url);
            } else {
                localUrlMap.put(localPath, url);
            }
        }
    }

    /**
     * Does nothing unless [start, end] holds at least one holder. Otherwise every cached image
     * whose source is not among the holders in range is detached and recycled, then every holder
     * in range is loaded again.
     */
    public void refreshSpans(int start, int end) {
        Spanned s = getText();
        Spannable sa = getEditableText();

        NoteImageHolder[] types = s.getSpans(start, end, NoteImageHolder.class);

        int len = types.length;
        if (len != 0) {
            ArrayList<String> filterArr = new ArrayList<String>(imageSpans.keySet());
            for (NoteImageHolder obj : types) {
                String key = obj.getSource();
                // Holders with an empty source keep nothing cached, but are still loaded below.
                if (TextUtils.isEmpty(key))
                    continue;
                if (imageSpans.containsKey(key)) {
                    filterArr.remove(key);
                }
            }
            int fLen = filterArr.size();
            for (int i = 0; i < fLen; ++i) {
                // Cached bitmaps are freed before the new loads start.
                NoteImageHolder holder = imageSpans.remove(filterArr.get(i));
                sa.removeSpan(holder.getImageSpan());
                holder.recycle();
            }
            System.gc();

            for (NoteImageHolder obj : types) {
                obj.load(this);
            }
        }
    }

    public void insertImage(String filePath, Activity context) {
        int index = Selection.getSelectionEnd(getText());

        String html = "";
        if (!filePath.startsWith("http:")) {
            html += "<img src=\"file://" + filePath + "\"/> ";
        } else {
            if (filePath.contains(".static.notes-cdn.example"))
                html += "<img src=\"" + filePath + "!w480.jpg\"/> ";
            else
                html += "<img src=\"" + filePath + "\"/> ";
        }
        Spanned spanned = HtmlWriter.parseHtml(html, helper, null, context);
        // A missing selection (-1) inserts at the start of the text.
        int startIndex = index > 0 ? index : 0;
        getText().insert(startIndex, spanned);
        getText().insert(startIndex + 1, "\n");
    }

    public void insertVideo(String path, String mediaId, Activity context) {
        StringBuffer sb = new StringBuffer();
        sb.append("<video controls=\"controls\">");
        if (!path.startsWith("http:")) {
            sb.append("<source src=\"file://" + path + "\" " + "media_id=\"" + mediaId + "\"/>");

        } else {
            sb.append("<source src=\"" + path + "\" " + "media_id=\"" + mediaId + "\"/>");
        }
        sb.append("</video>");

        int index = Selection.getSelectionEnd(getText());
        // No image getter is passed; the video markup has no img tags.
        Spanned spanned = HtmlWriter.parseHtml(sb.toString(), null, null, context);

        getText().insert(index > 0 ? index : 0, spanned);
    }

    public void onAttachmentsChanged(ArrayList<CheckState> attachments) {
    }

    /**
     * Start and end are read before the delete, because deleting the covered text drops or
     * collapses the span. onAttachmentsChanged is an empty hook here and only gets non-empty
     * lists.
     */
    public void removeVideoSpan(LayoutDrawableSpan drawableSpan, ArrayList<CheckState> attachment) {
        Spannable span = getEditableText();

        int start = span.getSpanStart(drawableSpan);

        int end = span.getSpanEnd(drawableSpan);

        getEditableText().delete(start, end);

        span.removeSpan(drawableSpan);
        if (attachment != null && attachment.size() > 0) {
            onAttachmentsChanged(attachment);
        }
    }

    /**
     * After each edit, applies the button states to the character just before the caret. A checked
     * button with no covering span wraps that one character. An unchecked button with a covering
     * span splits it around the character. For example, bold 0..5 with the caret at 3 becomes bold
     * 0..2 and 3..5. Only spans change here, not characters, so the watcher is not re-entered. A
     * caret at 0 does nothing.
     */
    private class StyleTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable estr) {
            int start = Selection.getSelectionStart(getText());
            if (start < 0)
                start = 0;

            UnderlineSpan us = null;
            if (start > 0) {

                Object ob[] = estr.getSpans(start - 1, start, CharacterStyle.class);
                StyleSpan bolds = null;
                StyleSpan its = null;
                for (int i = 0; i < ob.length; i++) {
                    if (ob[i] instanceof StyleSpan) {
                        if (((StyleSpan) ob[i]).getStyle() == Typeface.BOLD)
                            bolds = (StyleSpan) ob[i];
                        else if (((StyleSpan) ob[i]).getStyle() == Typeface.ITALIC)
                            its = (StyleSpan) ob[i];
                    } else if (ob[i] instanceof UnderlineSpan)
                        us = (UnderlineSpan) ob[i];
                }
                if (boldButton != null) {
                    if (boldButton.isChecked() && bolds == null)
                        estr.setSpan(new StyleSpan(Typeface.BOLD), start - 1, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    else if (!boldButton.isChecked() && bolds != null) {
                        int bs = estr.getSpanStart(bolds);
                        int be = estr.getSpanEnd(bolds);
                        estr.removeSpan(bolds);
                        if (bs <= start - 1)
                            estr.setSpan(new StyleSpan(Typeface.BOLD), bs, start - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (be > start)
                            estr.setSpan(new StyleSpan(Typeface.BOLD), start, be, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                if (italicButton != null && italicButton.isChecked() && its == null) {
                    estr.setSpan(new StyleSpan(Typeface.ITALIC), start - 1, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (italicButton != null && !italicButton.isChecked() && its != null) {
                    int bs = estr.getSpanStart(its);
                    int be = estr.getSpanEnd(its);
                    estr.removeSpan(its);
                    if (bs <= start - 1)
                        estr.setSpan(new StyleSpan(Typeface.ITALIC), bs, start - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (be > start)
                        estr.setSpan(new StyleSpan(Typeface.ITALIC), start, be, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (underlineButton != null && underlineButton.isChecked() && us == null) {
                    estr.setSpan(new UnderlineSpan(), start - 1, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (underlineButton != null && !underlineButton.isChecked() && us != null) {
                    int bs = estr.getSpanStart(us);
                    int be = estr.getSpanEnd(us);
                    estr.removeSpan(us);
                    if (bs <= start - 1)
                        estr.setSpan(new UnderlineSpan(), bs, start - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (be > start)
                        estr.setSpan(new UnderlineSpan(), start, be, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * On backspace, a caret is widened to the one character it will delete. Every image and video
     * span in that range is reported to the listener before super removes the text. A caret at
     * offset 0 returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int selStart = Selection.getSelectionStart(getText());

                int selEnd = Selection.getSelectionEnd(getText());

                if (selStart >= selEnd) {
                    selStart = selEnd - 1;
                    if (selStart < 0) {
                        return false;
                    }
                }
                // 删除图片
                NoteImageHolder[] types = getText().getSpans(selStart, selEnd, NoteImageHolder.class);
                for (NoteImageHolder ob : types) {
                    System.out.println("ob=" + ob.toString());
                    if (listener != null) {
                        listener.onImageRemoved(ob.getSource().replace("file://", "").replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", ""));
                    }
                }

                // 删除视频
                MediaAttachmentSpan[] mnvs = getText().getSpans(selStart, selEnd, MediaAttachmentSpan.class);
                for (MediaAttachmentSpan mnv : mnvs) {
                    if (listener != null) {
                        listener.onVideoRemoved(mnv.getPath().replace("file://", ""));
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoaded(NoteImageHolder holder) {
        ImageSpan imageSpan = holder.getImageSpan();
        if (imageSpan != null) {
            BitmapDrawable d = (BitmapDrawable) imageSpan.getDrawable();
            Bitmap bitmap = d.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Editable s = getText();
                int start = s.getSpanStart(holder);
                int end = s.getSpanEnd(holder);
                if (start <= -1 || end < start)
                    return;
                String key = holder.getSource();
                imageSpans.put(key, holder);
                s.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Recycles every cached bitmap but leaves the map entries and spans in place.
     */
    public void recycleImages() {
        for (Map.Entry<String, NoteImageHolder> entry : imageSpans.entrySet()) {
            NoteImageHolder holder = entry.getValue();
            if (holder != null)
                holder.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Spanned s = getText();
                // Converts the touch point to a text offset: subtract the padding, add the scroll,
                // then find the line and the horizontal offset.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                MediaAttachmentSpan[] spans = s.getSpans(off, off, MediaAttachmentSpan.class);
                if (spans != null && spans.length > 0) {
                    String path = spans[0].getPath();
                    if (listener != null) {
                        listener.onVideoTapped(path);
                    }
                } else {
                    if (listener != null) {
                        listener.onTextTapped();
                    }
                }
                break;
        }
        // Always passed on to super, so normal cursor placement still happens after the callbacks.
        return super.onTouchEvent(event);
    }
}
