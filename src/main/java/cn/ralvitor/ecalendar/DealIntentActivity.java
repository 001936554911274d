package cn.ralvitor.ecalendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ShareEventImporter;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.almanac.AlmanacActivity;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

public class DealIntentActivity extends EFragmentActivity implements View.OnClickListener {

    LinearLayout resultLayout;
    Button submitButton;

    TextView resultText;
    LinearLayout progressLayout;

    Button doButton;

    Context context;

    Intent launchIntent;

    /**
     * Filled only by handleShare from "mch_id=" and "appid=" query pairs, then passed to the share
     * dialog and, for wx and pyq, to ShareBase.
     */
    String mchId = "";
    String appId = "";

    private String params;
    /**
     * Set from handleShare's result; when true, onCreate skips close() so the share dialog or
     * share action can run first.
     */
    private boolean shareStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        String intentAction = getIntent().getAction();

        launchIntent = new Intent();
        boolean needShowCountdown = false;
        boolean needPageTransition = false;
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String path = uri.toString();
                if (path.startsWith("zhwnl://calendar")) {
                    String date = uri.getQueryParameter("date");
                    Intent intent = new Intent(context, ECalendar.class);
                    int[] dateTime = parseDate(date);
                    // parseDate returns zeros for a missing or malformed date, so the date extras
                    // are added only when both month and day parsed as nonzero; otherwise the
                    // calendar opens without a preset date.
                    if (dateTime[2] != 0 && dateTime[1] != 0) {
                        intent.putExtra("bootInterfaceFromWidget", 0);
                        intent.putExtra("yearFromWidget", dateTime[0]);
                        intent.putExtra("monthFromWidget", dateTime[1]);
                        intent.putExtra("dateFromWidget", dateTime[2]);
                    }
                    context.startActivity(intent);
                    // Only the calendar route records an app-start event here.
                    PeacockManager.getInstance(context, AppConstants.exitPageDir).onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams("app_third_party"));
                } else if (path.startsWith("zhwnl://almanac")){
                    String date = uri.getQueryParameter("date");
                    Intent intent = new Intent(context, AlmanacActivity.class);
                    int[] dateTime = parseDate(date);
                    if (dateTime[2] != 0 && dateTime[1] != 0) {
                        intent.putExtra("year", dateTime[0]);
                        intent.putExtra("month", dateTime[1]);
                        intent.putExtra("date", dateTime[2]);
                    }
                    context.startActivity(intent);
                } else if (path.startsWith("zhwnl://saveshare")) {
                    params = uri.getQueryParameter("params");
                    // The progress layout is shown only when there is something to import; an
                    // empty params closes the activity like the other routes.
                    needShowCountdown = !TextUtils.isEmpty(params);
                } else if (path.startsWith("zhwnl://credits_task")) {
                    AppUtils.openLogin(context, path, null);
                } else if (path.startsWith("zhwnl://main/adddata")) {
                    handleAddData(path);
                } else if (path.startsWith("zhwnl://tools/share")) {
                    shareStarted = handleShare(path);
                } else if (path.startsWith("zhwnl://pay")) {
                    AppUtils.openPay(context, path, null);
                    // Only the pay route sets this, and it only matters on the close path below.
                    needPageTransition = true;
                } else if (path.startsWith("zhwnl://login")) {
                    AppUtils.openLogin(context, path, null);
                } else if(path.startsWith("zhwnl://tools/post")){
                    AppUtils.openPost(context, path, null);
                } else if (path.startsWith("zhwnl://tools/publicalert")) {
                    AppUtils.openPublicAlert(path, context, null);
                } else if(path.startsWith("zhwnl://")){
                    Intent intent = new Intent(context, ECalendar.class);
                    startActivity(intent);
                }
            }
        } else {
            // Non-VIEW launches carry the request in extras instead of a URI; only an "action" of
            // "saveshare" can keep the activity open.
            String action = getIntent().getStringExtra("action");
            params = getIntent().getStringExtra("params");
            if(TextUtils.equals(action, "saveshare")){
                needShowCountdown = !TextUtils.isEmpty(params);
            }
        }

        // Every route except a non-empty saveshare and a share that asks to stay open ends here by
        // closing the activity.
        if (!needShowCountdown) {
            if(!shareStarted){
                close();
                if(needPageTransition)
                overridePendingTransition(-1, -1);
            }
        } else {
            // Order matters: the layout must be inflated before initViews looks up its views, and
            // the views must be bound before the import starts reporting.
            setContentView(R.layout.activity_deal_intent_new);
            initViews();
            fetchData(params);
        }
    }

    // returns true when the activity has to stay open
    private boolean handleShare(String url){
        // Stays empty if the query has no "type=" pair, which sends the first switch to its
        // default branch and shows the dialog.
        String type = "";
        try {
            // A share URI without a query string keeps the activity open without building a
            // dialog.
            if(!url.contains("?")) return true;

            String typeTag = "type";
            String titleTag = "title";
            String descTag = "desc";
            String imgTag = "img";
            String urlTag = "url";
            String mchIdTag = "mch_id";
            String appIdTag = "appid";

            String title = "";
            String desc = "";
            String img = "";
            String shareUrl = "";

            // The query is split by hand on "&", and each value is taken as the text after the
            // first "=" without decoding; keys not listed above are ignored, and a repeated key
            // keeps its last value.
            String query = TextUtils.substring(url, TextUtils.indexOf(url, "?") + 1, url.length());
            String[] arr = TextUtils.split(query, "&");
            for(String s: arr){
                if(s.startsWith(typeTag + "=")){
                    type = TextUtils.substring(s, TextUtils.indexOf(s, "=") + 1, s.length());
                } else if(s.startsWith(titleTag + "=")){
                    title = TextUtils.substring(s, TextUtils.indexOf(s, "=") + 1, s.length());
                } else if(s.startsWith(descTag + "=")){
                    desc = TextUtils.substring(s, TextUtils.indexOf(s, "=") + 1, s.length());
                } else if(s.startsWith(imgTag + "=")){
                    img = TextUtils.substring(s, TextUtils.indexOf(s, "=") + 1, s.length());
                } else if(s.startsWith(urlTag + "=")){
                    shareUrl = TextUtils.substring(s, TextUtils.indexOf(s, "=") + 1, s.length());
                } else if(s.startsWith(mchIdTag + "=")){
                    mchId = TextUtils.substring(s, TextUtils.indexOf(s, "=") + 1, s.length());
                } else if(s.startsWith(appIdTag + "=")){
                    appId = TextUtils.substring(s, TextUtils.indexOf(s, "=") + 1, s.length());
                }
            }

            // Built and filled for every type before the switch; the direct types below share
            // through the static ShareDialog.shareData instead of showing this dialog.
            ShareDialog mShareDialog = new ShareDialog(this);
            mShareDialog.setShareListener(shareListener);
            mShareDialog.prepareToShow();
            mShareDialog.unregisterEventBus();
            mShareDialog.setShareContent(mchId, appId);
            // Dismissing the dialog is what ends the activity on the paths that return true.
            mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            // A missing or empty title falls back to the app name string.
            if(TextUtils.isEmpty(title)) title = getString(R.string.app_name3);
            mShareDialog.setShareInfo(title, desc, img, shareUrl);

            // The five direct types leave this switch and are handled in the second block; "weibo"
            // and any other or empty type return true, so the activity stays open.
            switch (type){
                case "wx":
                case "pyq":
                case "copy":
                case "qq":
                case "qzone":
                    break;
                case "weibo":
                    ShareDialog.shareData.shareTo(3);
                    return true;
                default:
                    mShareDialog.show();
                    return true;
            }
        } catch (Exception e){
            e.printStackTrace();
            return true;
        }

        // wx and pyq also push mchId and appId into ShareBase before sharing; a failure here is
        // only logged and the method still returns false, so onCreate closes the activity.
        try {
            switch (type){
                case "wx":
                    ShareBase.setMchAndAppId(mchId, appId);
                    ShareDialog.shareData.shareTo(1);
                    break;
                case "pyq":
                    ShareBase.setMchAndAppId(mchId, appId);
                    ShareDialog.shareData.shareTo(2);
                    break;
                case "copy":
                    ShareDialog.shareData.shareTo(6);
                    break;
                case "qq":
                    ShareDialog.shareData.shareTo(4);
                    break;
                case "qzone":
                    ShareDialog.shareData.shareTo(5);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public void fetchData(String params){
        ShareEventImporter importer = new ShareEventImporter();
        // The handler receives the import's progress and result as messages, so the views are
        // updated from the main thread.
        importer.importShareAsync(this, params, handler);
    }

    public void handleAddData(String data){
        // The whole URI string is passed through unchanged.
        AppUtils.addData(this, data, true);
    }

    private void initViews() {
        resultText = (TextView) findViewById(R.id.tv_result);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        submitButton = (Button) findViewById(R.id.btn_submit_deal);
        submitButton.setOnClickListener(this);
        doButton = (Button) findViewById(R.id.btn_do_deal);
        doButton.setOnClickListener(this);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public boolean isNeedUserInputPsw() {
        return false;
    }

    @Override
    public boolean isGotoSlideGuide() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Submit relaunches the app with "isNeedReloadData" set; finish sits in finally so the
        // activity closes whether or not the launch succeeds.
        if (viewId == R.id.btn_submit_deal) {
            try {
                // getLaunchIntentForPackage returns null when the package has no launcher entry;
                // putExtra then throws and the catch below handles it.
                Intent mainIntent = ApplicationManager.appContext.getPackageManager().getLaunchIntentForPackage("cn.ralvitor.ecalendar");
                mainIntent.putExtra("isNeedReloadData", true);
                ApplicationManager.appContext.startActivity(mainIntent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        } else if (viewId == R.id.btn_do_deal) {
            // The other button just closes the activity.
            finish();
        }
    }

    /**
     * Expects exactly eight digits split 4-2-2, so "12345678" gives {1234, 56, 78}; null, empty,
     * other lengths or non-numeric text give {0, 0, 0}. Values are stored only after all three
     * parse, so a partial failure never leaves a half-filled result.
     */
    private int[] parseDate(String date) {
        int year, month, day;
        int[] result = new int[3];
        if (!TextUtils.isEmpty(date)) {
            if (date.length() == 8) {
                try {
                    year = Integer.parseInt(date.substring(0, 4));
                    month = Integer.parseInt(date.substring(4, 6));
                    day = Integer.parseInt(date.substring(6, 8));
                    result[0] = year;
                    result[1] = month;
                    result[2] = day;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // progress while importing (10000), then the result text (10001)
    private Handler handler = new DealIntentHandler(this);

    /**
     * Attached to the share dialog in handleShare.
     */
    private ShareDialog.ShareDialogListener shareListener = new DealIntentShareListener(this);
}
