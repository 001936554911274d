package cn.ralvitor.ecalendar.tools.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

// 滚轮手势监听类
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheelView;
    
    WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        // A touch during a scroll stops the scroller and finishes the scroll. Returning true
        // consumes the down event.
        if (wheelView.isScrolling) {
            wheelView.scroller.forceFinished(true);
            wheelView.finishScrolling();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        wheelView.startScrolling();
        // distanceY is the previous position minus the current one, so it is negated to follow the
        // finger.
        wheelView.doScroll((int) -distanceY);
        return true;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The fling starts from the current absolute offset, so the handler's deltas are measured
        // from it.
        wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.itemOffset;
        
        // Cyclic wheels get practically unbounded limits; other wheels stay within the span of
        // their items.
        int maxY = wheelView.cyclic ? Integer.MAX_VALUE : (wheelView.adapter.getItemsCount() * wheelView.getItemHeight());
        int minY = wheelView.cyclic ? -maxY : 0;
        
        // 根据速度计算滚动距离
        int distance = (int) -velocityY / 2; // 减小滚动距离
        wheelView.scroller.fling(0, wheelView.lastScrollY, 0, distance, 0, 0, minY, maxY);
        wheelView.setNextMessage(0);
        return true;
    }
}
