package cn.ralvitor.ecalendar;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    final LifeDayListView owner;
    float lastY;

    ScrollTouchListener(LifeDayListView listView) {
        owner = listView;
        lastY = 0.0F;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float deltaY;
        // Up and cancel reset tracking.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = 0.0F;
                break;
            case MotionEvent.ACTION_MOVE:
                // 0 doubles as "no previous point", so a move reported at y 0 restarts tracking.
                if (lastY == 0.0F) {
                    lastY = event.getY();
                } else {
                    deltaY = event.getY() - lastY;
                    if (Math.abs(deltaY) > 0.0F) {
                        // A finger moving down sets state 2 and moving up sets 1. With no
                        // movement, both state and lastY stay as they are.
                        if (deltaY > 0.0F) {
                            owner.discoverState = 2;
                        } else {
                            owner.discoverState = 1;
                        }

                        lastY = event.getY();
                    }
                }
        }

        // Returns false so the view still handles the touch itself.
        return false;
    }
}
