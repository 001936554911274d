package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.FileCacheUtil;

class RecordPathListener implements FileCacheUtil.FileReadyListener{
    final RecordVoicePlayView playView;

    RecordPathListener(RecordVoicePlayView voicePlayView)
    {
        playView = voicePlayView;
    }

    /**
     * Only the path is forwarded; filename is ignored, and nothing happens without a listener.
     */
    public void onFileReady(String filepath, String filename)
    {
        if(playView.listener != null)
        playView.listener.onAudioReady(filepath);
    }
}
