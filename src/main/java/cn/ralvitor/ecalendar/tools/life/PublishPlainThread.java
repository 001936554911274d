package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Same upload flow as PublishNoteThread, but the text is sent as feedback through submitFeedback,
 * the images are always wrapped as {"img":[...]}, and no location is sent.
 */
class PublishPlainThread extends Thread {

    final LifePublishActivity activity;

    PublishPlainThread(LifePublishActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.handler.sendEmptyMessage(1004);
            activity.isSending = true;
            String imgs = "";
            String firstPicUrl = "";
            String firstPicWidth = "";
            String firstPicHeight = "";
            // The last entry is skipped here as well; an empty list gives -1 and no uploads.
            int picCount = activity.pictureList.size() - 1;
            if (picCount > 0) {
                try {
                    JSONArray imgsArray = new JSONArray();
                    JSONObject imgsObject;
                    for (int j = 0; j < picCount; j++) {
                        // Entries already holding an http URL are not uploaded again
                        if (!activity.pictureList.get(j).startsWith("http://")) {
                            imgsObject = activity.locationHelper.uploadImage(activity.pictureList.get(j));
                            if (imgsObject.has("status") && imgsObject.getInt("status") == 1000) {
                                if (imgsObject.has("url") && !TextUtils.isEmpty(imgsObject.getString("url"))) {
                                    if (j == 0) {
                                        firstPicUrl = imgsObject.getString("url");
                                        firstPicHeight = imgsObject.optString("height");
                                        firstPicWidth = imgsObject.optString("width");
                                    }
                                    imgsArray.put(imgsObject.getString("url"));
                                    // Keeping the URL in pictureList lets a retry skip pictures
                                    // that were already uploaded.
                                    activity.pictureList.set(j, imgsObject.getString("url"));
                                } else {
                                    // One failed upload aborts the whole submission with 1002.
                                    activity.handler.sendEmptyMessage(1002);
                                    return;
                                }
                            } else {
                                activity.handler.sendEmptyMessage(1002);
                                return;
                            }
                        } else {
                            if (j == 0) {
                                firstPicUrl = activity.pictureList.get(j);
                            }
                            imgsArray.put(activity.pictureList.get(j));
                        }
                    }
                    JSONObject object = new JSONObject();
                    object.put("img", imgsArray);
                    imgs = object.toString();
                } catch (JSONException e) {
                    activity.handler.sendEmptyMessage(1001);
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    activity.handler.sendEmptyMessage(1001);
                    e.printStackTrace();
                    return;
                }
            }

            AppUtils.logDebug(imgs + " " + activity.contentEdit.getText().toString().trim());
            String response = activity.notebookManager.submitFeedback(activity.context, activity.contentEdit.getText().toString().trim(),
                    firstPicUrl, firstPicWidth, firstPicHeight, imgs, "", activity.isBusiness);
            // Status mapping matches PublishNoteThread, but success here carries no credits
            // message.
            if (!TextUtils.isEmpty(response)) {
                JSONObject json_statue = new JSONObject(response);
                if (json_statue.has("status")) {
                    if (json_statue.getInt("status") == 1000) {
                        activity.handler.sendEmptyMessage(1000);
                    } else if (json_statue.getInt("status") == 4000) {
                        activity.handler.sendEmptyMessage(4000);
                    } else if (json_statue.getInt("status") == 4001) {
                        activity.handler.sendEmptyMessage(4001);
                    } else if (json_statue.getInt("status") == 4002) {
                        activity.handler.sendEmptyMessage(4002);
                    } else if (json_statue.getInt("status") == 4003) {
                        activity.handler.sendEmptyMessage(4003);
                    } else {
                        activity.handler.sendEmptyMessage(1001);
                    }
                }
            } else {
                activity.handler.sendEmptyMessage(1003);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1001);
        }
    }
}
