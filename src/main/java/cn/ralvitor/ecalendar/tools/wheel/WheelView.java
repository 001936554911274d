/*
 * Draws a vertical list of items from a WheelAdapter around currentItem, shifted by a pixel
 * offset, with a highlight band in the middle and fading edges. Touch events go to a
 * GestureDetector built with WheelGestureListener; a finger lift the detector does not consume
 * calls onScrollFinished, which starts the Scroller toward the nearest item's rest position and
 * posts MESSAGE_JUSTIFY to WheelScrollHandler. doScroll adds pixel movement to itemOffset and
 * moves currentItem by one for each full item height, notifying the changing listeners through
 * setCurrentItem. The scrolling fields are package-visible and the gesture listener and handler
 * are built with this view, so those classes share this state.
 */
package cn.ralvitor.ecalendar.tools.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.ralvitor.ecalendar2.R;

/**
 * 滚轮视图：上下拖动或甩动选择一项，停下时对齐到最近的一项。
 * 左边可带一个标签（12小时制时为上午/下午，滚过 11 与 12 之间时自动切换），右边可带单位标签。
 */
public class WheelView extends View {

    /** 对齐滚动的时长 */
    private static final int SCROLLING_DURATION = 400;
    /** 小于此距离不再滚动 */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /** 默认可见项数 */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /** 甩动消息：结束后对齐 */
    private static final int MESSAGE_SCROLL = 0;
    /** 对齐消息：结束后完成滚动 */
    private static final int MESSAGE_JUSTIFY = 1;

    // 颜色
    private static final int VALUE_TEXT_COLOR = 0xFF222222;
    private static final int ITEMS_TEXT_COLOR = 0xFF999999;
    private static final int LABEL_TEXT_COLOR = 0xFF444444;
    private static final int CENTER_LINE_COLOR = 0xFFD0D0D0;
    /**
     * Mostly opaque white fading to transparent; the top shadow runs downward and the bottom one
     * upward, so both fade toward the centre.
     */
    private static final int[] SHADOWS_COLORS = new int[] { 0xEEFFFFFF, 0x00FFFFFF };

    // 适配器
    WheelAdapter adapter;
    // 当前项
    int currentItem = 0;
    // 是否循环
    boolean cyclic = false;
    // 可见项数
    private int visibleItems = DEF_VISIBLE_ITEMS;

    // 右侧标签与左侧标签
    private String label = "";
    private String leftLabel = "";
    // 项目是否居中显示
    private boolean itemsCenter = false;

    /** false 时为12小时制，滚过 11 与 12 之间会切换左侧的上午/下午标签 */
    public boolean is24HourMode = true;
    private String amLabel = "";
    private String pmLabel = "";
    // 最近一次滚动是否切换了左侧标签
    private boolean leftLabelToggled = false;

    // 滚动
    boolean isScrolling;
    /**
     * Pixel shift of the drawn items from their rest positions; positive values move them down,
     * bringing earlier items toward the centre. doScroll subtracts one item height for each item
     * it steps over.
     */
    int itemOffset;
    /**
     * Reset to 0 in onScrollFinished, matching the scroller's start at y 0.
     */
    int lastScrollY;
    Scroller scroller;
    WheelScrollHandler scrollHandler;
    private GestureDetector gestureDetector;

    // 绘制
    private Paint itemsPaint;
    private Paint valuePaint;
    private Paint labelPaint;
    private Paint linePaint;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    /**
     * Computed on first use from the value paint; 0 means not yet computed.
     */
    private int itemHeight = 0;

    // 监听
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    private void initData(Context context) {
        // Long press is turned off so a finger held still does not stop the detector from
        // reporting later drags.
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        // The decelerating interpolator makes the snap toward an item slow down as it arrives.
        scroller = new Scroller(context, new DecelerateInterpolator());
        scrollHandler = new WheelScrollHandler(this);
        initHourMode();

        itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setTextSize(sp(18));
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(sp(20));
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(sp(16));
        labelPaint.setColor(LABEL_TEXT_COLOR);
        linePaint = new Paint();
        linePaint.setColor(CENTER_LINE_COLOR);
        // At least 1 pixel, since dp(1) truncates to 0 on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, dp(1)));
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
    }

