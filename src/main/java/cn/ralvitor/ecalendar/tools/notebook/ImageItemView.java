package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * Square thumbnail with a delete button. It reports its url and index to the listener when the
 * image or delete button is tapped.
 */
public class ImageItemView extends LinearLayout implements OnClickListener {
    public interface ImageOpeListener {
        public void onImageClick(String url, ImageItemView itemView);
        public void onDeleteClick(String url, ImageItemView itemView, int index);
    }
    
    private Activity activity;
    private ETNetworkImageView imageView;
    private ImageView deleteButton;
    private View content;
    private String url = "";
    
    private int index = -1;
    private int size;
    private ImageOpeListener listener;
    
    public ImageItemView(Activity context, String url, int index, int size) {
        super(context);
        activity = context;
        this.url = url;
        this.index = index;
        this.size = size;
        
        // initViews reads size, so the fields must be assigned before this call.
        initViews();
    }
    
    private void initViews() {
        content = View.inflate(activity, R.layout.image_item, null);
        imageView = (ETNetworkImageView) content.findViewById(R.id.iv_image);
        // Square image, size pixels on each side.
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(size, size);
        imageView.setLayoutParams(imgLp);
        imageView.setOnClickListener(this);
        imageView.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
        // Corners rounded by 4 px.
        imageView.setImageRoundedPixel(4);

        deleteButton = (ImageView) content.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * Changes only the picture. url is unchanged, so clicks still report the last url given.
     */
    public void setAddImage() {
        imageView.setImageResource(R.drawable.add_des_more_fang);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                if (listener != null) {
                    listener.onDeleteClick(url, this, index);
                }
                break;
            case R.id.iv_image:
                if (listener != null) {
                    listener.onImageClick(url, this);
                }
                break;
        }
    }

    /**
     * The delete button is shown only for local images.
     */
    public void bind(String url, boolean isLocal) {
        this.url = url;
        imageView.loadImage(url, -1);
        
        if (isLocal) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    public void setImageOpeListener(ImageOpeListener l) {
        listener = l;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Changes the index later reported by onDeleteClick. bind does not change it.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
