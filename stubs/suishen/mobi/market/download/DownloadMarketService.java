/*
 * Stand-in for DownloadMarketService of the app market's download library in package
 * suishen.mobi.market.download, which no registry serves. It really downloads: each startDownload
 * fetches its URL over HttpURLConnection on a thread of its own (a URL already loading is not
 * started twice) and reports start, progress, success and failure on the main thread to the
 * registered callbacks, the registered listeners and the one set listener.
 *  - An app from the market (appId variant) goes to AppConstants.apksDir, and the installer opens
 *    when it is done.
 *  - A named download goes to dir (apksDir when dir is ""); with unzip, the file is a zip that is
 *    unpacked into dir and then deleted.
 *  - The app's own update goes to apksDir; with saveForUpdate its path and version are kept in
 *    UpdatePrefs for the next update check, and unless silent the installer opens when it is done.
 */
package suishen.mobi.market.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.update.UpdatePrefs;

public class DownloadMarketService {

    public interface DownloadCallback {
        void onStart(String url);

        void onProgress(DownloadInfo info);

        void onFailed(String url);

        void onFinished(String url, String filePath);
    }

    /** Each listener overrides the events it needs. */
    public interface DownloadListener {
        default void onDownloadProgress(DownloadInfo info) {
        }

        default void onDownloadSuccess(String filePath, String url) {
        }

        default void onDownloadFailed(String url) {
        }

        /** A URL that was already downloaded in this process is being downloaded again. */
        default void onReinstall(String url) {
        }

        /** tag is the caller's tag; filePath is the file, or the folder a zip was unpacked into. */
        default void onDownloadFinished(String url, String tag, String filePath) {
        }

        default void onDownloadFailed(String url, String tag, String reason) {
        }
    }

    private static final int TIMEOUT_MS = 30000;
    private static final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<DownloadCallback>();
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    private static volatile DownloadListener downloadListener;

    public static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void registerListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void registerCallback(DownloadCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** An app from the market; the installer opens when it is done. */
    public static void startDownload(Context context, int appId, String iconUrl, String title, String url) {
        start(context, url, title, iconUrl, "", new File(AppConstants.apksDir, fileName(url, title)), false, true, null);
    }

    /** A named download into dir ("" for apksDir); with unzip, a zip unpacked into dir. */
    public static void startDownload(Context context, String name, boolean unzip, String dir, String url, String tag) {
        File folder = new File(TextUtils.isEmpty(dir) ? AppConstants.apksDir : dir);
        File target = unzip ? new File(folder, name + ".zip") : new File(folder, name);
        start(context, url, name, "", tag, target, unzip, false, null);
    }

    /** The app's own update. */
    public static void startDownload(Context context, String appName, String url, boolean saveForUpdate, String iconUrl,
            boolean silent, final int versionCode, final String versionName) {
        Runnable record = null;
        final File target = new File(AppConstants.apksDir, fileName(url, appName));
        if (saveForUpdate) {
            final Context appContext = context.getApplicationContext();
            record = new Runnable() {
                @Override
                public void run() {
                    UpdatePrefs prefs = UpdatePrefs.getInstance(appContext);
                    prefs.setDownApkPath(target.getAbsolutePath());
                    prefs.setDownApkVersionCode(versionCode);
                    prefs.setDownApkVersionName(versionName);
                }
            };
        }
        start(context, url, appName, iconUrl, "", target, false, !silent, record);
    }

    private static String fileName(String url, String title) {
        String path = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(path) ? title + ".apk" : path;
    }

    private static void start(Context context, String url, String title, String iconUrl, String tag, final File target,
            final boolean unzip, final boolean openInstaller, final Runnable onSuccess) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.title = title;
        info.iconUrl = iconUrl;
        info.tag = tag == null ? "" : tag;
        info.state = DownloadInfo.STATE_LOADING;
        info.filePath = unzip ? target.getParent() : target.getAbsolutePath();
        final boolean again;
        synchronized (DownloadQueue.tasks) {
            for (DownloadInfo running : DownloadQueue.tasks) {
                if (running.url.equals(url)) {
                    return;
                }
            }
            DownloadInfo last = DownloadInfoStore.get(url);
            again = last != null && last.state == DownloadInfo.STATE_FINISHED;
            DownloadQueue.tasks.add(info);
        }
        DownloadInfoStore.put(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadCallback c : callbacks) {
                            c.onStart(info.url);
                        }
                        if (again) {
                            for (DownloadListener l : listeners()) {
                                l.onReinstall(info.url);
                            }
                        }
                    }
                });
                String failure = null;
                try {
                    fetch(info, target);
                    if (unzip) {
                        unpack(target, target.getParentFile());
                        target.delete();
                    }
                } catch (IOException e) {
                    failure = e.toString();
                }
                DownloadQueue.tasks.remove(info);
                if (failure == null) {
                    finished(appContext, info, openInstaller, onSuccess);
                } else {
                    failed(info, failure);
                }
            }
        }, "market-download").start();
    }

    private static void fetch(DownloadInfo info, File target) throws IOException {
        File folder = target.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            long length = conn.getContentLength();
            info.totalSize = length > 0 ? (int) length : 0;
            File part = new File(target.getPath() + ".part");
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                int reportedPercent = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    info.downloadedSize += n;
                    if (info.totalSize > 0) {
                        int percent = (int) ((long) info.downloadedSize * 100 / info.totalSize);
                        if (percent != reportedPercent) {
                            reportedPercent = percent;
                            progress(info);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void unpack(File zip, File folder) throws IOException {
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /** Progress goes out only while the size is known, since listeners divide by it. */
    private static void progress(final DownloadInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback c : callbacks) {
                    c.onProgress(info);
                }
                for (DownloadListener l : listeners()) {
                    l.onDownloadProgress(info);
                }
            }
        });
    }

    private static void finished(final Context context, final DownloadInfo info, final boolean openInstaller,
            final Runnable onSuccess) {
        info.state = DownloadInfo.STATE_FINISHED;
        if (info.totalSize <= 0) {
            info.totalSize = info.downloadedSize;
        }
        if (onSuccess != null) {
            onSuccess.run();
        }
        if (info.totalSize > 0) {
            progress(info);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback c : callbacks) {
                    c.onFinished(info.url, info.filePath);
                }
                for (DownloadListener l : listeners()) {
                    l.onDownloadSuccess(info.filePath, info.url);
                    l.onDownloadFinished(info.url, info.tag, info.filePath);
                }
                if (openInstaller && info.filePath.toLowerCase().endsWith(".apk")) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.fromFile(new File(info.filePath)), "application/vnd.android.package-archive");
                    try {
                        context.startActivity(install);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void failed(final DownloadInfo info, final String reason) {
        info.state = DownloadInfo.STATE_FAILED;
        if (info.totalSize > 0) {
            progress(info);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback c : callbacks) {
                    c.onFailed(info.url);
                }
                for (DownloadListener l : listeners()) {
                    l.onDownloadFailed(info.url);
                    l.onDownloadFailed(info.url, info.tag, reason);
                }
            }
        });
    }

    /** The registered listeners and the set one, each once. */
    private static List<DownloadListener> listeners() {
        List<DownloadListener> all = new ArrayList<DownloadListener>(listeners);
        DownloadListener set = downloadListener;
        if (set != null && !all.contains(set)) {
            all.add(set);
        }
        return all;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
