package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class ImageCellClickListener implements View.OnClickListener {
    private final LifeImagesView host;

    ImageCellClickListener(LifeImagesView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.itemClickListener != null) {
            // Passes the full URL list, the tapped cell index and the cell size in pixels.
            host.itemClickListener.onImageItemClick(host.imageUrls, Integer.valueOf(v.getTag(v.getId()).toString()), host.imageSize, v);
        }
    }
}
