package cn.ralvitor.ecalendar.tools.almanac;

/**
 * These characters are in the Unicode private use area, so they display only with a typeface that
 * maps them. The arrays hold 30, 12, 10 and 12 entries, and any index must stay within those
 * bounds.
 */
public class AlmanacGlyphs {
    public static final String[] thirtyPairGlyphs = {"\ue6b0\ue694", "\ue6b0\ue69f", "\ue6b0\ue69a", "\ue6b0\ue68d", "\ue6b0\ue690", "\ue6b0\ue695", "\ue6b0\ue698", "\ue6b0\ue6ad", "\ue6b0\ue6a4", "\ue6b0\ue68b", "\ue68b\ue694", "\ue68b\ue69f", "\ue68b\ue69a", "\ue68b\ue68d", "\ue68b\ue690", "\ue68b\ue695", "\ue68b\ue698", "\ue68b\ue6ad", "\ue68b\ue6a4", "\ue69f\ue68b", "\ue6ac\ue694", "\ue6ac\ue69f", "\ue6ac\ue69a", "\ue6ac\ue68d", "\ue6ac\ue690", "\ue6ac\ue695", "\ue6ac\ue698", "\ue6ac\ue6ad", "\ue6ac\ue6a4", "\ue69a\ue68b"};
    public static final String[] twelvePairGlyphs = {"\ue687\ue685", "\ue69f\ue685", "\ue69a\ue685", "\ue68d\ue685", "\ue690\ue685", "\ue695\ue685", "\ue698\ue685", "\ue6ad\ue685", "\ue6a4\ue685", "\ue68b\ue685", "\ue6b2\ue685", "\ue6a7\ue685"};
    public static final String[] tenSingleGlyphs = {"\ue6bf", "\ue6c0", "\ue6c1", "\ue6c4", "\ue6c3", "\ue6c2", "\ue6bd", "\ue6aa", "\ue6be", "\ue6c5"};
    public static final String[] twelveSingleGlyphs = {"\ue6b3", "\ue6b4", "\ue6b5", "\ue6b6", "\ue6b7", "\ue6b8", "\ue6b9", "\ue6ba", "\ue6bb", "\ue6bc", "\ue6a9", "\ue6ab"};
    /** Lunar month names ("X月"). */
    public static final String[] monthGlyphs = twelvePairGlyphs;
    /** Lunar day names (初一 to 三十). */
    public static final String[] dayGlyphs = thirtyPairGlyphs;
}
