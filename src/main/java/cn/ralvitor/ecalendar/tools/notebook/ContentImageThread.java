package cn.ralvitor.ecalendar.tools.notebook;

/**
 * Downloads a picture placed in the note's text; it works as MediaImageThread.
 */
class ContentImageThread extends MediaImageThread {
    ContentImageThread(OldDataView view, String[] imgStrings) {
        super(view, imgStrings);
    }
}
