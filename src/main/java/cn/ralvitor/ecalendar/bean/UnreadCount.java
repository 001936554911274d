package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreadCount extends BaseBean{
	public int noteCount = 0;
	public int festivalCount = 0;
	public int eventCount = 0;
	public int status = 0;
	public int alertCount = 0;
	public int todoCount = 0;
    public int recCount = 0;

    /**
     * All counts default to 0 when missing. "data" is parsed again from its string form, so either
     * an object or JSON text works.
     */
    public UnreadCount parseJson(String json){
    	try {
    		JSONObject dataObject = new JSONObject(json);
    		status = dataObject.optInt("status");
    		String data = dataObject.optString("data");
    		if (!TextUtils.isEmpty(data)) {
    			JSONObject dataForm = new JSONObject(data);
    			festivalCount = dataForm.optInt("FESTIVAL");
    			noteCount  = dataForm.optInt("NOTE");
    			eventCount = dataForm.optInt("EVENT");
    			alertCount = dataForm.optInt("ALERT");
    			todoCount  = dataForm.optInt("TODO");
    			recCount   = dataForm.optInt("REC");
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return this;
    }
}
