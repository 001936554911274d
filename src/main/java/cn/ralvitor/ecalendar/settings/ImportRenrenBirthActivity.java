package cn.ralvitor.ecalendar.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageLoader;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists friends from a remote friend-list API together with their birthdays. The user can select
 * rows and switch the display mode before the import runs on a background thread.
 */
public class ImportRenrenBirthActivity extends EFragmentActivity implements View.OnClickListener {
    private RelativeLayout                 rootLayout;
    LinearLayout                           bottomLayout;
    ListView                               listView;
    LoadingView                            loadingView;
    /**
     * One row. birthday keeps the raw text. The three ints are set only when year, month and day
     * all parse as nonzero. displayMode 1 shows digits and 0 shows the AppUtils.formatDate form.
     * New entries start selected.
     */
    class BirthdayPerson {
        public String userId     = "";
        public String name       = "";
        public String birthday   = ""; // 不一定都有
        int           birthYear;
        int           birthMonth;
        int           birthDay;
        public String avatarUrl  = "";
        public Bitmap avatarBitmap;
        int           displayMode = 1;
        public boolean selected   = true;
    }

    class ViewHolder {
        ImageView avatarView;
        ImageView selectIconView;
        TextView  nameView;
        TextView  birthdayView;
        TextView  toggleView;
    }

    class FriendAdapter extends BaseAdapter {
        final ImportRenrenBirthActivity activity = ImportRenrenBirthActivity.this;

