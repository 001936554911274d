package com.getui.gis.sdk.http;

import com.getui.gis.sdk.common.a.Call;
import com.getui.gis.sdk.common.a.Callback;
import com.getui.gis.sdk.common.a.Response;
import com.getui.gis.sdk.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the body into the file and reports success only after both streams are closed.
 */
class FileDownloadListener implements Callback {

    final FileDownloadCallback callback;
    final File file;
    final String url;
    final ApiManager2 apiManager;

    FileDownloadListener(ApiManager2 apiManager, FileDownloadCallback callback, File file, String url) {
        this.apiManager = apiManager;
        this.callback = callback;
        this.file = file;
        this.url = url;
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = response.e().b();
            os = new FileOutputStream(file);
            byte buf[] = new byte[1024];
            int len = -1;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
        } catch(IOException e) {
            if(callback != null) {
                callback.onFailure(10000, e.getLocalizedMessage());
            }
            return;
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.log("IOException", e);
                }
            }
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.log("IOException", e);
                }
            }
        }
        // Placed after the finally block so the file is complete and closed before the caller sees
        // it.
        if(callback != null) {
            callback.onSuccess(url, file);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if(callback != null) {
            callback.onFailure(10000, e.getLocalizedMessage());
        }
    }
}
