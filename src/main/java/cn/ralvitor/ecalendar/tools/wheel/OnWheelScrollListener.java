package cn.ralvitor.ecalendar.tools.wheel;

/**
 * Lets callers hold off work until a wheel stops scrolling.
 */
public interface OnWheelScrollListener {

    /**
     * 滚轮滚动开始时的回调方法。
     * 在滚轮开始滚动时调用。
     *
     * @param wheel 滚轮视图的引用
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚轮滚动结束时的回调方法。
     * 在滚轮停止滚动时调用。
     *
     * @param wheel 滚轮视图的引用
     */
    void onScrollingFinished(WheelView wheel);
}
