package cn.ralvitor.ecalendar.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount extends BaseBean {
	public String userKey = "";
	public String uid = "";
	public String token = "";
	public int sex = -1;
	public String birthday = "";
	public String avatar = "";
	public String nickName = "";
	public String email = "";
	public String mobilePhone = "";
	public String address = "";
	public String openId = "";
    public JSONObject openAccounts;
    public int accountsType=1;
    public int isNormal=1;
    public int emailVerified =-1;
    public int mobileVerified=-1;
    public int pwdExists = 1;
	public Bitmap bitmap = null;
	
	public boolean hasSex = false;
	public boolean hasBirthday = false;
	public boolean hasAvatar = false;
	public boolean hasNickName = false;
	public boolean hasEmail = false;
	public boolean hasMobile = false;
	public boolean hasAddress = false;

	public UserAccount() {

	}

	/**
	 * The has* flags on this object choose which fields of account are sent. is_normal comes from
	 * this object, not from account. Mobile and email are skipped when empty, while nickname,
	 * avatar and address are sent even when empty.
	 */
	public String toUpdateJson(UserAccount account) {
		JSONObject obj = new JSONObject();
		try {
			if (hasNickName)
				obj.put("nk_name", account.nickName);
			if (hasMobile && !TextUtils.isEmpty(account.mobilePhone))
				obj.put("mobile_phone", account.mobilePhone);
			if (hasEmail && !TextUtils.isEmpty(account.email))
				obj.put("email", account.email);
			if (hasSex)
				obj.put("sex", account.sex);
			if (hasAvatar)
				obj.put("avatar", account.avatar);
			if (hasBirthday){
                obj.put("birth", account.birthday);
                obj.put("is_normal", isNormal);
            }
			if (hasAddress)
				obj.put("addr", account.address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * token is assigned only after jsonStr parses. Invalid JSON leaves it unchanged. Missing keys
	 * become 0 or "", except pwdExists, which defaults to 1. openAccounts is null when
	 * "open_accounts" is absent or is not an object.
	 */
	public UserAccount fromJson(String jsonStr, String userToken) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			token = userToken;
			String data = object.optString("data");
			if (!TextUtils.isEmpty(data)) {
				JSONObject dataObject = new JSONObject(data);
				uid = dataObject.optString("uid");
				mobilePhone = dataObject.optString("mobile_phone");
				sex = dataObject.optInt("sex");
				email = dataObject.optString("email");
				nickName = dataObject.optString("nk_name");
				openAccounts = dataObject.optJSONObject("open_accounts");
				emailVerified = dataObject.optInt("email_verified");
				mobileVerified = dataObject.optInt("mobile_phone_verified");
				avatar = dataObject.optString("avatar");
				birthday = dataObject.optString("birth");
				address = dataObject.optString("addr");
				isNormal = dataObject.optInt("is_normal");
				openId = dataObject.optString("openId");
				pwdExists = dataObject.optInt("pwdExists", 1);
				accountsType = dataObject.optInt("accounts_type");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}
}
