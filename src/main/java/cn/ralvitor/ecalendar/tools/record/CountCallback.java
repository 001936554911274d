package cn.ralvitor.ecalendar.tools.record;

public interface CountCallback {
    /**
     * 第一个对象的数量信息
     */
    void onFirstCount(int count, String content);
    /**
     * The other slots follow the same form. RecordCountLoader always passes an empty content
     * string.
     */
    void onSecondCount(int count, String content);
    void onThirdCount(int count, String content);
    void onFourthCount(int count, String content);
    void onFifthCount(int count, String content);
    void onSixthCount(int count, String content);
    void onSeventhCount(int count, String content);
}
