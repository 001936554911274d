package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.bean.LunarData;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import java.util.concurrent.ExecutorService;

/**
 * @类名：BannerAdView
 * @功能描述：广告图片视图
 */
public class BannerAdView extends FrameLayout {
	private ETADLayout adLayout;
	private LunarData adData = null;				//广告图片数据
	private ETNetworkImageView adImage;
	
	private boolean imageLoaded = false;			//是否加载过图片
	private Context context = null;

	public BannerAdView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Loads only while imageLoaded is false; key is passed as the image address.
	 */
	public void loadImage(String key, ExecutorService executor) {
		if (!imageLoaded) {
			adImage.loadImage(key, -1);
		}
	}

	/**
	 * Must run before loadImage or getAdLayout, which use the fields created here. The blank
	 * drawable is set after the views are added.
	 */
	public void initViews() {
		adLayout = new ETADLayout(context);
		
		adImage = new ETNetworkImageView(context);
		LayoutParams relLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams moreLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adImage.setLayoutParams(moreLayoutParams);
		adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		adLayout.addView(adImage, moreLayoutParams);
		addView(adLayout, relLayoutParams);
		adImage.setImageResource(R.drawable.blank);
	}
	
	public ETADLayout getAdLayout() {
		return adLayout;
	}
	
	public void recycleAd() {
		// adData starts null, so recycling is guarded.
		if (adData != null) {
			adData.recycle();
		}
	}
}
