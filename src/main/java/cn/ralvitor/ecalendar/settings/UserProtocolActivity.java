package cn.ralvitor.ecalendar.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.customviews.ETWebView;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the user agreement page in a web view. Tapping the no-data layout retries.
 */
public class UserProtocolActivity extends EFragmentActivity implements View.OnClickListener{
    private LinearLayout rootLayout;
    private Button backButton;
    private ETWebView webView;
    LinearLayout noDataLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        initViews();
    }
    
    /**
     * Binds the views and starts loading the agreement page.
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(rootLayout);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        webView = (ETWebView) findViewById(R.id.etwebview_user);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        noDataLayout.setOnClickListener(this);
        webView.setWebViewClient(new ProtocolWebViewClient(this));
        webView.loadUrl("http://static.calendar.example/apps/official/agreement.html");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == noDataLayout) {
            // Hides the placeholder before loading the same URL again.
            noDataLayout.setVisibility(View.GONE);
            webView.loadUrl("http://static.calendar.example/apps/official/agreement.html");
        }
    }
}
