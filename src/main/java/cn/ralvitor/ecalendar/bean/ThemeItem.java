package cn.ralvitor.ecalendar.bean;

/**
 * 一个主题色：名称、颜色（十六进制文本与解析后的值）、图标名与在列表中的位置。
 */
public class ThemeItem {
	public String name = "";
	public String colorHex = "";
	public int color = 0;
	public String iconName = "";
	public int position = 0;
	// 内置主题
	public boolean builtIn = false;
	// 用户自定义主题
	public boolean userDefined = false;

	/**
	 * Called for each entry when the theme list is released. A theme entry holds only its
	 * values, so there is nothing to free.
	 */
	public void apply() {
	}
}
