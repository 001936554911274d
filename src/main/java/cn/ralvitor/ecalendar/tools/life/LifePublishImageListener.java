package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;

/**
 * 图片点击回调
 */
class LifePublishImageListener implements cn.ralvitor.ecalendar.tools.notebook.RecordPicturesView.ImageActionCallback {
    final LifePublishActivity activity;

    /**
     * 构造函数
     * @param activity LifePublishActivity 实例
     */
    LifePublishImageListener(LifePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageRemoved(String path, cn.ralvitor.ecalendar.tools.notebook.ImageItemView imageItemView, int position) {
        if (activity.pictureList != null) {
            // The position indexes pictureList directly, so it must match the order of the views.
            // Nothing is removed when the list is null.
            activity.pictureList.remove(position);
        }
    }

    /**
     * 图片被点击
     *
     * @param path          图片路径
     * @param imageItemView ImageItemView 实例
     */
    @Override
    public void onImageClicked(String path, cn.ralvitor.ecalendar.tools.notebook.ImageItemView imageItemView) {
        // An empty path marks the trailing add-image slot.
        if (TextUtils.isEmpty(path)) {// 添加图片
            // Adding pictures is blocked while a post is being sent.
            if (!activity.isSending) {
                cn.ralvitor.ecalendar.manager.AppUtils.hideKeyboard(activity.contentEdit);
                // This leaves out the trailing empty slot. For example, 3 entries mean 2 images
                // are already chosen, out of at most 9.
                int num = activity.pictureList.size() - 1;
                Intent intent = new Intent(activity, DealImageActivity.class);
                intent.putExtra("actionType", 2);
                intent.putExtra("imagesNum", num);
                intent.putExtra("canselectPicNums", 9);
                activity.startActivityForResult(intent, activity.REQUEST_PICTURES);
            }
        } else {// 预览
            if (activity.pictureList != null) {
                int position = -1;
                // The array leaves out the trailing empty slot. Matching uses contains, so the
                // last entry that contains the clicked path wins.
                String[] uris = new String[activity.pictureList.size() - 1];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = activity.pictureList.get(i);
                    if (uris[i].contains(path)) {
                        position = i;
                    }
                }
                // The viewer opens only if some entry matched.
                if (position != -1) {
                    cn.ralvitor.ecalendar.manager.AppUtils.hideKeyboard(activity.contentEdit);
                    Intent intent = new Intent(activity, ImageViewer.class);
                    intent.putExtra("pic_paths", uris);
                    intent.putExtra("isAddData", true);
                    intent.putExtra("position", position);
                    activity.startActivityForResult(intent, activity.REQUEST_DELETE_PICTURES);
                }
            }
        }
    }
}
