package cn.ralvitor.ecalendar.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.GeoPlace;
import cn.ralvitor.ecalendar.bean.PlaceList;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiApi extends BaseApi {
    Context context;

    public PoiApi(Context ctx) {
        super(ctx);
        context = ctx;
    }

    /**
     * Fetches with GET and parses. Network exceptions go to the caller.
     */
    public PlaceList requestPois(Handler handler, String url, Hashtable<String, String> table) throws Exception {
        NetworkUtils net = NetworkUtils.getInstance();
        String jsonString = net.doGet(url,table);
        return parsePois(jsonString);
    }

    /**
     * JSON errors are printed and swallowed. The list then holds the places parsed before the
     * failure. count comes from data.total, not from the number of places parsed.
     */
    public PlaceList parsePois(String GEOPlaceList) {
        PlaceList list = new PlaceList();
        JSONArray jsonArray;
        try {
            JSONObject obj = new JSONObject(GEOPlaceList);
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                list.count = data.optInt("total");
                jsonArray = data.getJSONArray("pois");
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        GeoPlace place = new GeoPlace();
                        JSONObject details = (JSONObject) jsonArray.get(i);
                        place.province = details.getString("name");
                        place.district = details.getString("address");
                        String location = details.optString("location");
                        // location is "longitude,latitude", e.g. "116.4,39.9". Text without a
                        // comma throws ArrayIndexOutOfBoundsException. That is not a
                        // JSONException, so the catch below lets it through.
                        String[] locations = TextUtils.split(location, ",");
                        place.latitude = Double.valueOf(locations[1]);
                        place.longitude = Double.valueOf(locations[0]);
                        AppUtils.logDebug(place.toString());
                        list.places.add(place);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
