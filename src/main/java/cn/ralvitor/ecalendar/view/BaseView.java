package cn.ralvitor.ecalendar.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView<T> implements View.OnClickListener {
    public Activity activity;
    public View contentView;

    public BaseView(Activity context) {
        this.activity = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // getLayoutId runs inside this constructor, before subclass fields are initialised, so it
        // must not depend on them.
        contentView = inflater.inflate(getLayoutId(), null);
    }

    public View getContentView() {
        return contentView;
    }

    public abstract int getLayoutId();

}
