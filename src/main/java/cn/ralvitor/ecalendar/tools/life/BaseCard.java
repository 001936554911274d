package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralvitor.ecalendar2.R;

/**
 * 列表Card基类
 */
public abstract class BaseCard {
	protected Activity activity;
	protected LayoutInflater inflater;
	protected View view;
	protected FrameLayout outerLayout;
	protected FrameLayout contentLayout;

	public View getView() {
		return view;
	}

	/** 同 getView */
	public View getCardView() {
		return getView();
	}

	/**
	 * createContentView runs from this constructor, before subclass field initializers run. Values
	 * a subclass sets there must not be re-initialized by field declarations.
	 */
	public BaseCard(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initView();
	}

	/**
	 * view 初始化
	 */
	protected void initView(){
		view = inflater.inflate(R.layout.life_timeline_base_card, null);
		outerLayout = (FrameLayout) view.findViewById(R.id.layout_outer);
		contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
		View contentView = createContentView();
		contentLayout.addView(contentView);
	}

	/**
	 * 设置card 显示与隐藏
	 * @param visibility View.VISIBLE or View.GONE or View.INVISIBLE
	 */
	protected void setOuterVisibility(int visibility) {
		// Hides or shows the whole outer frame, content included.
		outerLayout.setVisibility(visibility);
	}
	
	/**
	 * 将颜色字符串转换为有透明度的颜色
	 * @param alpha 透明度（0-255）
	 * @param colorString 如：#435dde 或 #435464
	 */
	protected int parseColorWithAlpha(int alpha, String colorString) {
		int originColor = Color.BLACK;
		try {
			originColor = Color.parseColor(colorString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Color.argb(alpha, Color.red(originColor), Color.green(originColor), Color.blue(originColor));
	}

	/**
	 * 创建内容 view
	 */
	protected abstract View createContentView();
}
