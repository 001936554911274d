package cn.ralvitor.eloader.core;

/**
 * The outcome of one request: the parsed result, or the error that stopped it.
 */
public class OfflineStatsDatabase<T> {
	public interface ResponseListener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onError(LoadError error);
	}

	public final T result;
	public final LoadError error;

	private OfflineStatsDatabase(T result, LoadError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> OfflineStatsDatabase<T> success(T result) {
		return new OfflineStatsDatabase<T>(result, null);
	}

	public static <T> OfflineStatsDatabase<T> error(LoadError error) {
		return new OfflineStatsDatabase<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
