package cn.ralvitor.ecalendar.settings.skin;

import java.io.File;

/**
 * Deletes a skin folder on a background thread and reports to the owner's handler: 5 first, then 6
 * unless suppressed, and 8 always last.
 */
class SkinDeleteThread extends Thread {

    final boolean hideDoneMessage;
    final String path;
    final SkinSettingFragment owner;

    SkinDeleteThread(SkinSettingFragment owner, String path, boolean hideDoneMessage) {
        this.owner = owner;
        this.path = path;
        this.hideDoneMessage = hideDoneMessage;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(5);
        File file = new File(path);
        if(file.exists())
            deleteRecursive(file);
        // No "deleted" notice when the flag is set (the skin is being replaced by an update)
        if(!hideDoneMessage)
            owner.handler.sendEmptyMessage(6);
        owner.handler.sendEmptyMessage(8);
    }

    /**
     * Children are deleted before the directory itself, because File.delete only removes empty
     * directories.
     */
    public boolean deleteRecursive(File file) {
        boolean deleted = false;
        if(file.exists()) {
            if(file.isFile())
                file.delete();
            else
            if(file.isDirectory()) {
                File children[] = file.listFiles();
                int count = children.length;
                for(int j = 0; j < count; j++)
                    deleteRecursive(children[j]);
            }
            deleted = file.delete();
        }
        return deleted;
    }
}
