package cn.ralvitor.ecalendar.tools.invite;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;

import java.io.InputStream;

/**
 * Turns one page of contact rows into ContactInfo items, reports them on this thread and closes
 * the cursor.
 */
class ContactCursorThread extends Thread{
    final Cursor cursor;
    final ContactQueryHandler handler;
    ContactCursorThread(ContactQueryHandler handler,Cursor cursor){
       this.handler = handler;
       this.cursor = cursor;
    }
    @Override
    public void run() {
        // The shared list then holds only the current page, and the same list object is handed to
        // onResult every time.
        handler.contacts.clear();
        if(cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++){
                cursor.moveToPosition(i);
                // Column indexes follow the projection in queryContacts: 0 name, 1 number, 2 photo
                // id, 3 contact id.
                String number = cursor.getString(1);
                // Inner spaces are removed as well, e.g. "138 0000 0000" becomes "13800000000".
                number = number.replace(" ", "");
                number = number.trim();
                String name = cursor.getString(0);
                Long id = cursor.getLong(3);
                String photo_id = cursor.getString(2);
                ContactInfo phone = new ContactInfo();
                // A contact with no name is listed under its number.
                if(name!=null && !"".equals(name)){
                    phone.name = name;
                }else{
                    phone.name = number;
                }
                phone.phone = number;
                phone.contactId = ""+id;
                if(!TextUtils.isEmpty(photo_id)){
                    // Photos are decoded only for rows that have a photo id.
                    Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
                    InputStream input = Contacts.openContactPhotoInputStream(ApplicationManager.appContext.getContentResolver(), uri);
                    phone.photo = BitmapFactory.decodeStream(input);
                }
                handler.contacts.add(phone);
            }
            if(handler.callback!=null){
                handler.callback.onResult(handler.contacts);
            }
        }else{
            if(handler.callback!=null){
                handler.callback.onEmpty();
            }
        }
        // Closed after the callback has run, in both the filled and the empty case.
        if (cursor != null) {
            cursor.close();
        }
    }
}
