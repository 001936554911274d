package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 描述：话题TextView
 *
 */
public class TopicAndUrlTextView extends TextView {

    /**
     * Returned from every touch event but set only on ACTION_DOWN, so a gesture is claimed only
     * when it starts on a span.
     */
    private boolean touchHandled = false;
    private LinkSpan.LinkClickListener topicClickListener;
    public ClickableSpan pressedSpan;
    private String topicName = "";
    private boolean defaultTouch = false;

    public TopicAndUrlTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public TopicAndUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TopicAndUrlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    //设置topic_name
    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    private void applyTypeface() {
        //锤子手机不加载图标字体
        if (!Build.BRAND.toLowerCase().equals("smartisan")) {
            Typeface font = Typeface.createFromAsset(getResources().getAssets(), "icomoon.ttf");
            setTypeface(font);
        }
    }

    /**
     * Replaces the text with the items appended in order. A null or empty list leaves the view
     * empty.
     */
    public void setText(ArrayList<CharSequence> list) {
        setText("");
        int size = (list != null) ? list.size() : 0;
        for (int i = 0; i < size; i++) {
            append(list.get(i));
        }
    }

    /**
     * 自行处理话题和链接的按下、移动、抬起
     *
     * @see TextView#onTouchEvent(android.view.MotionEvent)
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With defaultTouch set, span handling is skipped and TextView's own touch handling runs.
        if (defaultTouch) return super.onTouchEvent(event);
        CharSequence text = this.getText();
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedSpan != null) {
                    // The highlight is cleared on both UP and CANCEL, but the click fires only on
                    // UP.
                    if (pressedSpan instanceof LinkSpan) {
                        ((LinkSpan) pressedSpan).setHighlighted(false);
                    } else if (pressedSpan instanceof HashtagSpan) {
                        ((HashtagSpan) pressedSpan).setHighlighted(false);
                    }

                    //handle anchor click
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The current listener is attached just before the click, so a LinkSpan
                        // always reports to the latest one set.
                        if (pressedSpan instanceof LinkSpan) {
                            ((LinkSpan) pressedSpan).setListener(topicClickListener);
                        }
                        pressedSpan.onClick(this);
                    }
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
                break;
            case MotionEvent.ACTION_DOWN:
                // The press is tracked from DOWN. A HashtagSpan is given the view's topic name
                // before it is highlighted.
                pressedSpan = findSpanAt(this, buffer, event);
                if (pressedSpan != null) {
                    if (pressedSpan instanceof LinkSpan) {
                        ((LinkSpan) pressedSpan).setHighlighted(true);
                    } else if (pressedSpan instanceof HashtagSpan) {
                        ((HashtagSpan) pressedSpan).setCurrentTopic(topicName);
                        ((HashtagSpan) pressedSpan).setHighlighted(true);
                    }

                    Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(pressedSpan),
                            buffer.getSpanEnd(pressedSpan));
                    touchHandled = true;
                } else {
                    touchHandled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ClickableSpan span = findSpanAt(this, buffer, event);
                // Moving off the pressed span, onto another span or onto plain text, cancels the
                // press so the later UP does not click.
                if (pressedSpan != null && span != pressedSpan) {
                    if (pressedSpan instanceof LinkSpan) {
                        ((LinkSpan) pressedSpan).setHighlighted(false);
                    } else if (pressedSpan instanceof HashtagSpan) {
                        ((HashtagSpan) pressedSpan).setHighlighted(false);
                    }
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
                break;
            default:
                break;
        }
        return touchHandled;
    }

    /**
     * Maps the touch point to a character offset: subtract the padding, add the scroll, then find
     * the layout line and the offset in it. A LinkSpan wins over a HashtagSpan at the same
     * offset. Returns null if neither is there.
     */
    private ClickableSpan findSpanAt(TextView textView, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan link = null;
        LinkSpan[] TopicSpanes = text.getSpans(off, off, LinkSpan.class);
        if (TopicSpanes.length > 0) {
            link = TopicSpanes[0];
        } else {
            HashtagSpan[] hashtagSpans = text.getSpans(off, off, HashtagSpan.class);
            if (hashtagSpans.length > 0)
                link = hashtagSpans[0];
        }
        return link;
    }

    //设置点击话题话题的监听器
    public void setCustomClickListener(LinkSpan.LinkClickListener listener) {
        topicClickListener = listener;
    }
}
