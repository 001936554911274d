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
    public void onStart(String s) {
    }

    @Override
    public void onFailed(String s) {
    }

    @Override
    public void onProgress(DownloadInfo downloadinfo) {
        owner.updateProgress(downloadinfo);
    }

    @Override
    public void onFinished(String s, String s1) {
    }
}
