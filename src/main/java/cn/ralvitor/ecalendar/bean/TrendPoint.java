/*
 * Holder for one chart day; 1000 marks a missing temperature.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 温度趋势图上的一天：最高、最低温度（1000表示无效）与标签。
 */
public class TrendPoint {
	public int high = 1000;
	public int low = 1000;
	public String label = "";
}
