/*
 * Stand-in for org.share.net.WeiboApi, a small helper the app carries under this package name for
 * the microblog REST calls: a form POST (HttpRequestHelper's) answering the response body (also
 * for a failed status, whose error text the caller inspects), and a check for a connected network.
 */
package org.share.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.net.http.HttpRequestHelper;

public class WeiboApi {

    private static WeiboApi instance;

    private WeiboApi() {
    }

    public static synchronized WeiboApi getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboApi();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String post(String url, HashMap<String, String> params) throws Exception {
        Hashtable<String, String> form = new Hashtable<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return HttpRequestHelper.getInstance(null).doPost(url, form);
    }
}
