package cn.ralvitor.ecalendar.common;

import android.os.Bundle;

import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;

/**
 * When the "preloadData" extra is true, this screen owns GlobalData.preloadData and clears it on
 * destroy. Otherwise it reads the data but leaves the global for others.
 */
public class EGuideDataActivity extends EFragmentActivity {

    public boolean usePreloadData = false;
    public RecordGuideNetBean.PreloadData preloadData;
    public int guideId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGuideData();
    }

    public void initGuideData() {
        guideId = getIntent().getIntExtra("guide_id", -1);
        usePreloadData = getIntent().getBooleanExtra("preloadData", false);
        preloadData = GlobalData.preloadData;
    }

    @Override
    protected void onDestroy() {
        if (usePreloadData) {
            GlobalData.preloadData = null;
        }
        super.onDestroy();
    }
}
