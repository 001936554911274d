package cn.ralvitor.ecalendar.settings.skin;

import suishen.mobi.market.download.DownloadInfo;
import suishen.mobi.market.download.DownloadMarketService;

/**
 * Only progress reaches the fragment. Start, failure and finish are ignored, so a failed download
 * produces no feedback from this listener.
 */
class SkinDownloadListener
        implements DownloadMarketService.DownloadCallback {

    final SkinSettingFragment owner;

    SkinDownloadListener(SkinSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFailed(String url) {
    }

    @Override
    public void onProgress(DownloadInfo info) {
        owner.updateProgress(info);
    }

    @Override
    public void onFinished(String url, String filePath) {
    }
}
