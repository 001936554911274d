package cn.ralvitor.eloader.image;

class DeferredResponse implements Runnable{
	final NetImageCallback listener;
	private final ImageLoader.ImageContainer response;
	DeferredResponse(NetImageCallback listener,ImageLoader.ImageContainer response){
		this.listener = listener;
		this.response = response;
	}
	@Override
	public void run() {
		// Passing false stops onResponse from posting again, so it cannot loop.
		listener.onResponse(response, false);
	}
}
