/*
 * Tests the share sheet opened from the web page screen. One path sends the page title and link to
 * other apps as ACTION_SEND text. Another copies the link to the clipboard and shows a toast. A
 * separate test checks that a screenshot share to QQ reaches the listener exactly once, as the
 * "finished" callback. Each result comes back through posted work, so the tests sleep and drain
 * the main looper in short rounds until it appears.
 */
package cn.ralvitor.ecalendar.tools.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar2.R;

/** share-content: a screen hands a link to the share sheet and the user posts it. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * The same application context creates the intents and looks up the clipboard service, so the
     * clipboard that is checked is the one the sheet writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The sheet is taken as the latest dialog shown. The cast fails if the share button opened
     * some other dialog.
     */
    private ShareDialog openShareSheet(WebViewActivity page) {
        page.findViewById(R.id.tv_web_share).performClick();
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /**
     * Polls up to 100 times with 30 ms sleeps, about three seconds, and drains the main looper on
     * each pass so posted work can start the activity. Returns null if nothing started.
     */
    private static Intent waitForStart(android.content.ContextWrapper from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void pageLinkGoesToOtherAppsAndToTheClipboard() throws Exception {
        Intent open = new Intent(app, WebViewActivity.class)
                .putExtra("webUrl", "http://m.example/help").putExtra("webTitle", "帮助");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // No page loads under Robolectric, so the shadow WebView is given a history entry to act
        // as the page's current address.
        Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_web_content)).pushEntryToHistory("http://m.example/help");

        openShareSheet(page).findViewById(R.id.ll_other).performClick();
        Intent send = waitForStart(page);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title from the intent, a space, the link label, then the address.
        assertEquals("帮助 链接：http://m.example/help", send.getStringExtra(Intent.EXTRA_TEXT));

        openShareSheet(page).findViewById(R.id.ll_copy2clip).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is written asynchronously, so this uses the same bounded polling as
        // waitForStart.
        for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("http://m.example/help", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A successful copy must also show the copy-succeeded toast string.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.copy_succuss)));
    }

    @Test
    public void qqPictureShareIsReportedOnceAsSent() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("webUrl", "http://m.example/help")).setup().get();
        final StringBuilder outcomes = new StringBuilder();
        ShareDialog sheet = new ShareDialog(page);
        // Screenshot mode is set before the sheet is shown.
        sheet.setScreenshotMode();
        sheet.setShareListener(new ShareDialog.ShareDialogListener() {
            @Override public void onShareFinished() { outcomes.append("sent "); }
            @Override public void onShareSucceeded() { outcomes.append("cancelled "); }
            @Override public void onShareFailed() { outcomes.append("failed "); }
        });
        sheet.show();
        sheet.findViewById(R.id.ll_qq).performClick();
        // About 70 rounds of 30 ms sleep and 30 ms of looper time each, roughly two seconds. A
        // delayed second report would be appended within this window.
        for (int i = 0; i < 70; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Only one "sent " entry, and no other text, may be recorded.
        assertEquals("sent ", outcomes.toString());
    }
}
