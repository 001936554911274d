package cn.ralvitor.ecalendar.common;

public class TextHelper {
	/**
	 * One shared StreamUtils instance serves all lookups.
	 */
	private static StreamUtils helper = new StreamUtils();
	public static String lookupString(String fileName){
		return helper.lookup(fileName);
	}
}
