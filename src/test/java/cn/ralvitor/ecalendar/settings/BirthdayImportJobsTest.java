/*
 * Drives the birthday import screens from start to finish under Robolectric, then reads the app's
 * calendar database to check what was stored. ContactsStandIn is registered under the contacts
 * authority and supplies two contacts, and BackendStandIn answers the server calls. The contacts
 * test grants READ_CONTACTS and registers the provider before it builds ImportBirthdayActivity.
 * The social-network tests write an access token into shared preferences before the friend list
 * opens, so the list fetches friends instead of asking for authorization. rowText renders a list
 * row as text, and count counts stored birthday rows by title.
 */
package cn.ralvitor.ecalendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class BirthdayImportJobsTest {

    /** The phone's contacts: 张三 with a birthday (and a landline), 李四 with only a mobile number. */
    public static class ContactsStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null selection becomes an empty string so that the contains checks below cannot
            // throw.
            String sel = selection == null ? "" : selection;
            // Queries for phone numbers are recognised by their path and return both contacts, ids
            // 7 and 8. Only the second contact's mobile number appears in the server lookup answer
            // below.
            if (uri.getPath().endsWith("/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id"});
                c.addRow(new Object[]{"张三", "010-62345678", 0, 7});
                c.addRow(new Object[]{"李四", "139 0013 9000", 0, 8});
                return c;
            }
            // Queries for birthday events return one row, for raw contact 7, so only the first
            // contact has a birthday of its own.
            if (sel.contains("contact_event")) {
                MatrixCursor c = new MatrixCursor(new String[]{"data1", "display_name", "photo_id", "raw_contact_id"});
                c.addRow(new Object[]{"1992-03-08", "张三", 0, 7});
                return c;
            }
            // Any other query gets a one-column cursor. It holds a number only when the selection
            // asks for phone rows of contact 7, so the same query for contact 8 returns no rows.
            MatrixCursor c = new MatrixCursor(new String[]{"data1"});
            if (sel.contains("phone_v2") && sel.contains("'7'")) {
                c.addRow(new Object[]{"010-62345678"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds row i through the adapter with no view to reuse, then joins the name text and the
     * phone text with one space. The assertions match against that joined form.
     */
    static String rowText(ListView list, int i) {
        android.view.View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.textView_contact_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.textView_contact_phone)).getText();
    }

    /**
     * import-contact-birthdays: birthdays in the phone's contacts, and those the server knows for
     * the contacts' mobile numbers, are listed and imported as yearly birthday entries.
     */
    @Test
    public void importContactBirthdays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so the activity's contact
        // queries are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers ContactsStandIn under the contacts authority, so the app's contacts queries
        // reach the query method above.
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
        // try-with-resources closes the backend after the list and the import are checked. The
        // database reads after the block need no server.
        try (BackendStandIn backend = new BackendStandIn()) {
            // The lookup answer has status 1000 and a data field that is itself a JSON string,
            // escaped twice. It holds one entry, for the second contact's mobile number written
            // without spaces, with is_normal 1.
            backend.answer("/api/bth/qcloud",
                    "{\"status\":1000,\"data\":\"[{\\\"phone_number\\\":\\\"13900139000\\\",\\\"birthday\\\":\\\"20000205\\\",\\\"is_normal\\\":1}]\"}");
            ImportBirthdayActivity a = Robolectric.buildActivity(ImportBirthdayActivity.class).setup().get();
            ListView list = a.findViewById(R.id.gridView1);
            // Loading is asynchronous, so the test polls until the adapter exists and holds
            // exactly the two birthdays.
            Waits.until("both birthdays listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            // The two rows are joined and searched with contains, so the assertions do not depend
            // on list order.
            String rows = rowText(list, 0) + "|" + rowText(list, 1);
            assertTrue(rows, rows.contains("张三 1992年3月8日"));
            // the server's (solar) date is offered in the lunar calendar, as the list does for looked-up birthdays
            assertTrue(rows, rows.contains("李四 农历正月初一"));
            // The whole list must cost exactly one lookup request.
            assertEquals(1, backend.requestsTo("/bth/qcloud").size());

            a.findViewById(R.id.button_save).performClick();
            // count only sees category 1003, so each contact must have been stored once as a
            // birthday entry.
            Waits.until("imported", () -> count("张三") == 1 && count("李四") == 1);
        }
        // Reads back the entry that came from the server: category 1003 and cycle 1. isNormal 0
        // with year 2000, month 1 and day 1 matches the lunar text the list showed. The solar
        // import in the next test stores isNormal 1 instead.
        Cursor c = CalendarDbManager.getInstance(app).getDatabase().rawQuery(
                "select sub_catid, cycle, isNormal, syear, smonth, sdate from ecalendarTableData where title=?", new String[]{"李四"});
        assertTrue(c.moveToFirst());
        assertEquals(1003, c.getInt(0));
        assertEquals(1, c.getInt(1));
        assertEquals(0, c.getInt(2));
        assertEquals(2000, c.getInt(3));
        assertEquals(1, c.getInt(4));
        assertEquals(1, c.getInt(5));
        c.close();
    }

    /**
     * import-renren-birthdays: from the birthday editor's import menu the user is sent to
     * authorize the social network first; once a token is stored, the friends' birthdays are
     * fetched and listed, and the chosen ones are imported as birthdays.
     */
    @Test
    public void importRenren_authorizeFirst_thenImportFriendsBirthdays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The birthday editor holds the import menu. No token is stored yet, so the social-network
        // entry has to lead to authorization.
        cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity editor = Robolectric.buildActivity(
                cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity.class).setup().get();
        editor.findViewById(R.id.ll_import_birthday).performClick();
        ((cn.ralvitor.ecalendar.common.ListDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).listView.performItemClick(null, 1, 1);
        android.content.Intent oauth = shadowOf(editor).getNextStartedActivity();
        assertEquals(cn.ralvitor.ecalendar.sync.account.OauthManagerActivity.class.getName(), oauth.getComponent().getClassName());
        // The editor asks OauthManagerActivity for authorization type 3.
        assertEquals(3, oauth.getIntExtra("oauthType", 0));
        // Only create() is run, and that is enough for the manager to start the token screen.
        cn.ralvitor.ecalendar.sync.account.OauthManagerActivity manager = Robolectric.buildActivity(
                cn.ralvitor.ecalendar.sync.account.OauthManagerActivity.class, oauth).create().get();
        android.content.Intent login = shadowOf(manager).getNextStartedActivity();
        assertEquals(cn.ralvitor.ecalendar.sync.account.RenRenTokenActivity.class.getName(), login.getComponent().getClassName());
        // The importBirth extra must survive the hop through the manager.
        assertTrue(login.getBooleanExtra("importBirth", false));

        // commit() writes the token and the user id synchronously, so the editor's next check
        // finds an authorized account.
        app.getSharedPreferences(cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient.PREFS_NAME, 0).edit()
                .putString("Ren_access_token", "token").putString("Ren_user_id", "42").commit();
        try (BackendStandIn backend = new BackendStandIn()) {
            // The plain friend-list path answers an empty list, and the pageNumber=1 path returns
            // friend ids 101 and 102. The batch user call then supplies the two names and
            // birthdays.
            backend.answer("/v2/friend/list", "{\"response\":[]}")
                    .answer("/v2/friend/list?pageNumber=1", "{\"response\":[\"101\",\"102\"]}")
                    .answer("/v2/user/batch", "{\"response\":["
                            + "{\"name\":\"王五\",\"basicInformation\":{\"birthday\":\"1991-05-06\"}},"
                            + "{\"name\":\"赵六\",\"basicInformation\":{\"birthday\":\"1985-11-23\"}}]}");
            editor.findViewById(R.id.ll_import_birthday).performClick();
            ((cn.ralvitor.ecalendar.common.ListDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).listView.performItemClick(null, 1, 1);
            // Other activity starts may already be queued, so intents are drained until the friend
            // list's intent appears. A null value means that activity was never started.
            android.content.Intent next = shadowOf(editor).getNextStartedActivity();
            while (next != null && !ImportRenrenBirthActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(editor).getNextStartedActivity();
            }
            assertTrue("friend birthday list opened", next != null);

            // The list is built from the editor's own intent, so it gets whatever extras the
            // editor passed.
            ImportRenrenBirthActivity list = Robolectric.buildActivity(ImportRenrenBirthActivity.class, next).setup().get();
            ListView friends = list.findViewById(R.id.listView1);
            Waits.until("friends listed", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
            android.view.View row = friends.getAdapter().getView(0, null, friends);
            assertEquals("王五", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
            assertEquals("1991-05-06", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
            // The batch request must carry the ids that the paged friend list returned.
            assertTrue(backend.requestsTo("/v2/user/batch").get(0).contains("101"));

            // Clicks row 1. The counts after the block expect that friend to be left out and row
            // 0's friend to be imported.
            friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 1);
            list.findViewById(R.id.Button_save).performClick();
            // The test waits for the activity to finish before it reads the database.
            Waits.until("imported", list::isFinishing);
        }
        assertEquals(1, count("王五"));
        assertEquals(0, count("赵六"));
        // isNormal 1 with the friend's own year, month and day shows the date was kept as the
        // network gave it. cycle 1 matches the yearly birthday entries above.
        Cursor c = CalendarDbManager.getInstance(app).getDatabase().rawQuery(
                "select isNormal, syear, smonth, sdate, cycle from ecalendarTableData where title=?", new String[]{"王五"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(1991, c.getInt(1));
        assertEquals(5, c.getInt(2));
        assertEquals(6, c.getInt(3));
        assertEquals(1, c.getInt(4));
        c.close();
    }

    /**
     * Counts rows with this title in birthday category 1003. count(*) always returns exactly one
     * row, so moveToFirst needs no check. The cursor is closed before the method returns.
     */
    static int count(String title) {
        Cursor c = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                .rawQuery("select count(*) from ecalendarTableData where title=? and sub_catid=1003", new String[]{title});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** A friend whose birthday holds only a year is left out; the other friends are still listed. */
    @Test
    public void importRenren_friendWithOnlyABirthYearIsLeftOut() throws Exception {
        // The token is stored first, so the list opens straight into fetching friends.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient.PREFS_NAME, 0).edit()
                .putString("Ren_access_token", "token").putString("Ren_user_id", "42").commit();
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/v2/friend/list", "{\"response\":[]}")
                    .answer("/v2/friend/list?pageNumber=1", "{\"response\":[\"101\",\"102\"]}")
                    .answer("/v2/user/batch", "{\"response\":["
                            + "{\"name\":\"王五\",\"basicInformation\":{\"birthday\":\"1991\"}},"
                            + "{\"name\":\"赵六\",\"basicInformation\":{\"birthday\":\"1985-11-23\"}}]}");
            // The list is built with no intent here, unlike the route through the menu.
            ImportRenrenBirthActivity list = Robolectric.buildActivity(ImportRenrenBirthActivity.class).setup().get();
            ListView friends = list.findViewById(R.id.listView1);
            // Polls for exactly one row: the birthday that holds only a year must be dropped, and
            // the full date must be kept.
            Waits.until("friends listed", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
            android.view.View row = friends.getAdapter().getView(0, null, friends);
            assertEquals("赵六", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        }
    }
}
