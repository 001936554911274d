package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

/**
 * Shows the fold toggle only when the laid-out text exceeds four lines, the same count
 * IntroduceView collapses to.
 */
class FoldCheckRunnable implements Runnable {
    final IntroduceView introView;

    FoldCheckRunnable(IntroduceView introView) {
        this.introView = introView;
    }

    @Override
    public void run() {
        int lineCount = introView.contentView.getLineCount();
        if (lineCount > 4) {
            introView.foldLayout.setVisibility(View.VISIBLE);
        } else {
            introView.foldLayout.setVisibility(View.GONE);
        }
    }
}
