package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.KeyboardListenRelativeLayout;

class KeyboardStateListener implements KeyboardListenRelativeLayout.OnKeyboardStateListener {
    private final LifeMessageActivity host;

    KeyboardStateListener(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only state -2 is handled, by sending message 1. Other states are ignored.
        switch (state) {
            case -2:
                host.handler.sendEmptyMessage(1);
                break;
        }
    }
}
