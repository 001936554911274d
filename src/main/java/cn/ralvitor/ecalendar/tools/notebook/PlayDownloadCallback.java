package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.FileCacheUtil;

class PlayDownloadCallback implements FileCacheUtil.FileReadyListener {
    final RecordPlayFragment owner;

    PlayDownloadCallback(RecordPlayFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onFileReady(String filePath, String url) {
        // Only reports filePath to callback; url is not used here.
        if (this.owner.callback != null) {
            this.owner.callback.onDownloadSuccessed(filePath);
        }
    }
}
