package cn.ralvitor.ecalendar.settings.skin;

import java.io.File;

/**
 * Deletes a skin folder on a background thread. It sends 5 before, then always 6 (deleted toast)
 * and 8 (list refresh) after.
 */
class SDCardDeleteThread extends Thread {

    final String path;
    final SDCardSkinActivity activity;

    SDCardDeleteThread(SDCardSkinActivity sdcardskinactivity, String s) {
        activity = sdcardskinactivity;
        path = s;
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
        boolean flag = false;
        if(file.exists()) {
            if(file.isFile())
                file.delete();
            else
            if(file.isDirectory()) {
                File afile[] = file.listFiles();
                int i = afile.length;
                for(int j = 0; j < i; j++)
                    deleteRecursive(afile[j]);
            }
            flag = file.delete();
        }
        return flag;
    }
}
