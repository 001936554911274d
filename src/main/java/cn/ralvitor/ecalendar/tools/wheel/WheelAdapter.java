package cn.ralvitor.ecalendar.tools.wheel;

/**
 * 滚轮视图的适配器接口。
 * 包含暴露滚轮数据方法。
 */
public interface WheelAdapter {

    /**
     * 获取指定索引处的项目
     *
     * @param index 项目索引（0 到 {@link #getItemsCount()} - 1）
     * @return 指定索引处的项目字符串
     */
    String getItem(int index);

    /**
     * 获取项目总数
     *
     * @return 项目数
     */
    int getItemsCount();

    /**
     * 获取项目的最大长度。
     * 在进行宽度计算时需要此信息。
     *
     * @return 最长项目的字符数
     */
    int getMaximumLength();
}
