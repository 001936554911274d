package cn.ralvitor.ecalendar.tools.notebook;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class AddRecordCallback implements RecordVoicePlayView.RecordVoicePlayListener {

    final AddRecordActivity activity;
    
    AddRecordCallback(AddRecordActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onPlayUnavailable() {
        // Tells the user the recording is still downloading, so it cannot be played yet.
        AppUtils.showToast(activity.context, activity.getResources().getString(R.string.downloading_record));
    }

    @Override
    public void onAudioReady(String filePath) {
        // Audio is loaded only while voice is enabled for the activity.
        if(activity.isAlive) 
            activity.showVoicePlayer(filePath);
    }

    @Override
    public void onDeleteClicked() {
        // A file is deleted only when a path is set, but the path and the loaded audio are cleared
        // either way.
        if(!TextUtils.isEmpty(activity.audioPath))
            activity.deleteAudioFile();
        
        activity.audioPath = "";
        activity.showVoicePlayer("");
    }

}
