package cn.ralvitor.ecalendar.tools.notebook;

import java.io.File;

class DeleteTempFilesThread extends Thread {
    final RecordFragment recordFragment;
    final boolean deleteCurrent;

    DeleteTempFilesThread(RecordFragment owner, boolean deleteCurrent) {
        super();
        this.recordFragment = owner;
        this.deleteCurrent = deleteCurrent;
    }

    @Override
    public void run() {
        super.run();
        // With deleteCurrent set, currentPath is added first so that file is removed too. The list
        // itself is never cleared.
        if (this.deleteCurrent) {
            this.recordFragment.segmentPaths.add(this.recordFragment.currentPath);
        }
        for (int i = 0; i < this.recordFragment.segmentPaths.size(); i++) {
            File tempFile = new File(this.recordFragment.segmentPaths.get(i));
            if (tempFile.exists())
                tempFile.delete();
        }
    }
}
