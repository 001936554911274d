package cn.ralvitor.ecalendar.tools.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.customviews.ETWebView;
import cn.ralvitor.ecalendar.settings.FeedBackListActivity;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Help screen showing the help page in a web view. The back button and back key step through web
 * history first, and the feedback button opens a feedback screen.
 */
public class HelpActivity extends EFragmentActivity implements
        View.OnClickListener {
    private ETWebView webView;
    private Button backButton;
    private Button feedbackButton;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        setTheme(rootLayout);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        feedbackButton = (Button) findViewById(R.id.btn_feedback_new);
        feedbackButton.setOnClickListener(this);
        webView = (ETWebView) findViewById(R.id.webView1);
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.loadUrl("http://www.app.example/s_html/question.html");
    }

    /**
     * The back key is always consumed so it steps back through web pages before leaving. Other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBackOrClose();
        }
        // A first feedback opens the publish screen with flag 1. Later ones open the feedback
        // list.
        if (v == feedbackButton) {
            if (ECalendarPrefs.getInstance(getApplicationContext())
                    .isFirstFeedBack()) {
                Intent i = new Intent(HelpActivity.this,
                        LifePublishActivity.class);
                i.putExtra("flag", 1);
                startActivity(i);
            } else {
                startActivity(new Intent(HelpActivity.this,
                        FeedBackListActivity.class));
            }
        }
    }

    /**
     * Shared by the back button and the back key. The activity closes only when the web view has
     * no page to go back to.
     */
    private void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

}
