package cn.ralvitor.eloader.image;

class DispatchRunnable implements Runnable{
	final ImageLoader imageLoader;
	DispatchRunnable(ImageLoader imageLoader){
		this.imageLoader = imageLoader;
	}

	@Override
	public void run() {
		// Runs on the main looper. Each remaining container gets the bitmap, set before its
		// callback, or the shared error.
		for(ImageLoader.PendingRequest request: imageLoader.readyRequests.values()){
			for(ImageLoader.ImageContainer container:request.listeners){
				if(container.listener!=null){
					if(request.getError()==null){
						container.bitmap = request.bitmap;
						container.listener.onResponse(container, false);
					}else{
						container.listener.onError(request.getError());
					}
				}
			}
		}
		// Clearing the map and nulling the task lets the next result post a fresh dispatch.
		imageLoader.readyRequests.clear();
		imageLoader.dispatchTask = null;
	}
	
}
