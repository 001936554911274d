/*
 * Sizes and places one square image view per URL in three columns, and draws a single picture as
 * one square two cells plus a gap wide. setData keeps a pool of image views that only grows, hides
 * the spare ones and loads each URL. onMeasure then sizes the cells from the width inside the
 * padding, and onLayout places them by index. Child i is always the view for URL i, because
 * setData is the only place that adds children.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Shows the pictures of a post or comment as a grid of square cells, three a row (a single
 * picture takes two cells' width). Tapping a picture reports its index.
 */
public class ImageGridView extends ViewGroup {

    public interface ImageItemClickListener {
        /**
         * @param urls  所有图片地址
         * @param index 点击的图片序号
         * @param count 图片总数
         * @param view  点击的图片
         */
        void onImageClick(ArrayList<String> urls, int index, int count, View view);
    }

    private static final int COLUMNS = 3;
    private final ArrayList<ETNetworkImageView> imageViews = new ArrayList<ETNetworkImageView>();
    private ArrayList<String> urls = new ArrayList<String>();
    private ImageItemClickListener listener;
    private final int gap;

    public ImageGridView(Context context) {
        super(context);
        // 4dp converted to pixels and rounded: at density 3.0, 4 * 3 + 0.5 = 12.5, which truncates
        // to 12.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnImageItemClickListener(ImageItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<String> urls) {
        // A null list becomes empty, which hides every cell and leaves only the padding as height.
        this.urls = urls == null ? new ArrayList<String>() : urls;
        int count = this.urls.size();
        while (imageViews.size() < count) {
            final ETNetworkImageView imageView = new ETNetworkImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // index is fixed when the view is made, so each view always reports its own slot; the
            // URL list and its size are read at click time.
            final int index = imageViews.size();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(ImageGridView.this.urls, index, ImageGridView.this.urls.size(), v);
                    }
                }
            });
            imageViews.add(imageView);
            addView(imageView);
        }
        // Views beyond count stay attached but GONE, so a later call with more URLs reuses them.
        for (int i = 0; i < imageViews.size(); i++) {
            ETNetworkImageView imageView = imageViews.get(i);
            if (i < count) {
                imageView.setVisibility(View.VISIBLE);
                imageView.loadImage(this.urls.get(i), R.drawable.blank);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // A width of 330px with a 12px gap gives (330 - 24) / 3 = 102px per cell; integer division
        // drops the remainder.
        return (width - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = urls.size();
        int height = 0;
        if (count == 1) {
            // One picture takes two cells plus the gap between them: 102 * 2 + 12 = 216px square.
            int size = cellSize(width) * 2 + gap;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            height = size;
        } else if (count > 1) {
            int cell = cellSize(width);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            // Ceiling division: 4 pictures give (4 + 2) / 3 = 2 rows, so the height is 2 * 102 +
            // 12 = 216px.
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * cell + (rows - 1) * gap;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = urls.size();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Index 4 with 102px cells and a 12px gap goes to column 1, row 1, which is 114px
            // right of and below the padding.
            int size = child.getMeasuredWidth();
            int x = left + (i % COLUMNS) * (size + gap);
            int y = top + (i / COLUMNS) * (size + gap);
            child.layout(x, y, x + size, y + size);
        }
    }
}
