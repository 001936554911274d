package cn.ralvitor.ecalendar.common.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ChannelUtil;

/**
 * 捕获设备相关信息
 */
public class DeviceInfo {
    private PackageManager packageManager;
    private PackageInfo packageInfo;

    /**
     * Looks up this app's own package once. If the lookup fails, packageInfo stays null and the
     * getters below return their fallback values.
     */
    public DeviceInfo(Context context) {
        packageInfo = null;
        packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用程序版本号
     */
    public int getVersionCode() {
        // Without package info the version code is Integer.MAX_VALUE rather than 0, so it compares
        // greater than any real version code.
        return packageInfo != null ? packageInfo.versionCode : Integer.MAX_VALUE;
    }

    /**
     * 应用程序版本名
     */
    public String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * 应用程序包名
     */
    public String getPackageName() {
        return packageInfo != null ? packageInfo.packageName : "";
    }

    /**
     * 当前应用程序安装渠道
     */
    public static String getChannel(Context context) {
        // The ChannelUtil value wins. The manifest meta-data is read only when it is empty, and
        // the result is then written to ChannelUtil.channel. A missing key gives the text "null",
        // not an empty string.
        String channel = ChannelUtil.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
                ChannelUtil.channel = channel;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * 操作系统版本名
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 当前运行的设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * 检查运营商名称
     */
    public static String getCarrierName(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId may return null. Null or empty input yields "".
        String imsi = telManager.getSubscriberId();
        String carrierName = "";
        if (imsi != null && !imsi.equals("")) {
            // Matching is by IMSI prefix only. Any other prefix leaves the name as "".
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {//中国移动
                carrierName = "中国移动";
            } else if (imsi.startsWith("46001")) {//中国联通
                carrierName = "中国联通";
            } else if (imsi.startsWith("46003")) {//中国电信
                carrierName = "中国电信";
            }
        }
        return carrierName;
    }

    /**
     * 计算运营商码
     */
    public String toCarrierCode(String carrier) {
        // carrier must not be null. Unknown names, including the "" from getCarrierName, map to
        // "".
        if (carrier.equals("中国移动")) {
            return "CMCC";
        } else if (carrier.equals("中国联通")) {
            return "CUCC";
        } else if (carrier.equals("中国电信")) {
            return "CTCC";
        }
        return "";
    }

}
