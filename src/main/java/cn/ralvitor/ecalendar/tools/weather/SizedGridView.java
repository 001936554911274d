package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that reports its size changes, so the hot-city grid can size its cells once its width
 * is known.
 */
public class SizedGridView extends GridView {

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    private OnSizeChangeListener sizeChangeListener;

    public SizedGridView(Context context) {
        super(context);
    }

    public SizedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
