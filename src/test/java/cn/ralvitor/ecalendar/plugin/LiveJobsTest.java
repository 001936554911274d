/*
 * Follows a live-streaming push end to end under Robolectric. The test shows a notification with
 * id 77 through PushScheduler, sends its content intent, and expects InkeActivity to be started
 * with type 1 and the push's "room=88" content. It then builds that activity, which registers a
 * callback with the plugin API. Calling the callback's login and pay triggers must start the
 * sign-in screen and then the payment screen, and the payment JSON is passed through unchanged.
 */
package cn.ralvitor.ecalendar.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meelive.ingkee.sdk.plugin.IInkeCallback;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import cn.ralvitor.ecalendar.push.PushScheduler;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.tools.pay.SsyPayActivity;

/** Live streaming plugin (job of section I). */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /** live-streaming: a live push opens the plugin screen with its content; the plugin's requests for sign-in and payment open those screens. */
    @Test
    public void livePushOpensThePluginWhichCanAskForLoginAndPay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The id 77 given here is the one looked up below. "room=88" is the value expected back as
        // the opencontent extra.
        PushScheduler.showNotification(ctx, 77, "直播", "正在直播", "直播", "m1", 8, 0, "", "", "2", "5", "room=88", "t1");
        Notification push = Shadows.shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(77);
        push.contentIntent.send();
        // Idling the looper lets the sent PendingIntent start its activity, so the start is
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InkeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", 0));
        assertEquals("room=88", open.getStringExtra("opencontent"));

        // setup() takes the activity through its start-up callbacks, which is where the test
        // expects the plugin callback to have been registered.
        InkeActivity live = Robolectric.buildActivity(InkeActivity.class, open).setup().get();
        // the plugin talks back through the callback the screen registered with it
        Field registered = InKeSdkPluginAPI.class.getDeclaredField("callback");
        registered.setAccessible(true);
        IInkeCallback plugin = (IInkeCallback) registered.get(null);
        plugin.loginTrigger();
        // Each trigger starts one activity from the live screen, so the next started activity is
        // checked right after each call.
        assertEquals(RegistAndLoginActivity.class.getName(), Shadows.shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        plugin.payTrigger("order-1", "{\"mch_id\":\"m9\",\"appid\":\"a9\"}");
        Intent pay = Shadows.shadowOf(live).getNextStartedActivity();
        assertEquals(SsyPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order's payment JSON must reach SsyPayActivity unchanged as the payment_info extra.
        assertEquals("{\"mch_id\":\"m9\",\"appid\":\"a9\"}", pay.getStringExtra("payment_info"));
    }
}
