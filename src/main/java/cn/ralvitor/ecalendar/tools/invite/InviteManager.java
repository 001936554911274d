package cn.ralvitor.ecalendar.tools.invite;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created process-wide singleton that runs the invite requests on plain threads and pages
 * through the phone contacts.
 */
public class InviteManager {
    private static InviteManager instance;
    Context context;
    private ContentResolver resolver;
    private ContactQueryHandler queryHandler;

    SyncSettings accountInfo;
    private InviteManager(Context context){
       this.context = context;
    }
    public static InviteManager getInstance(){
        if(instance==null){
            instance = new InviteManager(ApplicationManager.appContext);
        }
        return instance;
    }
    /**
     * Drops the instance with its cached resolver and query handler; the next getInstance() builds
     * a fresh manager without accountInfo.
     */
    public static void release(){
        if(instance!=null){
            instance.resolver = null;
            instance.queryHandler = null;
        }
        instance = null;
    }
    /**
     * page is 1-based with 50 rows per page: page 1 gives offset 0, page 3 gives offset 100. The
     * callback is bound only when the handler is first created, so later calls keep reporting to
     * the first callback until release().
     */
    public void queryContacts(LoadCallback callback,int page){
       if(resolver==null)resolver = ApplicationManager.appContext.getContentResolver();
       if(queryHandler==null) queryHandler = new ContactQueryHandler(resolver,callback);
       int start = (page -1) * 50;
       Uri uri= Uri.parse(Phone.CONTENT_URI.toString());
       String[] projection={
               Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID,
               Phone.CONTACT_ID, "sort_key"
       };
       // Paging rides on the sort order string, e.g. "display_name asc limit 50 offset 100", so
       // the provider must pass it through to SQL.
       queryHandler.startQuery(0, null, uri, projection, null, null, Phone.DISPLAY_NAME+" asc limit 50 offset "+start);

    }
    /**
     * Offline this only shows a toast; the callback is not called.
     */
    public void fetchInviteInfo(LoadCallback callback){
        if(!NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)){
            AppUtils.showToast(ApplicationManager.appContext,R.string.checknet);
        }else{
            new Thread(new InviteFetchTask(this,callback)).start();
        }

    }
    /**
     * Offline this only shows a toast; the callback is not called.
     */
    public void checkRegistered(ArrayList<ContactInfo> contacts, LoadCallback callback){
        if(!NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)){
            AppUtils.showToast(ApplicationManager.appContext,R.string.checknet);
        }else{
            new Thread(new ContactRegisterTask(this,contacts,callback)).start();
        }
    }
    /**
     * Returns "" for a null or empty list, otherwise a JSON array tagging each number with area
     * code 86, e.g. [{"area_code":86,"tel":"13800000000"}]. An entry that fails is logged and left
     * out.
     */
    String buildContactsJson(ArrayList<ContactInfo> contacts){
        String contactsData = "";
        if(contacts!=null&&contacts.size()>0){
            int contactSize = contacts.size();
            JSONArray contactArray = new JSONArray();
            for(int i=0;i<contactSize;i++){
                try{
                    JSONObject contactJson = new JSONObject();
                    contactJson.put("area_code",86);
                    contactJson.put("tel",contacts.get(i).phone);
                    contactArray.put(contactJson);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            contactsData = contactArray.toString();
        }
        return contactsData;
    }
    /**
     * Unlike fetchInviteInfo, the offline path also calls onEmpty so the caller can stop waiting.
     */
    public void fetchInviteAccount(LoadCallback callback,String inviteCode){
        if(!NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)){
            AppUtils.showToast(ApplicationManager.appContext,R.string.checknet);
            if(callback!=null)callback.onEmpty();
        }else{
            new Thread(new InviteAccountTask(this,inviteCode,callback)).start();
        }

    }
    public void checkInviteCode(LoadCallback callback,String inviteCode){
        if(!NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)){
            AppUtils.showToast(ApplicationManager.appContext,R.string.checknet);
            if(callback!=null)callback.onEmpty();
        }else{
            new Thread(new InviteCodeCheckTask(this,inviteCode,callback)).start();
        }

    }

}
