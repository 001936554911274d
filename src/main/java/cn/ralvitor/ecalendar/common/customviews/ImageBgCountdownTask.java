package cn.ralvitor.ecalendar.common.customviews;

class ImageBgCountdownTask implements Runnable {
    final PullToRefreshImageBg imageBg;

    ImageBgCountdownTask(PullToRefreshImageBg bg) {
        imageBg = bg;
    }

    @Override
    public void run() {
        // Each run counts down. At zero, with the finger still down and no pull, drag or direction
        // decided, it is a long press and the rest of the touch is ignored.
        imageBg.touchDownCount--;
        if (imageBg.touchDownCount <= 0 && !imageBg.isPulling
                && !imageBg.isHorizontalDrag && !imageBg.directionDecided
                && !imageBg.isTouchUp && imageBg.refreshListener != null) {
            imageBg.isIgnoringTouch = true;
            imageBg.refreshListener.onLongPress();
        }
    }
}
