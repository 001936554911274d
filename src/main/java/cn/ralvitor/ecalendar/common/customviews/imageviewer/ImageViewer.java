package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETNetImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Full-screen pager over the paths in the "pic_paths" extra. In add mode pictures can be deleted
 * and their original indices are returned to the caller; otherwise the visible picture can be
 * saved to the gallery.
 */
public class ImageViewer extends EFragmentActivity implements View.OnClickListener {

    TextView countText;
    private ImageView deleteButton, downloadButton;
    boolean hasDeletions;
    /**
     * Original indices (ImageItem.index) of deleted items, in deletion order; stays null until the
     * first deletion.
     */
    ArrayList<Integer> deletedPositions;

    private boolean isAddMode = false;

    HackyViewPager viewPager;
    PhotoPagerAdapter adapter;
    /**
     * Messages: 1 not-loaded toast, 2 first adapter setup and jump, 3 counter refresh, 4 page
     * rebuild after a deletion.
     */
    Handler handler = new ImageViewerHandler(this);
    int currentPosition = 0;
    ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_new);

        String[] paths = getIntent().getStringArrayExtra("pic_paths");

        // A null or empty extra closes at once, and no views are bound.
        if (paths == null || paths.length < 1) {
            close();
        } else {
            Intent i = getIntent();
            isAddMode = i.getBooleanExtra("isAddData", false);
            // Zero-based; the counter shows it plus one.
            currentPosition = i.getIntExtra("position", 0);

            for (int j = 0; j < paths.length; j++) {
                ImageItem ii = new ImageItem();
                ii.path = paths[j];
                // Keeps the position in the original array, so a deletion can be reported against
                // the caller's list after later items shift.
                ii.index = j;
                imageItems.add(ii);
            }

            initViews();
        }
    }

    /**
     * Binds the views, shows delete in add mode or download otherwise, and posts message 2 to
     * build the pager.
     */
    private void initViews() {
        countText = (TextView) findViewById(R.id.textView_count);
        deleteButton = (ImageView) findViewById(R.id.imageView_delete);
        downloadButton = (ImageView) findViewById(R.id.imageView_download);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        viewPager = (HackyViewPager) findViewById(R.id.hackyViewPager1);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener());

        countText.setText((currentPosition + 1) + "/" + imageItems.size());

        if (isAddMode) {
            deleteButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }

        // Going through the handler builds the adapter after onCreate returns; message 2 then
        // jumps to currentPosition without animation.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            Resources res = getResources();
            ConfirmDialog builder = new ConfirmDialog(this);
            builder.setTitleText(res.getString(R.string.notice));
            builder.setMessageText(res.getString(R.string.isDel));
            builder.setPositiveButton(res.getString(R.string.delete), new DeleteClickListener(this));
            builder.setNegativeButton(res.getString(R.string.btn_cancel), null);
            builder.show();
        } else if (v == downloadButton) {
            // Pages are tagged with their adapter position, so this finds the visible page. A page
            // that is not instantiated yet gives null, and the click does nothing.
            PhotoItemLayout item = (PhotoItemLayout) viewPager.findViewWithTag(currentPosition);

            if (item != null) {
                if (item.isLoaded()) {
                    saveBitmap(item.getBitmap());
                } else {
                    // Full image not loaded yet: only a toast, nothing is saved.
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onClose() {
        super.onClose();
        if (hasDeletions) {
            // Descending order lets the caller remove each index in turn without shifting the
            // rest, e.g. deletions 1 then 3 are returned as [3, 1].
            Collections.sort(deletedPositions, new IntegerDescComparator());
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("DelPositionArray", deletedPositions);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Compares numerically in descending order; values whose text does not parse compare as equal.
     */
    class IntegerDescComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            try {
                int a = Integer.valueOf(o1.toString());
                int b = Integer.valueOf(o2.toString());
                if (a > b) {
                    return -1;
                } else if (a < b) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    class PhotoPagerAdapter extends PagerAdapter {

        final ImageViewer imageViewer = ImageViewer.this;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which a
            // deletion needs because positions and tags shift.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getCount() {
            return imageItems.size();
        }

        public View createItemView(ViewGroup container, int position) {
            PhotoItemLayout item = new PhotoItemLayout(container.getContext());
            item.showImage(imageItems.get(position).path);
            item.setOnClickListener(new PagerClickListener(this));
            // The tag equals the position; the download click looks the page up by
            // currentPosition.
            item.setTag(position);
            container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }

    class ImageItem {
        public String path = "";
        public int index = 0;
    }

    /**
     * One page: a progress bar, imageView showing a cached preview underneath, and photoView for
     * the full image, kept invisible until it loads.
     */
    class PhotoItemLayout extends RelativeLayout {

        final ImageViewer imageViewer = ImageViewer.this;
        ProgressBar progressBar;
        ImageView imageView;
        PhotoView photoView;
        OnClickListener clickListener;
        private Context context;
        Bitmap bitmap = null;
        boolean loaded = false;

        ETNetImageView.ImageLoadListener loadListener = new PhotoLoadListener(this);

        PhotoViewHelper.OnPhotoTapListener tapListener = new PhotoTapListener(this);

        public boolean isLoaded() {
            return loaded;
        }

        PhotoItemLayout(Context context) {
            super(context);
            initLayout(context);
        }

        private void initLayout(Context context) {
            this.context = context;
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            addView(progressBar, progressParams);
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView = new ImageView(context);
            // Index 0 puts the preview below the progress bar; photoView is added last, so it is
            // on top.
            addView(imageView, 0, imageViewParams);
            photoView = new PhotoView(context);
            photoView.setOnPhotoTapListener(tapListener);
            photoView.setVisibility(View.INVISIBLE);
            addView(photoView, imageViewParams);
        }

        public void showImage(String path) {
            progressBar.setVisibility(View.VISIBLE);
            // Both loads start together: photoView fetches the full image while loadBitmap looks
            // for a cached preview.
            photoView.loadImage(path, R.drawable.blank, loadListener);
            loadBitmap(path);
        }

        // Shows an already cached copy in imageView while photoView is still loading.
        private void loadBitmap(String path) {
            // Cleared before recycling, so the view never draws a recycled bitmap.
            imageView.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            LoadImageThread thread = new LoadImageThread(this, path);
            thread.start();
        }

        @Override
        public void setOnClickListener(OnClickListener listener) {
            clickListener = listener;
            photoView.setOnClickListener(clickListener);
            super.setOnClickListener(listener);
        }

        /**
         * Comes from photoView, not the preview; when it is null, saveBitmap shows the error
         * toast.
         */
        public Bitmap getBitmap() {
            return photoView.getImageBitmap();
        }

        /**
         * Only the preview bitmap owned by this page is recycled.
         */
        public void recycleBitmap() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            recycleBitmap();
            super.onDetachedFromWindow();
        }
    }

    class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Message 3 then updates the counter.
            currentPosition = position;
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Saving runs off the UI thread; the outcome is toasted back through runOnUiThread.
     */
    private void saveBitmap(Bitmap b) {
        if (b != null) {
            SaveImageThread thread = new SaveImageThread(this, b);
            thread.start();
        } else {
            AppUtils.showToast((Context) this, R.string.save_to_photo_error);
        }
    }

    /**
     * Resolves a media Uri to its file path via the DATA column. Gives null for a null Uri or a
     * result that is not exactly one row, and throws IllegalArgumentException when the query
     * returns no cursor. The cursor is always closed.
     */
    final String getPathFromUri(Context context, Uri uri) {
        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            }
            try {
                if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
