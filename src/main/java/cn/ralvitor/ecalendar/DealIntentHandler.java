package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DealIntentHandler extends Handler {
    final DealIntentActivity activity;

    DealIntentHandler(DealIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 10000 shows progress and locks both buttons. INVISIBLE hides the result but
            // keeps its space.
            case 10000:
                this.activity.progressLayout.setVisibility(View.VISIBLE);
                this.activity.submitButton.setClickable(false);
                this.activity.doButton.setClickable(false);
                this.activity.resultLayout.setVisibility(View.INVISIBLE);
                break;
            case 10001:
                this.activity.progressLayout.setVisibility(View.INVISIBLE);
                this.activity.submitButton.setClickable(true);
                this.activity.doButton.setClickable(true);
                this.activity.resultLayout.setVisibility(View.VISIBLE);
                boolean saved;
                if (message.arg1 > 0) {
                    saved = true;
                } else {
                    saved = false;
                }

                // arg1 above 0 picks the success text, and anything else picks the failure text.
                if (saved) {
                    this.activity.resultText.setText("恭喜您，数据保存成功！");
                } else {
                    this.activity.resultText.setText("数据保存失败，请重试！");
                }
        }

        // Every message, handled or not, also reaches the base Handler.
        super.handleMessage(message);
    }
}
