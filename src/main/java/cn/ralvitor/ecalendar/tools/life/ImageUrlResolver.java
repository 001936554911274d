package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 处理所选图片路径的线程
 */
class ImageUrlResolver extends Thread {
    /**
     * Runs off the UI thread. It rebuilds pictureList from the chosen paths and then posts message
     * 10 to the handler.
     */
    final LifePublishActivity activity;
    final ArrayList paths;
    final ArrayList positions;

    /**
     * 构造函数
     * @param activity LifePublishActivity 实例
     * @param paths ArrayList 实例
     * @param positions ArrayList 实例
     */
    ImageUrlResolver(LifePublishActivity activity, ArrayList paths, ArrayList positions) {
        super();
        this.activity = activity;
        this.paths = paths;
        this.positions = positions;
    }

    @Override
    public void run() {
        cn.ralvitor.ecalendar.common.ImageCompressor imageCompressor = new cn.ralvitor.ecalendar.common.ImageCompressor();
        // The last entry is the empty add-image slot appended at the end of run. It is dropped so
        // that new images go in front of it.
        if (activity.pictureList.size() > 0)
            activity.pictureList.remove(activity.pictureList.size() - 1);
        int orientation = 0;
        for (int i = 0; i < paths.size(); i++) {
            // When positions is null or shorter than paths, the orientation from the previous
            // index is reused. It starts at 0.
            if (positions != null && i < positions.size()) {
                orientation = (int) positions.get(i);
            }
            String path = (String) paths.get(i);
            if (!TextUtils.isEmpty(path)) {
                // Remote images are resolved into the image directory. If no local path comes
                // back, the original URL is kept.
                if (path.startsWith("http")) {
                    String retUrl[] = cn.ralvitor.ecalendar.tools.notebook.NoteImageResolver.getInstance().resolveImagePath(path,
                            cn.ralvitor.ecalendar.common.AppConstants.iconDir, activity.maxImageSize);
                    activity.pictureList.add(TextUtils.isEmpty(retUrl[0]) ? path : retUrl[0]);

                } else {
                    // A local file is added only when compression returns a non-empty path.
                    if(!TextUtils.isEmpty(imageCompressor.compress(path,orientation,false))) {
                        activity.pictureList.add(imageCompressor.compress(path,orientation,false));
                    }
                }
            }
        }
        // The trailing empty string is the add-image slot, so other code treats size() - 1 as the
        // count of real images.
        activity.pictureList.add("");
        activity.handler.sendEmptyMessage(10);
    }
}
