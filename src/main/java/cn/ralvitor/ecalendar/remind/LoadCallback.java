package cn.ralvitor.ecalendar.remind;

/**
 * RemindDataLoader calls exactly one of these methods per request.
 */
public interface LoadCallback<T> {

    void onEmpty();

    void onResult(T result);

}
