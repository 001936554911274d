package cn.ralvitor.eloader.core;

/**
 * The outcome of one request: the parsed result, or the error that stopped it.
 */
public class Response<T> {
	public interface ResponseListener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onError(LoadError error);
	}

	public final T result;
	public final LoadError error;

	private Response(T result, LoadError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> Response<T> success(T result) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(LoadError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
