package cn.ralvitor.ecalendar.tools.copper.bean;

/**
 * One entry of the details data array, read from is_incr, total_fee, etime and body.
 */
public class TbRecord {
	public boolean incremental;//是否为加币
	public int totalFee;//增加或扣除货币数量
	public long time;//时间,时间戳
	public String body = "";
}
