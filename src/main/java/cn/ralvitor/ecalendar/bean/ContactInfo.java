/*
 * Data holder for one address-book row; strings default to empty, the photo to null, and both
 * flags to false.
 */
package cn.ralvitor.ecalendar.bean;

import android.graphics.Bitmap;

/**
 * 通讯录联系人：姓名、电话与头像，以及列表中的选中和注册状态。
 */
public class ContactInfo {
	// 姓名，没有姓名时为电话号码
	public String name = "";
	public String phone = "";
	public String contactId = "";
	// 联系人id，导入生日时作为记录的头像标识
	public String icon = "";
	public String remark = "";
	// 通讯录中的生日文本
	public String date = "";
	public Bitmap photo = null;
	public boolean selected = false;
	// 是否已注册
	public boolean registered = false;
}
