package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends BaseBean {
	public String status = "";
	public String desc = "";
	public String uid = "";
	public String accessToken = "";
	public String isBinding = "";
	public String openId = "";
	public int copperCount = 0;
    public String inviteInfo = "";

	/**
	 * "data" is read as a string and parsed again, so it works whether it arrives as a nested
	 * object or as JSON text. If "data" is absent, isBinding stays "". If "data" is present but
	 * has no "is_ssy_binding" key, isBinding becomes "1".
	 */
	public LoginResult parseJson(String json) {
		try {
			JSONObject dataObject = new JSONObject(json);
			status = dataObject.optString("status");
			desc =  dataObject.optString("desc");
			
			String data = dataObject.optString("data");
			if (!TextUtils.isEmpty(data)) {
				JSONObject dataForm = new JSONObject(data);
				uid = dataForm.optString("uid");
				accessToken = dataForm.optString("acctk");
				isBinding = dataForm.optString("is_ssy_binding", "1");
				openId = dataForm.optString("openId");
				copperCount = dataForm.optInt("copper");
				inviteInfo = dataForm.optString("invite_info");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
