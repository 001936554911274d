package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.List;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;

public class LifeShareUtil {
    /**
     * Appends the helper's value as did, using & when the URL already has a query and ? otherwise.
     * On any exception it returns an empty string, not the URL.
     */
    public static String appendDeviceId(Context context, String url) {
        String result = "";
        try {
            // The text passed in carries device_type 8 and the quoted device id.
            String id = com.b.a.a.b_2.a("device_type:8\ndevice_id:\"" + AppSettings.getInstance(context).getDeviceId2() + "\"", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCp9YXFxmU43Uo3rij9Y84VriXt\rCAvpjbFxx56V2mw674cIC6vrbWT0qCT1uETtvlLQND+5cSWSOPnfGuXM8Z+cIH0A\rzKphZZoQ/YtzwGrDBebZzW/N+uPZ3ZWKs+rbBdjUOBi6btblPugjUHp5iRXicK+9\rt9C+kbYOhUjzxMW5qwIDAQAB\r");
            if (url.contains("?")) {
                result = url + "&did=" + id;
            } else {
                result = url + "?did=" + id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when hasJdApp is false and the Weixin API reports the app missing. When hasJdApp
     * is true, Weixin is never queried.
     */
    public static boolean isWeixinNotInstalled(Context context) {
        if (!hasJdApp(context)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, AppUtils.getWeixinAppId(context), true);
            if (!api.isWXAppInstalled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans launcher activities and returns true when the literal below contains an app's package
     * name. A failed sort is printed and the scan still runs.
     */
    public static boolean hasJdApp(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
        if (apps != null) {
            try {
                Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int size = apps.size();
            for (int i = 0; i < size; i++) {
                if ("com.jingdong.app.mall".contains(apps.get(i).activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
