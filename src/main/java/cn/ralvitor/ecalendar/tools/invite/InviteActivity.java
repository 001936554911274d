package cn.ralvitor.ecalendar.tools.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar2.R;

/**
 * Invite screen with two pager pages: social sharing at index 0 and contacts at index 1. It shows
 * the stored invite code and description, and fetches them when either is missing.
 */
public class InviteActivity extends EFragmentActivity implements View.OnClickListener {

    private InviteView socialView;
    private InviteContactView contactView;
    private LinearLayout[] tabButtons = new LinearLayout[2];
    private TextView[] tabLabels = new TextView[2];
    private ImageView[] tabIcons = new ImageView[2];
    private LinearLayout rootLayout;

    private Button backButton;
    private RelativeLayout topBar;
    private ViewPager viewPager;
    private ImageView selectedIndicator;
    private TextView selectedLabel;
    private TextView inviteRecordView;
    private TextView inviteCodeView;
    private TextView inviteDesView;

    private String inviteCode = "";
    private String inviteTitle = "";
    private String inviteDescription = "";
    private LoadCallback inviteInfoCallback = new InviteInfoCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on creation, so each return to the page counts as a
        // view.
        StatisticsUtils.onEvent("page_view", -1, 21, 0, "", "");
    }

    /**
     * initViews must run first, because updateInviteViews writes into the text views it looks up.
     */
    private void initData() {
        initViews();
        readInviteSettings();
        // When the stored code or description is empty, the info is fetched. InviteInfoCallback
        // then rereads the prefs and refreshes the views.
        if (!TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(inviteDescription)) {
            updateInviteViews();
        } else {
            InviteManager.getInstance().fetchInviteInfo(inviteInfoCallback);
        }
    }

    /**
     * Package-visible so RefreshInviteInfoRunnable can reread the values after a fetch.
     */
    final void readInviteSettings() {
        inviteCode = ECalendarPrefs.getInstance(ApplicationManager.appContext).getUserInviteCode();
        inviteTitle = ECalendarPrefs.getInstance(ApplicationManager.appContext).getUserInviteLink();
        inviteDescription = ECalendarPrefs.getInstance(ApplicationManager.appContext).getUserInviteDes();
    }

    final void updateInviteViews() {
        inviteCodeView.setText(inviteCode);
        inviteDesView.setText(inviteDescription);
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(rootLayout);

        socialView = new InviteView(this);
        contactView = new InviteContactView(this);

        topBar = (RelativeLayout) findViewById(R.id.ll_topBar);
        backButton = (Button) findViewById(R.id.btn_back);
        tabButtons[0] = (LinearLayout) findViewById(R.id.button1);
        tabButtons[0].setOnClickListener(this);
        tabButtons[1] = (LinearLayout) findViewById(R.id.button2);
        tabButtons[1].setOnClickListener(this);
        tabLabels[0] = (TextView) findViewById(R.id.tv_social_media);
        tabLabels[1] = (TextView) findViewById(R.id.tv_contacts);
        tabIcons[0] = (ImageView) findViewById(R.id.iv_1);
        tabIcons[1] = (ImageView) findViewById(R.id.iv_2);
        inviteRecordView = (TextView) findViewById(R.id.tv_invite_record);
        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
        inviteDesView = (TextView) findViewById(R.id.tv_invite_des);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backButton.setOnClickListener(this);
        inviteRecordView.setOnClickListener(this);
        // Highlights tab 0 before the adapter and page listener are set, so the first tab shows as
        // selected without waiting for a page change.
        selectTab(0);
        InvitePagerAdapter pagerAdapter = new InvitePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new InvitePageChangeListener(this));
    }

    /**
     * Only 0 and 1 are valid, since any other index is out of range for the tab arrays. The
     * previous indicator and label are reset before the new ones are highlighted. Both are null on
     * the first call.
     */
    final void selectTab(int index) {
        if (index == 0) {
            StatisticsUtils.onEvent("click", -102, 21, 0, "", "");
            setIsGestureViewEnable(true);
        } else if (index == 1) {
            StatisticsUtils.onEvent("click", -103, 21, 0, "", "");
            setIsGestureViewEnable(false);
        }

        if (selectedIndicator != null) {
            selectedIndicator.setVisibility(View.INVISIBLE);
        }
        if (selectedLabel != null) {
            selectedLabel.setTextColor(ApplicationManager.appContext.getResources().getColor(R.color.gray2));
        }
        tabIcons[index].setVisibility(View.VISIBLE);
        tabIcons[index].setBackgroundColor(AppConstants.themeColorPrimary);
        tabLabels[index].setTextColor(AppConstants.themeColorPrimary);
        selectedIndicator = tabIcons[index];
        selectedLabel = tabLabels[index];
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == tabButtons[0]) {
            viewPager.setCurrentItem(0);
        } else if (view == tabButtons[1]) {
            viewPager.setCurrentItem(1);
        } else if (view == inviteRecordView) {
            StatisticsUtils.onEvent("click", -101, 21, 0, "", "");
            Intent i = new Intent(InviteActivity.this, WebViewActivity.class);
            i.putExtra("webUrl", "http://www.app.example/s_html/invitation_record.html?uid="
                    + SyncSettings.getInstance(ApplicationManager.appContext).getSynAccount()
                    + "&themeC=" + AppSettings.getInstance(ApplicationManager.appContext).getGradientColorStart());
            i.putExtra("webTitle", ApplicationManager.appContext.getString(R.string.invite_record));
            i.putExtra("isNeedHideShareBtn", true);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        // contactView.release recycles contact photos, so the contact list must not be drawn after
        // this.
        InviteManager.release();

        if (contactView != null) {
            contactView.release();
        }

        super.onDestroy();
    }

    /**
     * Two fixed pages whose views belong to the activity and are reused. destroyItem does nothing,
     * so a page's view is never removed from the pager.
     */
    class InvitePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(View paramView, int paramInt, Object paramObject) {
        }

        @Override
        public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Position 0 is the social view and any other position is the contact view. If addView
         * throws, the view is removed and added again.
         */
        @Override
        public Object instantiateItem(ViewGroup vg, int position) {
            View view;
            if (position == 0) {
                view = socialView.getContentView();
            } else {
                view = contactView.getContentView();
            }
            try {
                ((ViewPager) vg).addView(view);
            } catch (Exception e) {
                // the view may still be attached; re-add it
                ((ViewPager) vg).removeView(view);
                ((ViewPager) vg).addView(view);
            }
            return view;
        }
    }
}
