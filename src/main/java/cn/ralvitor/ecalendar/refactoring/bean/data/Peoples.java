/*
 * Plain holder for one grid cell: name, phone, contact id, loaded avatar bitmap and cell type.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.graphics.Bitmap;

/**
 * 记录通知人列表中的一格：联系人与其头像；type为3的是末尾的"添加"格。
 */
public class Peoples {
    public String name = "";
    public String phone = "";
    public String icon = "";//联系人id
    public Bitmap bitmap = null;
    public int type = 0;
}
