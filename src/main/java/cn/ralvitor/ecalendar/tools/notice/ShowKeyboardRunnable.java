package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Posted with a delay by focusTitle to show the keyboard for the title field.
 */
class ShowKeyboardRunnable implements Runnable {
    final AddCountdownFragment fragment;

    ShowKeyboardRunnable(AddCountdownFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppUtils.showKeyboard(fragment.titleInput);
    }
}
