/*
 * Shows the detail page for one app, passed as JSON in the "AppsGamesData" extra, and drives its
 * install button. initViews fills in the text and icon and loads each screenshot asynchronously
 * into its own ImageView. It then checks the installed package to decide whether the button
 * installs, upgrades or opens the app. Install and upgrade start a DownloadMarketService download,
 * and the static download listener registered at the end of initViews is cleared in onDestroy.
 * installDownloadedApk hands a finished .apk to the system installer and records it with
 * DownloadTracker, while screenshot bitmaps held in bitmapCache are recycled on destroy.
 */
package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AppInfo;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageLoader;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import suishen.mobi.market.download.DownloadInfo;
import suishen.mobi.market.download.DownloadInfoStore;
import suishen.mobi.market.download.DownloadMarketService;
import suishen.mobi.market.download.DownloadTracker;

public class AppsGamesDetailActivity extends EFragmentActivity implements View.OnClickListener
{
    /**
     * Pixel width of 240dp on this device, computed in onCreate.
     */
    int imageWidth;
    /**
     * Bitmaps keyed by screenshot view; recycleBitmaps frees them all when the activity is
     * destroyed.
     */
    HashMap<ImageView, Bitmap> bitmapCache = new HashMap<ImageView, Bitmap>();
    ImageView[] imageViews;
    /**
     * Maps each screenshot URL to its slot in imageViews; a URL listed twice keeps only its last
     * index.
     */
    HashMap<String, Integer> urlIndexMap = new HashMap<String, Integer>();

    private ImageLoader imageLoader;
    ImageLoader.BitmapCallback imageLoadListener = new BitmapLoadCallback(this);

    private RelativeLayout rootLayout;
    private LinearLayout imagesLayout;
    private Button backButton;
    RelativeLayout installLayout;
    ProgressBar progressBar;
    TextView progressText;
    private TextView titleView, nameView, sizeView, shortDescView, descView;
    private ETNetworkImageView iconView;

    Intent launchIntent;
    /**
     * True means the button starts a download; false means it launches launchIntent.
     */
    private boolean needsInstall = true;

    AppInfo appData = new AppInfo();
    /**
     * Trimmed copy of appData.actionUrl, used both as the download address and as the source of
     * the saved file name.
     */
    String downloadUrl = "";

    String pendingText = "", pendingText2 = "";

    DownloadMarketService.DownloadListener downloadListener = new AppDownloadListener(this);