    /**
     * 12小时制准备：读出上午/下午两个标签，清除切换状态。
     */
    public void initHourMode() {
        // The labels that toggleLeftLabel switches between; the left label must equal one of them
        // for a switch to happen.
        amLabel = getContext().getString(R.string.am);
        pmLabel = getContext().getString(R.string.pm);
        leftLabelToggled = false;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 设置适配器；当前项超出新适配器范围时移到最后一项。
     */
    public void setAdapter(WheelAdapter adapter) {
        // The offset is cleared and an out-of-range current item is moved to the last item without
        // notifying listeners: item 30 with a 28-item adapter becomes 27, and an empty adapter
        // gives 0.
        this.adapter = adapter;
        itemOffset = 0;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        // Width depends on the items, so a new layout pass is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * A null label is stored as an empty string, so width code can call length() on it; labels
     * change the width, hence requestLayout.
     */
    public void setLabel(String newLabel) {
        label = newLabel == null ? "" : newLabel;
        requestLayout();
        invalidate();
    }

    public void setLeftLabel(String newLabel) {
        leftLabel = newLabel == null ? "" : newLabel;
        requestLayout();
        invalidate();
    }

    public String getLeftLabel() {
        return leftLabel;
    }

    /**
     * 最近一次滚动是否切换了上午/下午标签。
     */
    public boolean isLeftLabelToggled() {
        return leftLabelToggled;
    }

    /**
     * true 时项目在中间显示，否则靠右贴近右侧标签。
     */
    public void setItemsCenter(boolean center) {
        itemsCenter = center;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener can add listeners during the callback without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项。循环滚轮的越界序号会折回范围内，其他越界序号被忽略。
     */
    public void setCurrentItem(int index) {
        // With no items there is nothing to select, so the call is ignored.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // For a cyclic wheel of 12 items, -1 becomes 11 and 13 becomes 1; a non-cyclic wheel
        // ignores such indices.
        if (index < 0 || index >= count) {
            if (cyclic) {
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        // Listeners fire only when the item really changes; setting the current item again is
        // silent.
        if (index != currentItem) {
            itemOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * 每项的高度，由字号得出。
     */
    int getItemHeight() {
        if (itemHeight == 0) {
            Paint.FontMetrics fm = valuePaint.getFontMetrics();
            // ascent is negative, so descent minus ascent is the text height; 16dp of padding is
            // added around it.
            itemHeight = (int) Math.ceil(fm.descent - fm.ascent) + dp(16);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = getContentWidth() + getPaddingLeft() + getPaddingRight();
        width = Math.max(width, getSuggestedMinimumWidth());
        // EXACTLY takes the parent's width, AT_MOST caps the wanted width, and an unspecified mode
        // keeps the content width.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        // The wanted height fits exactly visibleItems item rows.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        height = Math.max(height, getSuggestedMinimumHeight());
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    // 最长项目的宽度
    private int getItemsWidth() {
        float max = 0;
        if (adapter != null) {
            int count = adapter.getItemsCount();
            // 项目过多时只看前面一部分，再按最大长度估算
            for (int i = 0; i < count && i < 100; i++) {
                String text = adapter.getItem(i);
                if (text != null) {
                    max = Math.max(max, valuePaint.measureText(text));
                }
            }
            max = Math.max(max, valuePaint.measureText("0") * adapter.getMaximumLength());
        }
        return (int) Math.ceil(max);
    }

    // 左标签、项目、右标签加间隔的总宽度
    private int getContentWidth() {
        int gap = dp(6);
        int width = getItemsWidth() + gap * 2;
        if (leftLabel.length() > 0) {
            width += (int) Math.ceil(labelPaint.measureText(leftLabel)) + gap;
        }
        if (label.length() > 0) {
            width += (int) Math.ceil(labelPaint.measureText(label)) + gap;
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        int itemH = getItemHeight();
        int centerY = height / 2;

        // 中间选中区的上下两条线
        canvas.drawLine(0, centerY - itemH / 2f, width, centerY - itemH / 2f, linePaint);
        canvas.drawLine(0, centerY + itemH / 2f, width, centerY + itemH / 2f, linePaint);

        if (adapter != null && adapter.getItemsCount() > 0) {
            int gap = dp(6);
            float leftWidth = leftLabel.length() > 0 ? labelPaint.measureText(leftLabel) + gap : 0;
            float rightWidth = label.length() > 0 ? labelPaint.measureText(label) + gap : 0;
            int itemsWidth = getItemsWidth() + gap * 2;
            // Left label, items and right label are centred as one block, but never start left of
            // the left padding.
            float startX = (width - (leftWidth + itemsWidth + rightWidth)) / 2f;
            if (startX < getPaddingLeft()) {
                startX = getPaddingLeft();
            }
            float itemsLeft = startX + leftWidth;
            float itemsRight = itemsLeft + itemsWidth;

            // One extra item beyond each edge is drawn so items sliding in during a scroll appear:
            // with 5 visible items, half is 3 and 7 items are drawn.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                String text = getItemText(currentItem + i);
                if (text == null) {
                    continue;
                }
                // The centre item uses the bold value paint while it is less than half an item
                // away from rest.
                Paint paint = (i == 0 && itemOffset == 0) ? valuePaint : itemsPaint;
                if (i == 0 && itemOffset != 0 && Math.abs(itemOffset) < itemH / 2) {
                    paint = valuePaint;
                }
                float textWidth = paint.measureText(text);
                float x;
                if (itemsCenter) {
                    x = itemsLeft + (itemsWidth - textWidth) / 2f;
                } else {
                    // Without centring, items are right-aligned, a gap away from the right label.
                    x = itemsRight - gap - textWidth;
                }
                // Each row is one item height from the centre, plus the current scroll offset.
                float y = centerY + i * itemH + itemOffset;
                canvas.drawText(text, x, baseline(paint, y), paint);
            }

            if (leftWidth > 0) {
                canvas.drawText(leftLabel, startX, baseline(labelPaint, centerY), labelPaint);
            }
            if (rightWidth > 0) {
                canvas.drawText(label, itemsRight, baseline(labelPaint, centerY), labelPaint);
            }
        }

        // 上下渐隐
        int shadowH = Math.max(0, centerY - itemH / 2);
        topShadow.setBounds(0, 0, width, shadowH);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, height - shadowH, width, height);
        bottomShadow.draw(canvas);
    }

    // 让文字在 centerY 处垂直居中的基线
    private float baseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent puts the middle of the glyph box on
        // the given y.
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    // 序号对应的文字；循环滚轮折回，非循环越界返回 null
    private String getItemText(int index) {
        // Same folding as setCurrentItem, but out-of-range rows of a non-cyclic wheel are skipped
        // rather than ignored.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter touches are still consumed but do nothing.
        if (adapter == null) {
            return true;
        }
        // A lift that the detector does not handle still snaps the wheel to an item.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onScrollFinished();
        }
        return true;
    }

    /**
     * 按像素滚动：偏移累计满一项就换当前项。
     */
    void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        itemOffset += delta;
        int itemH = getItemHeight();
        // Example: item height 60, offset 130, current item 5 gives count 2, pos 3 and an offset
        // of 10 afterwards.
        int count = itemOffset / itemH;
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        if (cyclic) {
            while (pos < 0) {
                pos += itemsCount;
            }
            pos %= itemsCount;
        } else if (isScrolling) {
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        } else {
            // Outside a scroll the position is clamped but count is kept, so the whole distance is
            // removed from the offset.
            pos = Math.max(pos, 0);
            pos = Math.min(pos, itemsCount - 1);
        }

        int offset = itemOffset;
        if (pos != currentItem) {
            // The left label is switched before setCurrentItem, so listeners called from there
            // read the new am/pm label; a positive count moves to earlier items, hence the negated
            // steps.
            toggleLeftLabel(currentItem, -count);
            setCurrentItem(pos);
        } else {
            invalidate();
        }

        itemOffset = offset - count * itemH;
        // An offset larger than the view height is folded to between one and two heights: height
        // 300 and offset 750 give 450.
        if (itemOffset > getHeight() && getHeight() > 0) {
            itemOffset = itemOffset % getHeight() + getHeight();
        }
    }

    // 12小时制：从 from 走 steps 项，每跨过一次 11 与 12 之间（序号 10 与 11）就切换上午/下午
    private void toggleLeftLabel(int from, int steps) {
        leftLabelToggled = false;
        // Only a 12-item wheel in 12-hour mode whose left label is the am or pm text can switch.
        if (is24HourMode || adapter == null || adapter.getItemsCount() != 12) {
            return;
        }
        if (!leftLabel.equals(amLabel) && !leftLabel.equals(pmLabel)) {
            return;
        }
        int pos = from;
        int crossings = 0;
        // Walks step by step with wrap-around; each pass between items 10 and 11 (hours 11 and 12)
        // in either direction counts once. Stepping 12 items passes once and switches; 24 items
        // pass twice and leave the label.
        for (int i = 0; i < Math.abs(steps); i++) {
            int next = steps > 0 ? (pos + 1) % 12 : (pos + 11) % 12;
            if ((pos == 10 && next == 11) || (pos == 11 && next == 10)) {
                crossings++;
            }
            pos = next;
        }
        if (crossings % 2 == 1) {
            leftLabel = leftLabel.equals(amLabel) ? pmLabel : amLabel;
            leftLabelToggled = true;
        }
    }

    /**
     * 清除待处理的消息，再发出一条。
     */
    void setNextMessage(int message) {
        // Both kinds are removed so at most one scroll or justify message is pending.
        scrollHandler.removeMessages(MESSAGE_SCROLL);
        scrollHandler.removeMessages(MESSAGE_JUSTIFY);
        scrollHandler.sendEmptyMessage(message);
    }

    /**
     * 滚动停下后对齐到最近的一项。
     */
    void onScrollFinished() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = itemOffset;
        int itemH = getItemHeight();
        boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
        // More than half an item away, the target moves one item height plus one pixel: item
        // height 60 and offset 40 give -21, while an offset of 20 stays 20.
        if ((cyclic || needToIncrease) && Math.abs((float) offset) > (float) itemH / 2) {
            if (offset < 0) {
                offset += itemH + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= itemH + MIN_DELTA_FOR_SCROLLING;
            }
        }
        // Within one pixel there is nothing left to animate, so scrolling ends at once.
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    /**
     * 对齐滚动结束。
     */
    void notifyScrollChanged() {
        // Called when the justify run is over; it only ends scrolling and redraws.
        finishScrolling();
    }

    void startScrolling() {
        // isScrolling lets doScroll allow the pull past the ends of a non-cyclic wheel.
        if (!isScrolling) {
            isScrolling = true;
        }
    }

    /**
     * 结束滚动并重绘。
     */
    void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
        }
        // Redraws even when no scroll was running, so the final offset is shown.
        invalidate();
    }
}
