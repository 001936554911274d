package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    /**
     * Cached after the first non-empty read; an empty result leaves it empty, so the APK is
     * scanned again on the next call.
     */
    public static String channel;

    /**
     * 获取渠道名称
     *
     * @return 如果没有获取成功，那么返回值为空
     */
    public static String getChannel(Context ctx) {
        return getChannelOrDefault(ctx,"");
    }

    public static String getChannelOrDefault(Context ctx,String defaultChannel){
        String ret = defaultChannel;
        if (!TextUtils.isEmpty(channel)) {
            ret = channel;
        } else {
            AppUtils.logDebug("jdoe--->getChannel start");
            long checkpoint = System.currentTimeMillis();
            channel = readChannelFromApk(ctx, "zhwnlchannel");
            AppUtils.logDebug("jdoe--->getChannel time:"+ (System.currentTimeMillis() - checkpoint));
            if (!TextUtils.isEmpty(channel)) {
                ret =  channel;
            }
        }
        return ret;
    }

    /**
     * 从apk中获取渠道名称
     */
    private static String readChannelFromApk(Context context, String channelPrefix) {
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //默认放在meta-inf/途径中
        final String prefix = "META-INF/" + channelPrefix;
        String ret = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry starting with META-INF/zhwnlchannel wins; zip order decides when
                // several match.
                if (entryName.startsWith(prefix)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // Read failures are printed and lead to an empty channel.
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is everything after the first underscore, e.g. "META-INF/zhwnlchannel_abc_1"
        // gives "abc_1". No match or no underscore gives "".
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        }
        return "";
    }

}
