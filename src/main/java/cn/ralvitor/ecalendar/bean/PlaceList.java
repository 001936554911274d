package cn.ralvitor.ecalendar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点列表。
 */
public class PlaceList extends BaseBean {
	// 条目数量
	public int count = 0;
	// 地点列表
	public List<GeoPlace> places = new ArrayList<>();
	// 已取到的页数与总页数
	public int curPage = 0;
	public int totalPage = 0;
}
