package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.FileCacheUtil;

/**
 * When the download finishes, later plays use the downloaded file in place of the remote address.
 */
class PlayUrlCallback implements FileCacheUtil.FileDownloadListener {
    final MusicPlayerController owner;

    PlayUrlCallback(MusicPlayerController musicPlayerController) {
        owner = musicPlayerController;
    }

    @Override
    public void onFileDownloaded(String url) {
        owner.playUrl = url;
    }
}
