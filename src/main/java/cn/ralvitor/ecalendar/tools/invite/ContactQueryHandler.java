package cn.ralvitor.ecalendar.tools.invite;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.remind.LoadCallback;

import java.util.ArrayList;

/**
 * Passes each finished contacts query to a new ContactCursorThread, so rows and photos are read
 * off the main thread.
 */
public class ContactQueryHandler extends AsyncQueryHandler {
    /**
     * One list shared by every page; each cursor thread clears and refills it.
     */
    ArrayList<ContactInfo> contacts = new ArrayList<>();
    LoadCallback callback;
    public ContactQueryHandler(ContentResolver cr,LoadCallback callback) {
        super(cr);
        this.callback = callback;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ContactCursorThread cursorThread = new ContactCursorThread(this,cursor);
        cursorThread.start();
    }
}
