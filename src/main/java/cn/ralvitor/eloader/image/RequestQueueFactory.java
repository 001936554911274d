package cn.ralvitor.eloader.image;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.ralvitor.eloader.core.RequestQueue;

import java.io.File;

public class RequestQueueFactory {
	private static final String cacheDirName = Environment.getExternalStorageDirectory().getPath() + ".vloader";
	public static RequestQueue createRequestQueue(Context context, String dir){
		
		File file;
		// A null or empty dir selects the default location under the app cache directory.
		if(TextUtils.isEmpty(dir)){	        
			file = new File(context.getCacheDir(), cacheDirName);
	    }
		else {
			file = new File(dir);
		}
		
		// mkdirs reports failure by returning false, which is ignored here.
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The queue is started before it is returned.
		RequestQueue requestQueue = new RequestQueue(new DiskCache(file));
		requestQueue.start();
		return requestQueue;
	}
}
