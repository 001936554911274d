package cn.ralvitor.ecalendar.api;

import android.content.Context;

/**
 * Base for API classes. The constructor keeps nothing, so subclasses must store their own Context.
 */
public abstract class BaseApi {

    @SuppressWarnings("unused")
    public BaseApi(Context context) {

    }

}
