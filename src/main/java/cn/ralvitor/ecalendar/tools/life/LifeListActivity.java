package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Hosts a single LifeFragment. firstShowPos picks the tab shown first and defaults to 0 when
 * the intent has no extras.
 */
public class LifeListActivity extends EFragmentActivity {

    private RelativeLayout lifeListLayout;

    private LifeFragment lifeListFragment;
    private int firstShowPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            firstShowPos = intent.getExtras().getInt("firstShowPos", 0);
        }

        setContentView(R.layout.activity_life_list);
        initFragment();
        // The gesture view is enabled only when the first tab is showing.
        setIsGestureViewEnable(firstShowPos == 0 ? true : false);
    }

    private void initFragment() {
        lifeListLayout = (RelativeLayout) findViewById(R.id.rl_life_list);
        /** 主题色管理 */
        setTheme(lifeListLayout);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Creates the fragment once, so a repeated call reuses the same instance and listener.
        if (lifeListFragment == null) {
            lifeListFragment = LifeFragment.newInstance(firstShowPos);
            lifeListFragment.setSwitchListener(new GestureSwitchListener(this));
        }
        ft.replace(R.id.rl_life_list, lifeListFragment);
        ft.addToBackStack(null);
        // Allows the commit even after state has been saved. The transaction is then lost if the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to close(), so the back-stack entry added in initFragment is never popped by
        // this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClose() {
        super.onClose();
    }

    public void updateGestureEnabled() {
        // Uses the fragment's live tab when it exists, else the tab from the intent.
        int currentTab = firstShowPos;
        if (lifeListFragment != null) {
            currentTab = lifeListFragment.getCurrentTab();
        }

        setIsGestureViewEnable(currentTab == 0 ? true : false);
    }
}
