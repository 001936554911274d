package cn.ralvitor.eloader.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.ralvitor.eloader.core.LoadError;
import cn.ralvitor.eloader.core.Response;
import cn.ralvitor.eloader.core.Request;
import cn.ralvitor.eloader.core.RequestQueue;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Must be used on the main thread. Requests with the same cache key share one network load, and
 * results are delivered in batches on the main thread.
 */
public class ImageLoader {
	private int batchCount = 1;//perBatchCount
	private final RequestQueue requestQueue;
	/**
	 * A key sits in pendingRequests while loading, then moves to readyRequests until the dispatch
	 * task delivers it.
	 */
	private final HashMap<String, PendingRequest> pendingRequests
    = new HashMap<String, PendingRequest>();
	final HashMap<String, PendingRequest> readyRequests
    = new HashMap<String, PendingRequest>();
	private final BitmapCache bitmapCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	Runnable dispatchTask;
	
	private boolean preferSmall = true;
	
	public interface BitmapCache{
		Bitmap getBitmap(String url);
		void putBitmap(String url,Bitmap bitmap);
	}
	public interface ImageListener extends Response.ErrorListener{
		public void onResponse(ImageContainer response, boolean isImmediate);
	}
	public class ImageContainer{
		Bitmap bitmap;
		final ImageListener listener;
		private final String requestUrl;
		private final String cacheKey;
		public ImageContainer(Bitmap bitmap,String requestUrl,String cacheKey,ImageListener listener){
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}
		/**
		 * Containers without a listener come from cache hits and have nothing to cancel. Removing
		 * the last listener of a pending request cancels it and drops its entry.
		 */
		public void cancelRequest() {
			if (listener == null) {
				return;
			}

			PendingRequest request = pendingRequests.get(cacheKey);
			if (request != null) {
				boolean canceled = request.removeListener(this);
				if (canceled) {
					pendingRequests.remove(cacheKey);
				}
			}else{
				request = readyRequests.get(cacheKey);
				if (request != null) {
					request.removeListener(this);
					if(request.listeners.size()==0){
						readyRequests.remove(cacheKey);
					}
				}
			}
		}
		public Bitmap getBitmap(){
			return bitmap;
		}
		public String getRequestUrl(){
			return requestUrl;
		}
	}
	public ImageLoader(RequestQueue queue,BitmapCache bitmapCache){
		requestQueue = queue;
		this.bitmapCache = bitmapCache;
	}
	public ImageContainer load(String requestUrl, ImageLoader.ImageListener listener, int maxWidth,int scaleType) {
		ensureMainThread();
		String cacheKey = buildCacheKey(requestUrl, maxWidth, 0);
		Bitmap bitmap = bitmapCache.getBitmap(cacheKey);
		ImageContainer imageContainer;
		// scaleType 2 never queues a load. It answers at once, possibly with a null bitmap, and
		// with no cache key.
		if(bitmap!=null||scaleType==2){
			imageContainer = new ImageContainer(bitmap, requestUrl, null, null);
			listener.onResponse(imageContainer, true);
			return imageContainer;
		}else{
			imageContainer = new ImageContainer(null, requestUrl, cacheKey, listener);
			// The listener always gets an immediate callback with a null bitmap first. The loaded
			// bitmap arrives later with isImmediate false.
			listener.onResponse(imageContainer, true);
			PendingRequest request = pendingRequests.get(cacheKey);
			// A second load for the same key joins the existing request, and its scaleType is
			// ignored.
			if(request!=null){
				request.addListener(imageContainer);
			}else{
				if(scaleType == 0&&!preferSmall){
					scaleType = 1;
				}
				Request<Bitmap> newRequest = createRequest(requestUrl, maxWidth, cacheKey, scaleType);
				pendingRequests.put(cacheKey, new PendingRequest(newRequest, imageContainer));
				requestQueue.add(newRequest);
			}
			return imageContainer;
		}
	}
	protected Request<Bitmap> createRequest(String requestUrl,int maxWidth,String cacheKey,int scaleType){
		
		return new ImageRequest(requestUrl, new BitmapSuccessListener(this, cacheKey), maxWidth, Bitmap.Config.ARGB_8888, new BitmapErrorListener(this, cacheKey),scaleType);
	}
	protected void onBitmapLoaded(String key,Bitmap bitmap){
		// The bitmap is cached even if every listener has cancelled, so later loads for this key
		// are cache hits.
		bitmapCache.putBitmap(key, bitmap);
		PendingRequest request = pendingRequests.remove(key);
		if(request!=null){
			request.bitmap = bitmap;
			enqueueDispatch(key, request);
		}
	}
	protected void onLoadError(String key,LoadError error){
		PendingRequest request = pendingRequests.remove(key);
		if(request!=null){
			request.setError(error);
			enqueueDispatch(key, request);
		}
	}
	class PendingRequest{
		Bitmap bitmap;
		final LinkedList<ImageContainer> listeners = new LinkedList<ImageContainer>();
		private final Request<?> request;
		private LoadError error;
		public PendingRequest(Request<?> request,ImageContainer container){
			this.request = request;
			listeners.add(container);
		}
		public void setError(LoadError error){
			this.error = error;
		}
		public LoadError getError(){
			return error;
		}
		public void addListener(ImageContainer listener){
			this.listeners.add(listener);
		}
		/**
		 * Returns true and cancels the underlying request once no listeners remain.
		 */
		public boolean removeListener(ImageContainer listener){
			this.listeners.remove(listener);
			if(listeners.size()==0){
				this.request.cancel();
				return true;
			}
			return false;
		}
	}
	/**
	 * At most one dispatch task is posted at a time. Results arriving before it runs join the same
	 * batch.
	 */
	private void enqueueDispatch(String key,PendingRequest request){
		readyRequests.put(key, request);
		if(dispatchTask==null){
			dispatchTask = new DispatchRunnable(this);
			mainHandler.post(dispatchTask);
		}
	}
	private void ensureMainThread() {
        // The maps are plain HashMaps, so every access must stay on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    private static String buildCacheKey(String URL, int maxWidth, int maxHeight) {
        return new StringBuilder(URL.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(URL).toString();
    }
}
