package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * RelativeLayout that keeps its last measured height and reports every size change to the
 * registered listener.
 */
public class LifePublishRelativeLayout extends RelativeLayout {

    public interface ResizeableScrollViewListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    private Context context;
    private EditText childEditText;
    private int measuredHeight = 0;
    private boolean isResizing = false;;
    
    private ResizeableScrollViewListener scrollListener;

    Handler handler = new LifeLayoutHandler(this);

    public LifePublishRelativeLayout(Context context) {
        super(context);
        setContext(context);
    }

    public LifePublishRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public LifePublishRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    public void setTheChildResizeableEditText(EditText tv) {
    	childEditText = tv;
    }

    public void setResizeableScrollViewListener(ResizeableScrollViewListener scrollListener) {
    	this.scrollListener = scrollListener;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for adjustEditHeight, which reads the height of the last measure pass.
        measuredHeight = getMeasuredHeight();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollListener != null) {
        	scrollListener.onResize(w, h, oldw, oldh);
        }
    }

    /**
     * Sets the EditText minimum height to the measured height minus 200dp, or to 120dp at or below
     * 200dp. For example, 600dp gives 400dp and 250dp gives 50dp.
     */
    final void adjustEditHeight() {
        // This does nothing until setTheChildResizeableEditText has been called.
        if (childEditText != null) {
            if (measuredHeight <= AppUtils.dipToPx(context, 200.0F)) {
            	childEditText.setMinHeight(AppUtils.dipToPx(context, 120.0F));
            } else {
            	childEditText.setMinHeight(measuredHeight - AppUtils.dipToPx(context, 200.0F));
            }
        }
    }
}
