package com.getui.gis.sdk.http;

import com.getui.gis.sdk.common.a.Call;
import com.getui.gis.sdk.common.a.Callback;
import com.getui.gis.sdk.common.a.Response;
import com.getui.gis.sdk.common.util.Logger;
import com.getui.gis.sdk.proxy.http.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves a downloaded response body to a file and reports the outcome once to an optional callback.
 */
class FileDownloader implements Callback {

    private final File file;
    private final String key;
    private final HttpProxyImpl manager;
    private final DownloadCallback callback;

    FileDownloader(HttpProxyImpl manager, DownloadCallback callback, File file, String key) {
        this.manager = manager;
        this.callback = callback;

        this.file = file;
        this.key = key;
    }

    @Override
    public void onResponse(Call call, Response response) {
        FileOutputStream fout = null;
        InputStream in = null;
        // Copies the body in 1024-byte chunks until read() returns -1.
        try {
            in = response.e().b();
            fout = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int count;
            while ((count = in.read(buf)) != -1) {
                fout.write(buf, 0, count);
            }
            fout.flush();
        } catch (IOException ex) {
            if (null != callback) {
                try {
                    callback.onFailure(ex);
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
            return;
        } finally {
            // Both streams are closed on success and on failure, each in its own try so one close
            // error cannot skip the other.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger.error("IOException", ex);
                }
            }
            if (null != fout) {
                try {
                    fout.close();
                } catch (IOException ex) {
                    Logger.error("IOException", ex);
                }
            }
        }
        // The file is fully written and closed before success is reported
        if (null != callback) {
            try {
                callback.onSuccess(key);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException ex) {
        if (null != callback) {
            try {
                callback.onFailure(ex);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }
}
