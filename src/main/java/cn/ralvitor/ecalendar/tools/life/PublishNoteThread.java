package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.notebook.SocialMessageApi;

/**
 * Uploads pending pictures, then posts a comment (types 2 and 3), an order item (type 4) or a
 * topic post (other types). Every outcome is reported as a handler message code.
 */
class PublishNoteThread extends Thread {

    final LifePublishActivity activity;

    PublishNoteThread(LifePublishActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The loading view is shown first. isSending then blocks repeat taps on confirm until
            // a result message clears it.
            activity.handler.sendEmptyMessage(1004);
            activity.isSending = true;
            String imgs = "";
            String firstPicUrl = "";
            String firstPicWidth = "";
            String firstPicHeight = "";
            // The last entry is not uploaded, so a list of 4 entries uploads at most 3. An empty
            // list gives -1 and skips uploading.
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
                                    // The first-picture size fields are filled only when entry 0
                                    // is uploaded in this run. If entry 0 already holds an http
                                    // URL, only its URL is known.
                                    if (j == 0) {
                                        firstPicUrl = imgsObject.getString("url");
                                        firstPicHeight = imgsObject.optString("height");
                                        firstPicWidth = imgsObject.optString("width");
                                    }
                                    imgsArray.put(imgsObject.getString("url"));
                                    // Storing the URL in place of the local path means a retry
                                    // after a later failure skips pictures that were already
                                    // uploaded.
                                    activity.pictureList.set(j, imgsObject.getString("url"));
                                } else {
                                    // Any upload without status 1000 or without a URL aborts the
                                    // whole publish with 1002. Earlier entries keep their URLs.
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
                    // Types 2 and 3 send a bare JSON array of URLs. Other types wrap it as
                    // {"img":[...]}.
                    if (activity.publishType == 2 || activity.publishType == 3) {
                        imgs = imgsArray.toString();
                    } else {
                        imgsObject = new JSONObject();
                        imgsObject.put("img", imgsArray);
                        imgs = imgsObject.toString();
                    }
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

            String address = "";
            String cityKey = "";
            String latitude = "";
            String longitude = "";
            // With no chosen city, types 0, 1 and 4 fall back to the stored location, while types
            // 2 and 3 send empty location fields.
            if (TextUtils.isEmpty(activity.cityKey)) {
                if (activity.publishType == 0 || activity.publishType == 1 || activity.publishType == 4) {
                    JSONObject object = activity.appSettings.getLocationJson();
                    address = object.optString("address");
                    cityKey = object.optString("cityKey2");
                    latitude = object.optString("lat");
                    longitude = object.optString("lon");
                }
            } else {
                // With addressFlag 1, coordinates and city are still sent but the address stays
                // empty.
                if (activity.addressFlag != 1) {
                    address = activity.addressName;
                }
                cityKey = activity.cityKey;
                latitude = activity.latitude;
                longitude = activity.longitude;
            }

            String response;
            if (activity.publishType == 2 || activity.publishType == 3) {
                response = LifeRequestUtils.getInstance().sendCommentWithLocation(activity.context,
                        activity.contentEdit.getText().toString().trim(),
                        activity.postId,
                        TextUtils.isEmpty(activity.replyToCommentId) ? "" : activity.replyToCommentId,
                        imgs, latitude, longitude, address, cityKey);
            } else {
                if (activity.publishType == 4) {
                    // When a topic is set, the text is prefixed as "#name#text"; for example,
                    // topic "Food" with text "Lunch" gives "#Food#Lunch".
                    response = SocialMessageApi.getInstance().submitOrderItem(activity, imgs, firstPicUrl, firstPicWidth, firstPicHeight,
                            TextUtils.isEmpty(activity.topicId) ? activity.contentEdit.getText().toString().trim()
                                    : "#" + activity.topicName + "#" + activity.contentEdit.getText().toString().trim(),
                            latitude, longitude, address, cityKey, activity.orderId + "", activity.itemId + "");
                } else {
                    response = SocialMessageApi.getInstance().publishPhotoToTopic(activity, imgs, firstPicUrl, firstPicWidth, firstPicHeight,
                            TextUtils.isEmpty(activity.topicId) ? activity.contentEdit.getText().toString().trim()
                                    : "#" + activity.topicName + "#" + activity.contentEdit.getText().toString().trim(),
                            latitude, longitude, address, cityKey, activity.topicId);
                }
            }

            AppUtils.logDebug("jdoe--->str:" + response);
            // An empty response maps to 1003. Statuses 4000 to 4003 are forwarded as the same
            // message code, and any other status maps to 1001.
            if (!TextUtils.isEmpty(response)) {
                JSONObject json_statue = new JSONObject(response);
                if (json_statue.has("status")) {
                    if (json_statue.getInt("status") == 1000) {
                        // Success is reported before credits are read. Message 6001 carries the
                        // coin count in arg1 and the task name in obj, and the stored coin total
                        // grows by the same amount.
                        activity.handler.sendEmptyMessage(1000);
                        JSONObject dataObject = json_statue.optJSONObject("data");
                        if (dataObject != null) {
                            String taskName = dataObject.optString("task_name");
                            int coin = dataObject.optInt("credits");
                            if (coin > 0) {
                                activity.handler.obtainMessage(6001, coin, coin, taskName).sendToTarget();
                                activity.userManager.setCoins(coin + activity.userManager.getCoins());
                            }
                        }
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
            // JSON errors while posting or parsing the reply are reported as the generic failure
            // 1001.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1001);
        }
    }
}
