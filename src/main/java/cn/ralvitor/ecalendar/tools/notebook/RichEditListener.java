package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.common.LayoutDrawableSpan;
import cn.ralvitor.ecalendar.common.MyRichEditText;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * RichEditor事件监听器
 */
class RichEditListener implements MyRichEditText.RichEditTextListener {

    private final AddRichNoteActivity activity;

    RichEditListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Removes every image with this path, iterating backwards so remove(i) does not shift entries
     * not yet visited.
     */
    @Override
    public void onImageRemoved(String path) {
        if (activity.noteData.dayMedias != null) {
            for (int i = activity.noteData.dayMedias.size() - 1; i >= 0; i--) {
                Attachment attchment = activity.noteData.dayMedias.get(i);
                if (attchment.filePath.equals(path)) {
                    // Images with a remoteKey on a note with a remoteId move to deletedImages with
                    // status "D"; others are simply dropped.
                    if (!"".equals(attchment.mediaId) && !"".equals(activity.noteData.serverId)) {
                        attchment.action = "D";
                        activity.noteData.nightMedias.add(attchment);
                        activity.noteData.dayMedias.remove(i);
                    } else {
                        activity.noteData.dayMedias.remove(i);
                    }
                    activity.contentChanged = true;
                }
            }
        }
    }

    /**
     * Same rule as for images, applied to audios and deletedAudios.
     */
    @Override
    public void onVideoRemoved(String path) {
        if (activity.noteData.dayThumbs != null) {
            for (int i = activity.noteData.dayThumbs.size() - 1; i >= 0; i--) {
                Attachment attchment = activity.noteData.dayThumbs.get(i);
                if (attchment.filePath.equals(path)) {
                    if (!"".equals(attchment.mediaId) && !"".equals(activity.noteData.serverId)) {
                        attchment.action = "D";
                        activity.noteData.nightThumbs.add(attchment);
                        activity.noteData.dayThumbs.remove(i);
                    } else {
                        activity.noteData.dayThumbs.remove(i);
                    }
                    activity.contentChanged = true;
                }
            }
        }
    }

    /**
     * Playback is refused while the recorder is open, and an open image panel is dismissed instead
     * of playing. Focus returns to the editor in every case.
     */
    @Override
    public void onVideoTapped(String path) {
        if (activity.recordFragment != null) {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.recording_not_playing));
        } else if (activity.imageFragment != null) {
            activity.showImageFragment("");
        } else {
            activity.textLayout.setVisibility(View.GONE);
            activity.recordLayout.setVisibility(View.VISIBLE);
            activity.showImageFragment(path);
        }
        activity.richEditor.setFocusableInTouchMode(true);
        activity.richEditor.requestFocus();
    }

    /**
     * Only records the removed span in noteSource.
     */
    @Override
    public void onSpanRemoved(LayoutDrawableSpan span) {
        activity.noteSource = span;
    }

    @Override
    public void onTextTapped() {
        activity.richEditor.setFocusableInTouchMode(true);
        activity.richEditor.requestFocus();
    }
}