    View.OnClickListener imageClickListener = new InstallApkClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsgamesdetail);
        imageWidth = AppUtils.dipToPx(getApplicationContext(), 240.0F);
        initViews();
    }

    private void initViews()
    {
        rootLayout = (RelativeLayout) findViewById(R.id.appsgamesRootLayout);
        setTheme(rootLayout);
        titleView = (TextView) findViewById(R.id.apptitle);
        nameView = (TextView) findViewById(R.id.appname);
        sizeView = (TextView) findViewById(R.id.appsize);
        shortDescView = (TextView) findViewById(R.id.appShortDesc);
        descView = (TextView) findViewById(R.id.appdesc);

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        installLayout = (RelativeLayout) findViewById(R.id.layout_appinstall);
        installLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.install_progressBar);
        progressText = (TextView) findViewById(R.id.install_progress);
        iconView = (ETNetworkImageView) findViewById(R.id.appicon);

        appData.fromJson(getIntent().getStringExtra("AppsGamesData"));
        downloadUrl = appData.actionUrl.trim();
        titleView.setText(appData.title);
        nameView.setText(appData.title);
        sizeView.setText(appData.size);
        // An empty short description hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(appData.desc))
            shortDescView.setVisibility(View.GONE);
        else
        {
            shortDescView.setVisibility(View.VISIBLE);
            shortDescView.setText(appData.desc);
        }
        descView.setText(appData.details);

        iconView.loadImage(appData.icon, -1);

        imagesLayout = (LinearLayout) findViewById(R.id.appscrollimages);
        imageLoader = new ImageLoader(getApplicationContext());
        // Any failure while building the gallery, such as a null images string, is logged and the
        // rest of the page still loads.
        try
        {
            imagesLayout.setVisibility(View.VISIBLE);
            // The images field is a comma-separated list of URLs, with one view per entry.
            String[] imgLinks = appData.images.split(",");
            imageViews = new ImageView[imgLinks.length];

            for (int i = 0; i < imgLinks.length; i++)
            {
                imageViews[i] = new ImageView(this);
                // The placeholder stays until the async load for this URL completes.
                imageViews[i].setImageResource(R.drawable.note_pic_loading);
                urlIndexMap.put(imgLinks[i], i);
                imageLoader.loadBitmapAsync(imgLinks[i], imageLoadListener);
                imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                imagesLayout.addView(imageViews[i]);
                // Each view gets its own listener that holds the full link list and its own index.
                imageViews[i].setOnClickListener(new ImageClickListener(this, imgLinks, i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A null launch intent means the package is not installed or has no launcher activity, so
        // the button offers an install.
        launchIntent = getPackageManager().getLaunchIntentForPackage(appData.pkg);
        if (launchIntent == null)
        {
            progressText.setText(getApplicationContext().getResources().getString(R.string.apps_install));
            needsInstall = true;
        }
        else
        {
            try
            {
                int curVerCode = getPackageManager().getPackageInfo(appData.pkg, 0).versionCode;
                // Example: with installed versionCode 5, a verCode of "7" shows upgrade, while "5"
                // or "3" shows open.
                if (curVerCode < Integer.valueOf(appData.verCode))
                {
                    progressText.setText(getApplicationContext().getResources().getString(R.string.apps_upgrade));
                    needsInstall = true;
                }
                else
                {
                    progressText.setText(getApplicationContext().getResources().getString(R.string.apps_open));
                    needsInstall = false;
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                progressText.setText(getApplicationContext().getResources().getString(R.string.apps_open));
                needsInstall = false;
                e.printStackTrace();
            }
            catch (NumberFormatException e)
            {
                progressText.setText(getApplicationContext().getResources().getString(R.string.apps_open));
                needsInstall = false;
                AppUtils.log("e", "NumberFormatException", "AppsGamesDetailActivity App: " + appData.title + ", vercode: " + appData.verCode);
            }
        }
        // The listener is static on the service, so onDestroy clears it to stop callbacks reaching
        // this activity after it is destroyed.
        DownloadMarketService.setDownloadListener(downloadListener);
    }

    @Override
    protected void onDestroy()
    {
        DownloadMarketService.setDownloadListener((DownloadMarketService.DownloadListener) null);
        imageLoader.shutdownExecutor();
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;

            case R.id.layout_appinstall:
                if (needsInstall)
                {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        // The file name is the text after the last '/', e.g. ".../dl/app.apk"
                        // gives "app.apk"; a URL without '/' is used whole because lastIndexOf
                        // returns -1.
                        String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                        DownloadMarketService.startDownload(getApplicationContext(), filename, false, "", downloadUrl, "");
                    }
                    else
                    {
                        AppUtils.showToast(this, R.string.netException);
                    }
                }
                else
                {
                    // launchIntent is non-null here, because needsInstall is false only on the
                    // branch where the launch intent was found.
                    startActivity(launchIntent);
                }
                break;
            default:
                break;
        }
    }

    final void installDownloadedApk(String filePath, String sourceUrl)
    {
        // Only files ending in .apk, in any letter case, are handed to the installer; other
        // downloads are ignored.
        if (!filePath.toLowerCase().endsWith(".apk"))
            return;

        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);

        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);

        PackageManager pm = getPackageManager();
        // Reads the package name from the archive itself; an unparsable file returns null and is
        // not tracked.
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null)
        {
            // Tracker
            DownloadTracker tracker = DownloadTracker.getInstance(this);
            // The title and icon come from the stored download info for the same URL.
            DownloadInfo downloadInfo = DownloadInfoStore.get(sourceUrl);
            tracker.addRecord(sourceUrl, info.packageName, downloadInfo.title, downloadInfo.iconUrl, System.currentTimeMillis(), 0L);
        }
    }

    private void recycleBitmaps()
    {
        for (Map.Entry<ImageView, Bitmap> entry : bitmapCache.entrySet())
        {
            Bitmap bmp = entry.getValue();
            // Null bitmaps and bitmaps already recycled are skipped.
            if (bmp != null && !bmp.isRecycled())
                bmp.recycle();
        }
        // Clearing the map drops the references to the recycled bitmaps and their views.
        bitmapCache.clear();
    }
}
