/*
 * Drives the place picker end to end under Robolectric. A BackendStandIn answers the poi/around
 * path with one canned place, and the schedule editor launches AddressSelectActivity for a result.
 * The test types a keyword, submits it from the keyboard and picks the listed row. The picker's
 * result is then handed back to the editor by hand through its shadow, and the editor's name and
 * address views must show the canned place.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest {

    /** pick-place: from the schedule editor the user searches a place by name, picks a result, and the editor shows it. */
    @Test
    public void pickPlace_searchAndPick() throws Exception {
        // try-with-resources closes the BackendStandIn at the end, even when an assertion fails
        // inside the block.
        try (BackendStandIn backend = new BackendStandIn()) {
            // The canned reply holds exactly one poi, which is why the wait below expects an
            // adapter count of 1.
            backend.answer("/lizhi/api/poi/around", "{\"status\":1000,\"data\":{\"total\":1,\"pois\":["
                    + "{\"name\":\"国贸大厦\",\"address\":\"建国门外大街1号\",\"location\":\"116.46,39.91\"}]}}");
            Intent add = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
            add.putExtra("type", 1);
            AddRecordActivity editor = Robolectric.buildActivity(AddRecordActivity.class, add).setup().get();
            ShadowLooper.idleMainLooper();
            editor.findViewById(R.id.button_address).performClick();
            // Robolectric does not start the picker by itself. The recorded intent is taken from
            // the editor's shadow and used to build the picker, so the picker sees the same extras
            // the editor sent.
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(AddressSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

            AddressSelectActivity picker = Robolectric.buildActivity(AddressSelectActivity.class, pick.intent).setup().get();
            EditText input = picker.findViewById(R.id.edit_address);
            input.setText("国贸");
            // Firing IME_ACTION_DONE acts like the keyboard's submit key. The search result
            // arrives later, so the next step polls instead of asserting at once.
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            ListView list = picker.findViewById(R.id.listView_search_adress);
            until("places listed", () -> picker.addressAdapter.getCount() == 1 && list.getVisibility() == View.VISIBLE);
            // Confirms that the search really reached the backend with the keywords query
            // parameter shown, not only that a list appeared.
            assertFalse(backend.requestsTo("keywords=%E5%9B%BD%E8%B4%B8").isEmpty());

            // row 0 is the header (my location / no address); the result is row 1
            list.performItemClick(null, 1, 1);
            // Picking a row finishes the picker at once, before any result is delivered to the
            // editor.
            assertTrue(picker.isFinishing());
            // receiveResult passes the picker's result code and intent to the editor as its
            // activity result. The looper idle that follows lets the editor update its views
            // before they are read.
            shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            ShadowLooper.idleMainLooper();
            assertEquals("国贸大厦", ((TextView) editor.findViewById(R.id.text_address_name)).getText().toString());
            assertEquals("建国门外大街1号", ((TextView) editor.findViewById(R.id.text_address_detials)).getText().toString());
        }
    }
}
