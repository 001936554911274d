/*
 * Abstract base without state; each subclass picks its own JSON keys for both directions.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

/**
 * 记录自带数据（data字段的JSON）的基类：getDataStr写出JSON，json2DataBean读回。
 */
public abstract class DataBaseBean {

    public abstract String getDataStr();

    public abstract void json2DataBean(String dataStr);
}
