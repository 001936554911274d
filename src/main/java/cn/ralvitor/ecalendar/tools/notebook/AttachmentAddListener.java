package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.bean.Attachment;

import java.io.File;

/**
 * 录音回调和附件添加监听器（RecordFragment录音保存后的回调）
 */
class AttachmentAddListener implements RecordFragment.RecordListener {

    private final AddRichNoteActivity activity;

    AttachmentAddListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * A final save closes the recorder before adding the file; a segment save leaves it open.
     */
    @Override
    public void onRecordSaved(String filePath) {
        activity.toggleRecordFragment(true);
        Attachment video = new Attachment();
        video.filePath = filePath;
        video.fileName = activity.getFileName(filePath);
        // Size is the byte length as a string; File.length() returns 0 for a missing file.
        video.fileSize = String.valueOf(new File(filePath).length());
        video.action = "A";
        video.fileType = 2;
        // contentChanged is set so back press sees an edit even when the text compares equal.
        activity.noteData.dayThumbs.add(video);
        activity.contentChanged = true;
        activity.richEditor.insertVideo(filePath, "", activity);
    }

    @Override
    public void onSegmentSaved(String filePath) {
        Attachment video = new Attachment();
        video.filePath = filePath;
        video.fileName = activity.getFileName(filePath);
        video.fileSize = String.valueOf(new File(filePath).length());
        video.action = "A";
        video.fileType = 2;
        activity.noteData.dayThumbs.add(video);
        activity.contentChanged = true;
        activity.richEditor.insertVideo(filePath, "", activity);
    }

    @Override
    public void onRecordingFinished() {
        activity.toggleRecordFragment(true);
    }
}
