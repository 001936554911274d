package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * A fixed 3x3 grid of nine square image views, showing as many cells as there are URLs, up to
 * nine.
 */
public class LifeImagesView extends LinearLayout {
    private Context context;
    private View rootView;
    private LinearLayout rowOne;
    private LinearLayout rowTwo;
    private LinearLayout rowThree;
    private DisplayMetrics metrics;
    private ArrayList<ETNetworkImageView> imageViews = new ArrayList<ETNetworkImageView>();
    ImageItemClickListener itemClickListener;
    ArrayList<String> imageUrls = new ArrayList<String>();
    int imageSize;

    public LifeImagesView(Context context) {
        super(context);
        this.context = context;
        metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        // Three cells share the screen width minus 80dp. For example, 1080px wide at 3x density
        // gives (1080 - 240) / 3 = 280px per side.
        imageSize = (metrics.widthPixels - AppUtils.dipToPx(context, 80.0F)) / 3;
        rootView = LayoutInflater.from(context).inflate(R.layout.life_images_view, null);
        initViews();
    }

    private void initViews() {
        rowOne = (LinearLayout) rootView.findViewById(R.id.ll_image1);
        rowTwo = (LinearLayout) rootView.findViewById(R.id.ll_image2);
        rowThree = (LinearLayout) rootView.findViewById(R.id.ll_image3);
        for (int i = 0; i < 9; i++) {
            ETNetworkImageView imageView = new ETNetworkImageView(context);
            // The index 0-8 is stored under a key equal to the view's id, and ImageCellClickListener
            // reads it back with the same key.
            imageView.setTag(imageView.getId(), i);
            imageView.setOnClickListener(new ImageCellClickListener(this));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Views 0-2 go to the first row, 3-5 to the second and 6-8 to the third. Each gets 2dp
            // side margins and a 4dp top margin.
            if (i < 3) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                lp.setMargins(AppUtils.dipToPx(context, 2.0F), AppUtils.dipToPx(context, 4.0F), AppUtils.dipToPx(context, 2.0F), 0);
                imageView.setLayoutParams(lp);
                rowOne.addView(imageView);
            } else if (i < 6) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                lp.setMargins(AppUtils.dipToPx(context, 2.0F), AppUtils.dipToPx(context, 4.0F), AppUtils.dipToPx(context, 2.0F), 0);
                imageView.setLayoutParams(lp);
                rowTwo.addView(imageView);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                lp.setMargins(AppUtils.dipToPx(context, 2.0F), AppUtils.dipToPx(context, 4.0F), AppUtils.dipToPx(context, 2.0F), 0);
                imageView.setLayoutParams(lp);
                rowThree.addView(imageView);
            }
            imageViews.add(imageView);
        }
        this.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setData(ArrayList<String> imageUris) {
        this.imageUrls = imageUris;
        int i = 0;
        // At most nine URLs are loaded. The full list is kept for click callbacks.
        for (; i < imageUrls.size() && i < 9; i++) {
            imageViews.get(i).setVisibility(View.VISIBLE);
            imageViews.get(i).loadImage(imageUrls.get(i), -1);
        }
        // Cells past the URL count are hidden. With nine or more URLs this loop does not run.
        for (int j = imageUrls.size(); j < 9; j++) {
            imageViews.get(j).setVisibility(View.GONE);
        }
    }

    public void setOnImageItemClickListener(ImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ImageItemClickListener {
        void onImageItemClick(ArrayList<String> imageUrls, int index, int imageWidth, View imageView);
    }

    /**
     * Side length in pixels of each square cell. Click callbacks pass the same value as
     * imageWidth.
     */
    public int getImageViewWidth() {
        return imageSize;
    }
}
