package cn.ralvitor.ecalendar.tools.record;

public interface CountCallback {
    /**
     * 第一个对象的数量信息
     */
    void onFirstCount(int cood, String content);
    /**
     * The other slots follow the same form. RecordCountLoader always passes an empty content
     * string.
     */
    void onSecondCount(int cood, String content);
    void onThirdCount(int cood, String content);
    void onFourthCount(int cood, String content);
    void onFifthCount(int cood, String content);
    void onSixthCount(int cood, String content);
    void onSeventhCount(int cood, String content);
}
