/*
 * Opens the full-screen image viewer at the tapped photo of the detail screen.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;

class ImageClickListener implements View.OnClickListener {
    final RecordsDetialsActivity activity;

    ImageClickListener(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The view's tag holds the photo index as text; a missing or non-numeric tag throws
            // and is caught below.
            int index = Integer.valueOf(view.getTag().toString()).intValue();
            if (activity.photoPaths != null) {
                int size = activity.photoPaths.size();
                // The photo list is copied into an array because the viewer takes its paths as a
                // String array extra.
                String aspath[] = new String[size];
                for (int i = 0; i < size; i++) {
                    aspath[i] = activity.photoPaths.get(i);
                }
                // An index of -1 means the view points at no photo, so nothing opens.
                if (index != -1) {
                    Intent intent = new Intent(activity, ImageViewer.class);
                    intent.putExtra("pic_paths", aspath);
                    intent.putExtra("position", index);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
