package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar2.R;

public class TypeIcon {
	public int type = -1;
	public int iconRes = R.drawable.icon; // 图标资源id
	public String typeName = "未知";

	/**
	 * iconRes is always replaced by getTypeIcon, so the field default only applies before
	 * construction finishes.
	 */
	public TypeIcon(int type, String name) {
		this.type = type;
		typeName= name;
		this.iconRes = getTypeIcon(type);
	}

	/**
	 * Every listed type shares the blank drawable; any other value gets ic_type_def.
	 */
	public static int getTypeIcon(int type) {
		int res = 0;
		switch (type) {
			case -11:
			case -12:
			case -13:
			case -14:
			case 0:
			case 5010:
			case 5011:
			case 5012:
			case 4001:
			case 1000:
			case 5001:
			case 5002:
			case 5003:
			case 5004:
			case 5005:
			case 5007:
			case 5008:
			case 5009:
			case 5015:
			case -2:
			case 5014:
			case 5016:
			case 5017:
			case 5018:
			case 5019:
			case 5006:
			case 1003:
			case 1004:
			case 1005:
				res = R.drawable.blank;
				break;
			default:
				res = R.drawable.ic_type_def;
				break;
		}
		return res;
	}
}
