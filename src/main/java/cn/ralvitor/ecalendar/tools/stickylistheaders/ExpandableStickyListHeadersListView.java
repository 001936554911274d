package cn.ralvitor.ecalendar.tools.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    ExpandableStickyListHeadersAdapter adapter;

    public static interface AnimExecutor {

    }

    ExpandableStickyListHeadersListView.AnimExecutor animExecutor = new DefaultAnimExecutor(this);

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ExpandableStickyListHeadersAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(StickyHeaderAdapter adapter) {
        this.adapter = new ExpandableStickyListHeadersAdapter(adapter);
        super.setAdapter(this.adapter);
    }

    public void setAnimExecutor(ExpandableStickyListHeadersListView.AnimExecutor animExecutor) {
        this.animExecutor = animExecutor;
    }

	private boolean touchEnabled = true;

	public void setAllowDispatchTouchEvent(boolean allow)
	{
		touchEnabled = allow;
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchEnabled)
			return super.dispatchTouchEvent(ev);
		else
        	return false;
    }

    public void setIsCanUpDownScroll(boolean canScroll)
    {
    	listView.setCanScroll(canScroll);
    }
}
