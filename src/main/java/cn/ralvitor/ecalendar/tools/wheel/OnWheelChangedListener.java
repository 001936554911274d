package cn.ralvitor.ecalendar.tools.wheel;

/**
 * Gets both the old and new value, so a listener can react to the exact change.
 */
public interface OnWheelChangedListener {

    /**
     * 滚轮项目发生变化的回调方法。
     * 在滚轮改变其当前值时调用。
     *
     * @param wheel 滚轮视图的引用
     * @param oldValue 滚轮之前的值
     * @param newValue 滚轮的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
