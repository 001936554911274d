/*
 * Tests the invite screen: first the invite code fetched for the logged-in account, then the
 * contact list loaded from the address book. HeldContacts wraps the PhoneContacts provider from
 * ContactsJobsTest so the test can hold the contact read in moveToFirst, release it, and learn
 * when the cursor is closed. With that, the test checks that a finished read changes the shown
 * list only when the main thread runs.
 */
package cn.ralvitor.ecalendar.tools.invite;

import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.Installed;
import cn.ralvitor.ecalendar.tools.task.ContactsJobsTest;
import cn.ralvitor.ecalendar2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // InviteManager is reset along with the settings so each test fetches its own invite data.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings",
                "cn.ralvitor.ecalendar.tools.invite.InviteManager");
        Installed.withVersionName();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void invite_showsTheAccountsInviteCode() {
        Accounts.logIn(backend, "4242");
        backend.answer("/api/auth/invite/code", "{\"status\":1000,\"data\":{\"code\":\"K7Q2M9\",\"info\":\"邀请好友得猿币\","
                + "\"link\":\"http://invite.example/K7Q2M9\",\"share_title\":\"来一起用\",\"share_desc\":\"好用的日历\"}}");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.tv_invite_code);
        until("code shown", () -> "K7Q2M9".contentEquals(code.getText()));
        assertEquals("K7Q2M9", code.getText().toString());
        assertEquals("邀请好友得猿币", ((TextView) activity.findViewById(R.id.tv_invite_des)).getText().toString());
        // Logging in as 4242 gives the token tok4242, which the code request sends as acctk.
        assertTrue(backend.requestsTo("/api/auth/invite/code").get(0).contains("acctk=tok4242"));
    }

    /** The two-person address book; reading a page waits for the test to let it go, and its end is signalled. */
    public static class HeldContacts extends ContactsJobsTest.PhoneContacts {
        /**
         * Counted down when a read reaches moveToFirst, telling the test the page is being read.
         */
        final CountDownLatch reading = new CountDownLatch(1);
        /**
         * Released by the test; until then moveToFirst blocks, for 10 seconds at most.
         */
        final CountDownLatch go = new CountDownLatch(1);
        /**
         * Counted down once the cursor is closed, which marks the end of the page read.
         */
        final CountDownLatch read = new CountDownLatch(1);

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new CursorWrapper(super.query(uri, projection, selection, args, order)) {
                @Override public boolean moveToFirst() {
                    reading.countDown();
                    try {
                        // The wait is timed, so if the test never releases the read it goes on
                        // after 10 seconds.
                        go.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the caller can still see it.
                        Thread.currentThread().interrupt();
                    }
                    return super.moveToFirst();
                }
                @Override public void close() {
                    super.close();
                    read.countDown();
                }
            };
        }
    }

    /** A loaded page of contacts reaches the shown list only on the main thread. */
    @Test
    public void contactsPageChangesTheListOnlyOnTheMainThread() throws Exception {
        // Registers HeldContacts under the contacts authority, so the screen's contact queries
        // reach it.
        HeldContacts book = Robolectric.setupContentProvider(HeldContacts.class, ContactsContract.AUTHORITY);
        Accounts.logIn(backend, "4242");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView_contacts);
        // At this point the read is waiting in moveToFirst, on a thread other than the test's.
        until("page being read", () -> book.reading.getCount() == 0);
        book.go.countDown();
        // Once released, the read must finish and close its cursor within 10 seconds.
        assertTrue(book.read.await(10, TimeUnit.SECONDS));
        // The page has been read, but the main thread has not run since, so the list holds nothing
        // beyond its footers.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The two contacts appear once the main thread applies the page.
        until("contacts listed", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
    }
}