        ViewHolder     holder;
        ImageLoader    imageLoader;
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The holder is built once per inflated view and read back from its
            // tag afterwards.
            if (convertView == null) {
                inflater = LayoutInflater.from(ImportRenrenBirthActivity.this);
                convertView = inflater.inflate(R.layout.import_renren_birthday_activity_item, null);

                holder = new ViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.selectIconView = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.nameView = (TextView) convertView.findViewById(R.id.textView1);
                holder.birthdayView = (TextView) convertView.findViewById(R.id.textView2);
                holder.toggleView = (TextView) convertView.findViewById(R.id.textView3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BirthdayPerson bp = persons.get(position);
            holder.nameView.setText(bp.name);
            if (bp.displayMode == 0) {
                holder.birthdayView.setText(AppUtils.formatDate(bp.birthYear, bp.birthMonth, bp.birthDay, getApplicationContext()));
            } else if (bp.displayMode == 1) {
                holder.birthdayView.setText(bp.birthYear + "-" + AppUtils.toTwoDigitString(bp.birthMonth) + "-"
                        + AppUtils.toTwoDigitString(bp.birthDay));
            }
            // A load is started only while avatarBitmap is unset, and the result is kept on the
            // person. The view is tagged with the url first, and the default picture shows until a
            // bitmap exists.
            if (bp.avatarBitmap == null && !bp.avatarUrl.equals("")) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(AppConstants.iconDir);
                }
                holder.avatarView.setTag(bp.avatarUrl);
                bp.avatarBitmap = imageLoader.loadBitmap(bp.avatarUrl,
                        new BirthdayAvatarLoadCallback(this, bp));

                if (bp.avatarBitmap != null) {
                    holder.avatarView.setImageBitmap(bp.avatarBitmap);
                } else {
                    holder.avatarView.setImageResource(R.drawable.person_default);
                }

            } else if (bp.avatarBitmap != null) {
                holder.avatarView.setImageBitmap(bp.avatarBitmap);
            }
            if (bp.selected) {
                holder.selectIconView.setImageResource(R.drawable.check_box_sel);
            } else {
                holder.selectIconView.setImageResource(R.drawable.check_box_bg);
            }
            if (bp.displayMode == 1) {
                holder.toggleView.setBackgroundResource(R.drawable.btn_gl_on);
            } else {
                holder.toggleView.setBackgroundResource(R.drawable.btn_nl_off);
            }
            // A fresh listener is set on every bind so that it refers to the person now shown in
            // this recycled row.
            holder.toggleView.setOnClickListener(new BirthdayToggleClickListener(this, bp));
            return convertView;
        }
    }

    FriendAdapter       adapter;

    private Button       backButton, saveButton;
    private LinearLayout selectedLayout;
    private ImageView    selectAllIcon;
    private TextView     allNormalText;

    String               accessToken, userId;
    private NetworkUtils    httpManager;
    private CnNongLiManager  nongLiManager;
    /**
     * Collects ids across all pages. requestBirthdays removes them as it sends them.
     */
    private ArrayList<String> friendIds;
    private static String    friendListUrl  = "https://api.renren.com/v2/friend/list";
    private static String    batchUserUrl   = "https://api.renren.com/v2/user/batch";

    ArrayList<BirthdayPerson> persons        = new ArrayList<BirthdayPerson>();
    /**
     * parseFriendPage advances this before requesting each following page.
     */
    int                    pageNumber     = 1;
    boolean                dataReady      = false;
    int                    selectedCount  = 0;
    int                    pendingCount   = 0;

    private boolean         isSelectedAll  = true;
    private boolean         isAllLunar     = true;
    boolean                enabled        = true;

    Handler handler = new ImportRenrenBirthHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_renren_birth);
        nongLiManager = new CnNongLiManager();
        friendIds = new ArrayList<String>();
        httpManager = NetworkUtils.getInstance();
        initViews();
        // rootLayout is assigned inside initViews, so that call must come first.
        setTheme(rootLayout);
        // Needs httpManager and friendIds, which are created above.
        fetchFriends();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout_bg);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        listView = (ListView) findViewById(R.id.listView1);
        loadingView = (LoadingView) findViewById(R.id.pb_loading);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.Button_save);
        saveButton.setOnClickListener(this);
        listView.setOnItemClickListener(new BirthdayItemClickListener(this));

        selectedLayout = (LinearLayout) findViewById(R.id.linearLayout_selected);
        selectedLayout.setOnClickListener(this);
        selectAllIcon = (ImageView) findViewById(R.id.imageView_isSelected_all);

        allNormalText = (TextView) findViewById(R.id.textView_allNormal);
        allNormalText.setOnClickListener(this);
    }

    private void fetchFriends() {
        new RenrenBirthLoadThread(this).start();
    }

    /**
     * Asks for up to 500 ids per page.
     */
    String requestFriendPage(int pageNum) {
        Hashtable<String,String> params = new Hashtable<String,String>();
        params.put("access_token", accessToken);
        params.put("userId", userId);
        params.put("pageSize", "500");
        params.put("pageNumber", pageNum + "");
        return httpManager.request(friendListUrl, params);
    }

    /**
     * Pages chain recursively, one level per page. A non-empty page appends its ids and fetches
     * the next one. The first empty page triggers requestBirthdays. A blank reply, a reply
     * containing "error", or a JSON error ends the chain without requesting birthdays.
     */
    void parseFriendPage(String pageJsonString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(pageJsonString);
            JSONArray friendArray = jsonObj.getJSONArray("response");
            int count = friendArray.length();
            if (count == 0) {
                requestBirthdays(friendIds);
            } else {
                for (int i = 0; i < count; i++) {
                    friendIds.add(friendArray.getString(i));
                }
                pageNumber = pageNumber + 1;
                String result = requestFriendPage(pageNumber);
                if (TextUtils.isEmpty(result) || (result.indexOf("error") >= 0)) {
                    return;
                }
                parseFriendPage(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties ids in batches of 49 joined by commas. Example: 110 ids give two batches of 49, then
     * one of 12. Fewer than 49 ids go out in one call, joined by commas.
     */
    private void requestBirthdays(ArrayList<String> ids) {
        if (ids.size() != 0) {
            int requestTimes = ids.size() / 49;
            if (requestTimes == 0) {
                fetchUserInfo(TextUtils.join(",", ids),accessToken);
            } else {
                for (int i = 1; i <= requestTimes; i++) {
                    String qids = "";
                    for (int j = 0; j < 49; j++) {
                        qids = qids + ids.get(0) + ",";
                        ids.remove(0);
                    }
                    fetchUserInfo(qids,accessToken);
                }
                if (ids.size() > 0) {
                    String qids = "";
                    int remaining = ids.size();
                    for (int j = 0; j < remaining; j++) {
                        qids = qids + ids.get(0) + ",";
                        ids.remove(0);
                    }
                    fetchUserInfo(qids,accessToken);
                }
            }
        }
        // Sent once after all batches have returned, and also when there were no ids.
        handler.sendEmptyMessage(1);
    }

    /**
     * Runs synchronously on the calling thread and appends to persons. An empty reply or a JSON
     * error sends message 3. People added before the error stay in the list.
     */
    private void fetchUserInfo(String idStr,String accessToken) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("access_token", accessToken);
        params.put("userIds", idStr);

        String jsonString = httpManager.request(batchUserUrl, params);
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray userArray;
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                userArray = jsonObj.getJSONArray("response");
                int cnt = userArray.length();
                for (int i = 0; i < cnt; i++) {
                    JSONObject user = userArray.getJSONObject(i);
                    BirthdayPerson p = new BirthdayPerson();
                    p.name = (user.has("name")) ? user.getString("name") : "";
                    if (user.has("avatar")) {
                        // Only the first avatar entry's url is used.
                        p.avatarUrl = user.getJSONArray("avatar").getJSONObject(0).get("url").toString();
                    }
                    if (user.has("basicInformation")) {
                        String basicInfo = user.optString("basicInformation");
                        // optString yields the text "null" for a JSON null, and such users are
                        // skipped.
                        if ("null".equals(basicInfo)) {
                            continue;
                        }
                        JSONObject jsonBasic = new JSONObject(basicInfo);
                        if (jsonBasic != null && jsonBasic.has("birthday")) {
                            p.birthday = jsonBasic.optString("birthday");
                            if (!p.birthday.equals("")) {
                                String[] birthdays = p.birthday.split("-");
                                if (birthdays.length > 0) {
                                    // A year part containing 后 drops the person. Otherwise year,
                                    // month and day must all be nonzero, as in "1990-05-12". Users
                                    // without basicInformation or birthday are still listed, with
                                    // all three fields at 0.
                                    if (birthdays[0].indexOf("后") < 0) {
                                        int birthYear = TextUtils.isEmpty(birthdays[0]) ? 0 : Integer.valueOf(birthdays[0]);
                                        int birthMonth = (birthdays.length < 2 || TextUtils.isEmpty(birthdays[1])) ? 0 : Integer.valueOf(birthdays[1]);
                                        int birthDay = (birthdays.length < 3 || TextUtils.isEmpty(birthdays[2])) ? 0 : Integer.valueOf(birthdays[2]);
                                        if (birthYear == 0 || birthMonth == 0 || birthDay == 0) {
                                            continue;
                                        }
                                        p.birthYear = birthYear;
                                        p.birthMonth = birthMonth;
                                        p.birthDay = birthDay;
                                    } else {
                                        p = null;
                                    }
                                }
                            }
                        }
                    }
                    if (p != null)
                        persons.add(p);
                }
            } catch (JSONException e) {
                handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        } else {
            // 失败
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (dataReady) {
            if (v == selectedLayout) {
                handler.sendEmptyMessage(0);
                if (isSelectedAll) {//已经是选中状态
                    isSelectedAll = false;
                    for (final BirthdayPerson bo : persons) {
                        bo.selected = false;
                    }
                    // With select-all, selectedCount is either 0 or persons.size().
                    selectedCount = 0;
                    selectAllIcon.setImageResource(R.drawable.check_box_bg);
                } else {//未全选
                    isSelectedAll = true;
                    for (final BirthdayPerson bo : persons) {
                        bo.selected = true;
                    }
                    selectedCount = persons.size();
                    selectAllIcon.setImageResource(R.drawable.check_box_sel);
                }
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(6);
            } else if (v == saveButton) {
                loadingView.setVisibility(View.VISIBLE);
                importBirthdays();
            } else if (v == allNormalText) {
                handler.sendEmptyMessage(0);
                // When isAllLunar is set, every row switches to displayMode 0 and the flag clears.
                // Otherwise every row switches to 1.
                if (isAllLunar) {
                    isAllLunar = false;
                    allNormalText.setBackgroundResource(R.drawable.btn_nl_off);
                    for (int i = 0, size = persons.size(); i < size; i++) {
                        persons.get(i).displayMode = 0;
                    }
                    // The adapter may not exist yet. It is created and attached on first use.
                    if (adapter != null) {
	                    adapter.notifyDataSetChanged();
                	} else {
	                    adapter = new FriendAdapter();
	                    listView.setAdapter(adapter);
                	}
                } else {
                    isAllLunar = true;
                    allNormalText.setBackgroundResource(R.drawable.btn_gl_on);
                    for (int i = 0, size = persons.size(); i < size; i++) {
                        persons.get(i).displayMode = 1;
                    }
                    if (adapter != null) {
	                    adapter.notifyDataSetChanged();
                	} else {
	                    adapter = new FriendAdapter();
	                    listView.setAdapter(adapter);
                	}
                }
                handler.sendEmptyMessage(6);
            }
        }
    }

    private void importBirthdays() {
        new ImportBirthdaysThread(this).start();
    }

}
