package cn.ralvitor.ecalendar.tools.wheel;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    /** The default items length */
    public static final int DEFAULT_LENGTH = -1;

    // 项目数组
    private T items[];
    // 最大长度
    private int length;

    /**
     * 构造函数
     * @param items 项目数组 the items
     * @param length 项目最大长度 the max items length
     */
    public ArrayWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * 构造函数
     * @param items 项目数组 the items
     */
    public ArrayWheelAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        // 未给出长度时取最长项目的长度
        if (length != DEFAULT_LENGTH) {
            return length;
        }
        int maxLen = 0;
        for (T item : items) {
            if (item != null) {
                maxLen = Math.max(maxLen, item.toString().length());
            }
        }
        return maxLen;
    }
}
