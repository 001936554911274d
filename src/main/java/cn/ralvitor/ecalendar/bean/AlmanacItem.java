package cn.ralvitor.ecalendar.bean;

//宜忌对象
public class AlmanacItem {

    public AlmanacItem() {
    }

    /**
     * joinItemNames reads only name; detail is carried along but never joined.
     */
    public String name = "";            //宜或忌的名字
    public String detail = "";
}
