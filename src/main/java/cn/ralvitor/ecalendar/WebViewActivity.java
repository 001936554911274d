/*
 * Shows a web page inside the app. onCreate reads the intent extras, may add the user id to the
 * address, logs an ad view, and then loads the page directly or through handleUrl. handleUrl keeps
 * web, file and script addresses in the view and sends every other scheme to a system activity.
 * The back button walks the page history before closing, and onDestroy stops the handler, the
 * animator and the view.
 */
package cn.ralvitor.ecalendar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.customviews.ETWebView;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * 应用内浏览器：打开 webUrl，标题取自 webTitle 或网页标题，带加载进度、失败重试与分享。
 * 网页内的非 http 链接（电话、短信、应用协议）交给系统处理。
 */
public class WebViewActivity extends EFragmentActivity implements View.OnClickListener {

    ETWebView webView;
    ProgressBar progressBar;
    /**
     * Its queued messages and callbacks are all removed in onDestroy.
     */
    WebViewHandler messageHandler = new WebViewHandler(this);
    /** 进度条前 90% 的动画 */
    ValueAnimator animator;
    /** 上一次加载失败的地址 */
    String fallbackUrl = "";
    View noDataLayout;
    String webTitle = "";
    TextView titleView;
    View closeButton;
    private View shareButton;
    String shareTitle = "";
    String shareContent = "";
    boolean shareIsInvite = false;
    private String shareIconUrl = "";
    /** 网页保存图片的结果：2 为已保存 */
    int saveState = 0;
    private String webUrl = "";
    /**
     * When set and nothing else is in the task, close() opens the main screen first.
     */
    private boolean fromLoadingView = false;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTheme((ViewGroup) findViewById(R.id.ll_web_root));

        Intent intent = getIntent();
        // Missing extras become empty strings so later checks and string work do not meet null.
        webUrl = intent.getStringExtra("webUrl");
        if (webUrl == null) {
            webUrl = "";
        }
        webTitle = intent.getStringExtra("webTitle");
        if (webTitle == null) {
            webTitle = "";
        }
        fromLoadingView = intent.getBooleanExtra("fromLoadingView", false);
        // Share title and content both start as the page title.
        shareTitle = webTitle;
        shareContent = webTitle;
        shareIconUrl = intent.getStringExtra("iconNetUrl");

        titleView = (TextView) findViewById(R.id.tv_web_title);
        titleView.setText(webTitle);
        findViewById(R.id.btn_web_back).setOnClickListener(this);
        closeButton = findViewById(R.id.tv_web_close);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);
        shareButton = findViewById(R.id.tv_web_share);
        shareButton.setOnClickListener(this);
        // The share button is hidden only when the opener asks for it.
        if (intent.getBooleanExtra("isNeedHideShareBtn", false)) {
            shareButton.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) findViewById(R.id.pb_web_progress);
        progressBar.setMax(100);
        noDataLayout = findViewById(R.id.rl_web_no_data);
        noDataLayout.setOnClickListener(this);
        noDataLayout.setVisibility(View.GONE);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ProgressAnimListener(this));

        webView = (ETWebView) findViewById(R.id.wv_web_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Page events go to WebPageClient, title and progress to WebTitleClient, and share
        // requests from the page to WebShareRequestAdapter.
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebTitleClient(this));
        webView.setOnShareRequestListener(new WebShareRequestAdapter(this));

        // 需要用户身份的页面带上用户 id
        if (intent.getIntExtra("requireUserid", 0) == 1) {
            String uid = AccountPrefs.getInstance(this).getUserUid();
            // The uid is added as one more query parameter, after any existing ones. It is added
            // only when both the uid and the address are non-empty.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(webUrl)) {
                webUrl = Uri.parse(webUrl).buildUpon().appendQueryParameter("uid", uid).build().toString();
            }
        }

        // 从广告位打开时记录一次展示
        int adItemId = intent.getIntExtra("ad_item_id", -1);
        // An ad view is logged only when ad_item_id is given; the md and is_anchor extras default
        // to 0.
        if (adItemId != -1) {
            ADEventBean event = new ADEventBean("view", System.currentTimeMillis(), adItemId,
                    intent.getIntExtra("md", 0), intent.getIntExtra("is_anchor", 0));
            event.tongji_type = 1;
            event.tongji_url = "";
            PeacockManager.getInstance(this, AppConstants.exitPageDir).addAdEventUGC(ApplicationManager.appContext, event);
        }

        // handleUrl lets a non-web address open in another app instead of in the view.
        if (intent.getBooleanExtra("isNeedHandleUrl", false)) {
            handleUrl(webView, webUrl);
        } else {
            webView.loadUrl(webUrl);
        }
    }

    /**
     * 处理网页中的链接：http(s) 在本页打开，电话、短信、邮件与其他协议交给系统。
     */
    void handleUrl(WebView view, String url) {
        // The checks run in order: http, https, file and javascript load in the view. tel opens
        // the dialer, sms, smsto and mailto use SENDTO, and any other scheme uses VIEW. When no
        // activity can handle the link, the error is only logged. An empty address does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
                || url.startsWith("javascript:")) {
            view.loadUrl(url);
            return;
        }
        Intent intent;
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else if (url.startsWith("mailto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开分享面板。
     *
     * @param url      分享的链接，为空时分享当前页
     * @param imageUrl 分享的图片
     * @param iconUrl  图片为空时使用的图标
     */
    void share(String url, String imageUrl, String iconUrl, String title, String content, boolean isInvite) {
        // An empty link falls back to the current page address and an empty image falls back to
        // the icon. A null link or image becomes an empty string, and an empty title falls back to
        // the page title. Invitations are tagged "invite" and others "webView".
        shareDialog = new ShareDialog(this);
        String link = TextUtils.isEmpty(url) ? webView.getUrl() : url;
        String image = TextUtils.isEmpty(imageUrl) ? iconUrl : imageUrl;
        shareDialog.setShareContent(TextUtils.isEmpty(title) ? webTitle : title, content, image == null ? "" : image,
                link == null ? "" : link);
        shareDialog.setSourceInfo(isInvite ? "invite" : "webView", link);
        shareDialog.setShareListener(new WebShareToastListener(this));
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back first goes through the page history and closes the screen only when there is none.
        if (id == R.id.btn_web_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
        } else if (id == R.id.tv_web_close) {
            close();
        } else if (id == R.id.tv_web_share) {
            share(webView.getUrl(), "", shareIconUrl, shareTitle, shareContent, shareIsInvite);
        } else if (id == R.id.rl_web_no_data) {
            // Retrying hides the error layout, clears fallbackUrl and reloads the current page.
            noDataLayout.setVisibility(View.GONE);
            fallbackUrl = "";
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also goes through the page history before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        // 从启动页或通知直接打开、没有其他界面时，关闭后回到主界面
        if (fromLoadingView && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.close();
    }

    @Override
    protected void onDestroy() {
        // Pending handler work is removed and the animator is cancelled before the view is
        // destroyed, so none of them act on a destroyed view.
        messageHandler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.cancel();
        }
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
