package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar2.R;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarSettingActivity activity;

    CityItemClickListener(CalendarSettingActivity activity){
        this.activity = activity;
    }
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Without stored festival data and without a network, the choice is rejected before any
        // state changes.
        if (TextUtils.isEmpty(ECalendarPrefs.getInstance(ApplicationManager.appContext).getFestivalsData()) && !NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)) {
            AppUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getString(R.string.please_connect_network));
            return;
        }
        this.activity.regionIndex = position;
        // regionNames and regionCodes are indexed by the same position and must stay parallel.
        this.activity.festivalText.setText(this.activity.regionNames[position]);
        ECalendarPrefs.getInstance(this.activity.getApplicationContext()).setWhereFes(this.activity.regionCodes[position]);
        // This is read after setWhereFes and decides whether the task downloads or reloads.
        boolean isFirst = TextUtils.isEmpty(ECalendarPrefs.getInstance(ApplicationManager.appContext).getFestivalsData());
        // The pool is initialised before its first use on the next line.
        this.activity.applicationManager.initCachedPool();
        this.activity.applicationManager.cachedThreadPool.execute(new CityChangeTask(this, isFirst));
        this.activity.festivalDialog.cancel();
        this.activity.needRefresh = true;
    }
}
