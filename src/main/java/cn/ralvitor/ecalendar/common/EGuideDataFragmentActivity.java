package cn.ralvitor.ecalendar.common;

import android.os.Bundle;

import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;

/**
 * Reads guide extras and takes the shared preload data. The global is cleared on destroy only when
 * the "preloadData" extra was true.
 */
public class EGuideDataFragmentActivity extends EFragmentActivity {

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
