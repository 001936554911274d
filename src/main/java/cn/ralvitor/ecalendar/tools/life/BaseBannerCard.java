package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar2.R;

/**
 * banner 基类
 */
public abstract class BaseBannerCard {
	protected Activity activity;
	protected LayoutInflater inflater;
	protected View view;
	protected LinearLayout outerLayout;
	protected FrameLayout contentLayout;

	public View getView() {
		return view;
	}

	/** 同 getView */
	public View getCardView() {
		return getView();
	}

	/**
	 * initView calls createContentView from this constructor, before subclass field initializers
	 * and constructor bodies run.
	 */
	public BaseBannerCard(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initView();
	}

	/**
	 * view 初始化
	 */
	protected void initView(){
		view = inflater.inflate(R.layout.life_timeline_base_banner, null);
		outerLayout = (LinearLayout) view.findViewById(R.id.layout_outer);
		contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
		View contentView = createContentView();
		// The subclass content is placed inside fl_content of the shared banner frame.
		contentLayout.addView(contentView);
	}

	/**
	 * 创建内容 view
	 */
	protected abstract View createContentView();
}
