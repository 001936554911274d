/*
 * Runs a paged keyword place search through the POI endpoint and merges the places into the
 * activity's searchResults. An empty response and text that is not JSON are both caught before
 * PoiApi parses, so each kind of failure returns its own negative code.
 */
package cn.ralvitor.ecalendar.manager;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.api.PoiApi;
import cn.ralvitor.ecalendar.bean.PlaceList;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.tools.notebook.AddressSelectActivity;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * 记事选择地点时按关键字查找地点（POI）。
 */
public class VoicePlaceHelper {

	/**
	 * 在 cityKey 所在城市按关键字查第 page 页（从 0 起，每页 pageSize 条），结果放进
	 * activity.searchResults：第 0 页替换原有结果，其后各页接在后面，curPage 记为已取到的页数。
	 * sort 为 0 按相关度排序，1 按距离。返回取到的条数；-1 网络异常，-2 解析失败，-3 没有结果。
	 */
	public static int querySearchRequestV2017(AddressSelectActivity activity, String keyword, String cityKey,
			String type, int page, int pageSize, int sort) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("keywords", keyword == null ? "" : keyword);
		params.put("city_key", cityKey == null ? "" : cityKey);
		params.put("type", type == null ? "all" : type);
		// The server counts pages from 1 while callers pass 0-based pages, so page 0 is sent as 1.
		params.put("page", String.valueOf(page + 1));
		params.put("page_size", String.valueOf(pageSize));
		params.put("sort", String.valueOf(sort));
		NetworkUtils.signParams(activity.getApplicationContext(), params);
		String response = NetworkUtils.getInstance().doGet(ApiUrls.poiAroundUrl, params);
		if (TextUtils.isEmpty(response)) {
			return -1;
		}
		try {
			// Parsed only as a check; the object is discarded and PoiApi parses the text again.
			new JSONObject(response);
		} catch (Exception e) {
			return -2;
		}
		PlaceList list = new PoiApi(activity.getApplicationContext()).parsePois(response);
		if (list.places.isEmpty()) {
			return -3;
		}
		PlaceList results = activity.searchResults;
		if (page == 0) {
			results.places.clear();
		}
		results.places.addAll(list.places);
		results.count = list.count;
		results.curPage = page + 1;
		// Ceiling division: 45 places at 20 per page gives (45 + 19) / 20 = 3; a pageSize of 0 or
		// less skips the division and reports 1.
		results.totalPage = pageSize > 0 ? (list.count + pageSize - 1) / pageSize : 1;
		return list.places.size();
	}
}
