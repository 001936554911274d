package cn.ralvitor.ecalendar.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

import java.util.Random;

/**
 * Profile fields for the logged-in account, kept in the private "suishenAccountInfo" preferences.
 * Every setter commits synchronously.
 */
public class AccountPrefs {
  SharedPreferences.Editor editor;
  SharedPreferences prefs;
  private String prefName = "suishenAccountInfo";
  private static AccountPrefs instance;
  private Context context;

  public AccountPrefs(Context context) {
    this.context = context;
    prefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  /**
   * Created on first call with the application context so that no activity is retained. The public
   * constructor can still make more instances on the same file.
   */
  public static AccountPrefs getInstance(Context context) {
    if (instance == null) {
      instance = new AccountPrefs(context.getApplicationContext());
    }
    return instance;
  }

  public void setUserLogo(String userLogo) {
    // With no remote logo and no local pick yet, a random index from 0 to 5 is stored once, so the
    // placeholder avatar stays the same on later reads.
    if (TextUtils.isEmpty(userLogo) && getUserLogoResId() == -1) {
      saveLocalLogoIndex(new Random().nextInt(6));
    }
    editor.putString("user_logo", userLogo);
    editor.commit();
  }

  public String getUserLogo() {
    return prefs.getString("user_logo", "");
  }

  /**
   * Maps the stored index 0-5 to one of six placeholder drawables and returns -1 when none was
   * picked. An out-of-range index is caught and also gives -1.
   */
  public int getUserLogoResId() {
    int resId = -1;
    int[] res = new int[] { R.drawable.ic_random_1,
        R.drawable.ic_random_2, R.drawable.ic_random_3,
        R.drawable.ic_random_4, R.drawable.ic_random_5,
        R.drawable.ic_random_6 };
    try {
      int local_index = getLocalLogoIndex();
      if (local_index != -1) {
        resId = res[local_index];
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resId;
  }

  private void saveLocalLogoIndex(int index) {
    editor.putInt("local_user_logo_index", index);
    editor.commit();
  }

  public int getLocalLogoIndex() {
    return prefs.getInt("local_user_logo_index", -1);
  }

  public void setUserNick(String nick) {
    editor.putString("user_nick", nick);
    editor.commit();
  }

  public String getUserNick() {
    return prefs.getString("user_nick", "");
  }

  public void setUserSex(int value) {
    editor.putInt("user_sex", value);
    editor.commit();
  }

  public int getUserSex() {
    return prefs.getInt("user_sex", -1);
  }

  public void setUserBirth(String value) {
    editor.putString("user_birth", value);
    editor.commit();
  }

  public String getUserBirth() {
    return prefs.getString("user_birth", "");
  }

  public void setUserEmail(String value) {
    editor.putString("user_email", value);
    editor.commit();
  }

  public String getUserEmail() {
    return prefs.getString("user_email", "");
  }

  public void setUserPhone(String value) {
    editor.putString("user_phone", value);
    editor.commit();
  }

  public String getUserPhone() {
    return prefs.getString("user_phone", "");
  }

  public void setUserAddress(String address) {
    editor.putString("user_address", address);
    editor.commit();
  }

  public String getUserAddress() {
    return prefs.getString("user_address", "");
  }

  public void setUserUid(String uid) {
    editor.putString("user_uid", uid);
    editor.commit();
  }

  public String getUserUid() {
    return prefs.getString("user_uid", "");
  }

  public void setUserAcctk(String acctk) {
    editor.putString("user_acctk", acctk);
    editor.commit();
  }

  public String getUserAcctk() {
    return prefs.getString("user_acctk", "");
  }

  public void setEmailVerified(int isVerified) {
    editor.putInt("user_email_verified", isVerified);
    editor.commit();
  }

  public void setUserIsNormal(int value) {
    editor.putInt("user_is_normal", value);
    editor.commit();
  }

  /**
   * Unset defaults: user_is_normal and PwdExists read 1, while sex and phone verification read -1.
   */
  public int getUserIsNormal() {
    return prefs.getInt("user_is_normal", 1);
  }

  /**
   * Removes every key, including the logo index, so the next empty logo picks a new random
   * placeholder.
   */
  public void clearAll() {
    editor.clear();
    editor.commit();
  }

  public void setMobilePhoneVerified(int isVerified) {
    editor.putInt("mobile_phone_verified", isVerified);
    editor.commit();
  }

  public int getMobilePhoneVerified() {
    return prefs.getInt("mobile_phone_verified", -1);
  }

  public void setOpenId(String openId) {
    editor.putString("open_id", openId);
    editor.commit();
  }

  public String getOpenId() {
    return prefs.getString("open_id", "");
  }

  public void setPwdExists(int isPwdExists) {
    editor.putInt("PwdExists", isPwdExists);
    editor.commit();
  }

  public int getPwdExists() {
    return prefs.getInt("PwdExists", 1);
  }

  public void setWxBind(boolean wxBind) {
    editor.putBoolean("wx_bind", wxBind);
    editor.commit();
  }

  public boolean isWxBind() {
    return prefs.getBoolean("wx_bind", false);
  }

  public void setWxName(String wxName) {
    editor.putString("wx_name", wxName);
    editor.commit();
  }

  public String getWxName() {
    return prefs.getString("wx_name", "");
  }
  
  public void setAccountsType(int type) {
    editor.putInt("accounts_type", type);
    editor.commit();
  }

  public String getUid() {
    return getUserUid();
  }

  public String getNickName() {
    return getUserNick();
  }

  public String getAvatarUrl() {
    return getUserLogo();
  }

  public int getAvatarResId() {
    return getUserLogoResId();
  }
}
