package cn.ralvitor.ecalendar.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Fragment wrapper around a RecordListView; the list builds the view in initView, and onCreateView
 * only hands that view back.
 */
public class RecordFragment extends BaseFragment2 {

    private RecordListView recordListView = null;

    private View contentView;
    public static RecordFragment newInstance(boolean isSelect) {
        RecordFragment f = new RecordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelect", isSelect);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned again. Before initView has run this returns null.
        if(contentView != null && contentView.getParent() != null){
                ((ViewGroup)contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void setCallback(MainActivity.MainActivityCallback cb) {
        super.setCallback(cb);
        if(recordListView != null){
            recordListView.setMainCallback(cb);
        }
    }

    @Override
    public void initView() {
        // Passing true makes the list build its views immediately instead of after its 800 ms
        // delay.
        recordListView = new RecordListView(getActivity(), true);
        recordListView.setMainCallback(callback);
        contentView  =recordListView.getRootView();
    }

    @Override
    public boolean shouldLoadData() {
        return true;
    }

    @Override
    public void loadData() {
        recordListView.reloadData("");
    }

    @Override
    public void handleEvent(DateSpec spec) {
        // These conditions must stay in step with shouldHandleEvent, which adds the !selected
        // check for type 0.
        switch (spec.type) {
            case 0:
                if(spec.month == 3 || (spec.month == 5 && spec.day != 5001) || spec.day == 8001 ){
                    recordListView.reloadData("");
                }
                break;
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
                recordListView.reloadData("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldHandleEvent(DateSpec spec) {
        boolean handleEvent = false;
        switch (spec.type) {
            case 0:
                if(!selected && (spec.month == 3 || (spec.month == 5 && spec.day != 5001) || spec.day == 8001)){
                    handleEvent = true;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
                handleEvent = true;
                break;
            default:
                break;
        }
        return handleEvent;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(recordListView != null){
            recordListView.show();
        }
        // The same key string goes to the resume call and the pause call; keep the two identical.
        com.umeng.analytics.MobclickAgent.onPageStart("main.recordView.record.event");
    }
    @Override
    public void onPause(){
        if(recordListView != null){
            recordListView.hide();
        }
        com.umeng.analytics.MobclickAgent.onPageEnd("main.recordView.record.event");
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if(recordListView != null){
            recordListView.release();
        }
        super.onDestroy();
    }

    private void setCategoryId(int categoryId) {
        if (recordListView != null) {
            recordListView.setSelectedCatId(categoryId);
        }
    }

    public int getCategoryId() {
        // -2 is also the initial selectedCatId in RecordListView, so both report the same value
        // when nothing is chosen.
        return recordListView != null ? recordListView.getSelectedCatId() : -2;
    }

    public void onEvent(RecordEvent event) {
        if (event != null) {
            // When a type 2 event names the category now shown, the selection falls back to -2.
            if (event.catId == getCategoryId() && event.type == 2) {
                setCategoryId(-2);
            }
            if(recordListView != null){
                recordListView.updateGroupTitle();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 105 is the request code RecordListView uses when it starts NoteBookGroupActivity. An
        // unchanged category returns early, and super.onActivityResult is skipped.
        if (resultCode == Activity.RESULT_OK && requestCode == 105 && null != data) {
            int catId = data.getIntExtra("catid", -2);
            if (getCategoryId() == catId) {
                return;
            } else {
                setCategoryId(catId);
                if(recordListView != null){
                    recordListView.updateGroupTitle();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
