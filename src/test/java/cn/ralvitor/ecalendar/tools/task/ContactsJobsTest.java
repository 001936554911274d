/*
 * Tests picking a participant from the address book for the schedule editor. A content provider
 * registered under the contacts authority supplies two fixed people, whatever columns the caller
 * asks for. The test taps the editor's participants button and captures the for-result intent. It
 * then builds the picker from that intent, narrows the search to one person and picks them. The
 * picker's result is handed back to the editor by hand, and the editor's people list must show the
 * chosen name.
 */
package cn.ralvitor.ecalendar.tools.task;

import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /** The phone's address book: two people with numbers. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * There is no state to set up, so the provider reports that it started.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a cursor with exactly the requested columns, in the requested order, so any
         * projection the picker uses can be answered. For example, a projection of number and then
         * name gives the first row as its number followed by its name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Each fixed row holds a display name, a number, a photo id that is always null, and a
            // long id (11 or 12).
            for (Object[] row : new Object[][] {{"李雷", "13800000001", null, 11L}, {"韩梅梅", "13800000002", null, 12L}}) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // Any column other than name, number or photo gets the row's long id, so id
                    // columns all read 11 or 12.
                    out[i] = col.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? row[0]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[1]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.PHOTO_ID) ? row[2] : row[3];
                }
                c.addRow(out);
            }
            return c;
        }
        /**
         * The provider only answers queries. The type and write methods return null or 0 and
         * change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Depth-first search for a TextView anywhere under the view whose text exactly equals the
     * given string. It returns false for a leaf view with other text.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** pick-contacts: from the schedule editor's participants button the user searches the address book, picks one, and the editor shows that person. */
    @Test
    public void pickContacts_searchPickAndShowInEditor() {
        // Registers the provider for the contacts authority, so the picker's resolver queries
        // reach it rather than an empty provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        add.putExtra("type", 1);
        AddRecordActivity editor = Robolectric.buildActivity(AddRecordActivity.class, add).setup().get();
        // Drains work that the editor posted during set-up before its button is tapped.
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.button_people).performClick();
        // The for-result record is kept so that its intent can be passed back with the picker's
        // result later.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectContactActivity.class.getName(), pick.intent.getComponent().getClassName());

        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_select_contact_list);
        // Contacts load asynchronously. Both fixed rows must appear before filtering.
        until("two found", () -> list.getAdapter().getCount() == 2);
        ((EditText) picker.findViewById(R.id.et_select_contact_search)).setText("梅");
        // The search text matches only the second person's name, so one row must remain.
        until("one found", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("韩梅梅", ((TextView) row.findViewById(R.id.tv_select_contact_name)).getText().toString());
        // Selecting the row marks it as picked. The done button then returns the selection and
        // finishes the picker.
        list.performItemClick(row, 0, 0);
        picker.findViewById(R.id.btn_select_contact_done).performClick();
        assertTrue(picker.isFinishing());

        // Robolectric does not route the result between the two activities. It is delivered to the
        // editor by hand, using the picker's result code and intent.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // After the result, the people area must become visible and contain the chosen name.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_people_show).getVisibility());
        assertTrue(hasText(editor.findViewById(R.id.ll_people_list), "韩梅梅"));
    }
}
