package cn.ralvitor.ecalendar.settings.skin;

import java.io.File;

/**
 * Deletes a skin folder on a background thread. It sends 5 before, then always 6 (deleted toast)
 * and 8 (list refresh) after.
 */
class SDCardDeleteThread extends Thread {

    final String path;
    final SDCardSkinActivity activity;

    SDCardDeleteThread(SDCardSkinActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(5);
        File file = new File(path);
        if(file.exists())
            deleteRecursive(file);
        activity.handler.sendEmptyMessage(6);
        activity.handler.sendEmptyMessage(8);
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
