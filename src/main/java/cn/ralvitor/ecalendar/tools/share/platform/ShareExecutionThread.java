package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.manager.AppUtils;

class ShareExecutionThread extends ShareProcessorTemplate.CancellableThread {

    final ShareProcessorTemplate processor;

    ShareExecutionThread(ShareProcessorTemplate processor) {
        // CancellableThread is an inner class, so it must be constructed against the processor
        // instance.
        processor.super();
        this.processor = processor;
    }

    public void run() {
        super.run();
        if (this.processor.listener != null) {
            this.processor.listener.onPrepare();
        }

        // prepare runs before copyParams so the copied fields carry prepared values. Cancellation
        // is checked only after both, so preparation always finishes.
        this.processor.params.prepare(this.processor);
        this.processor.copyParams(this.processor.params);

        if (this.processor.shareThread.isCancelled()) {
            AppUtils.log("force stop share");
            return;
        }

        if (!this.processor.isReady()) {
            this.processor.onShareError(-1);
            return;
        }

        this.processor.doShare();
    }
}
