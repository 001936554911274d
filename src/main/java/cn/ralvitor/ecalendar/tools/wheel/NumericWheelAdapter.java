package cn.ralvitor.ecalendar.tools.wheel;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

    // 最小值和最大值
    private int minValue;
    private int maxValue;

    // 格式字符串
    private String format;  // 自定义格式化字符串，如 "%02d" 表示两位数字

    /**
     * 构造函数 - 创建一个从0到9的数字适配器
     * Constructor
     */
    public NumericWheelAdapter() {
        this(0, 9);
    }

    /**
     * 构造函数 - 创建一个从minValue到maxValue的数字适配器
     * Constructor
     * @param minValue 最小值 the wheel min value
     * @param maxValue 最大值 the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * 构造函数 - 创建一个从minValue到maxValue的数字适配器，并使用自定义格式
     * Constructor
     * @param minValue 最小值 the wheel min value
     * @param maxValue 最大值 the wheel max value
     * @param format 自定义格式字符串 the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * 获取指定索引处的项目
     * 如果索引超出范围，返回null
     * @see WheelAdapter#getItem(int)
     */
    @Override
    public String getItem(int index) {
        // Index 0 maps to minValue. With min 1 and format "%02d", index 4 gives "05". An
        // out-of-range index returns null rather than throwing.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    /**
     * 获取项目总数
     * @see WheelAdapter#getItemsCount()
     */
    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1 to 12 gives 12 items. If maxValue is below minValue, the
        // count is not positive and getItem returns null for every index.
        return maxValue - minValue + 1;
    }

    /**
     * 获取最大项目字符的长度
     * @see WheelAdapter#getMaximumLength()
     */
    @Override
    public int getMaximumLength() {
        // Counts digits only; text a format adds, such as 月, is not counted. With min -12 and max
        // 5, "12" gives 2, plus 1 for the sign is 3.
        int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();

        // 如果最小值是负数，需要为负号预留一位
        if (minValue < 0) {
            maxLen++;
        }

        return maxLen;
    }
}
