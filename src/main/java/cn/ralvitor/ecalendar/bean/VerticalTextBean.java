package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * 竖排文字bean
 */
public class VerticalTextBean {

    public String title;

    public String text;

    public String extra;

    public String subtitle;

    public String remark;

    public String[] lines = new String[10];


    /**
     * 把文本逐字换行，末尾加上"签"；文本为空时返回默认文字
     * @return
     */
    public String buildVerticalText() {
        String str = "";
        if (!TextUtils.isEmpty(text)) {
            StringBuilder result = new StringBuilder();
            // split("") gives one element per char, and the isEmpty check drops an empty leading
            // element that some runtimes add. For example, "ab" becomes "a\nb\n签".
            String[] array = text.split("");
            for (String value : array) {
                if(!TextUtils.isEmpty(value)){
                    result.append(value).append("\n");
                }
            }
            result.append("签");
            AppUtils.logWithTag("WongTaiSinBean", "getXiongji: "+result.toString());
            return result.toString();
        }else {
            str = "黄大仙";
        }
        return str;
    }

}
