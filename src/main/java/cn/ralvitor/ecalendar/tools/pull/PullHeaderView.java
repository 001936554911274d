/*
 * Draws the header of a pull-to-refresh view and switches it between three looks. In the pull look
 * only the label shows and the arrow is back in place; in the release look the arrow is turned
 * half round; in the refreshing look the arrow is hidden and the spinner shown. PullToRefreshBase
 * calls these methods as a drag crosses the header height, and resetState returns the header to
 * its starting look.
 */
package cn.ralvitor.ecalendar.tools.pull;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * Header of the pull-to-refresh views: an arrow, a spinner, the state label and an optional second
 * line. mode 1 pulls down (the arrow points down and turns up once release would refresh), mode 2
 * pulls up.
 */
public class PullHeaderView extends FrameLayout {
	public static final int MODE_PULL_DOWN = 1;
	public static final int MODE_PULL_UP = 2;
	private static final int ROTATION_DURATION = 150;

	private final ImageView arrowImage;
	private final ProgressBar progressBar;
	private final TextView labelText;
	private final TextView subLabelText;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	private final Animation rotateAnimation;
	private final Animation resetRotateAnimation;
	/** true while the arrow turns; cleared by AnimationEndListener */
	boolean isAnimating = false;

	public PullHeaderView(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		// If this frame is taller than the inflated content, the content stays at the frame's
		// bottom edge.
		addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.BOTTOM));
		arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		labelText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		subLabelText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		if (mode == MODE_PULL_UP) {
			arrowImage.setImageResource(android.R.drawable.arrow_up_float);
		} else {
			arrowImage.setImageResource(android.R.drawable.arrow_down_float);
		}

		// Turns the arrow 180 degrees counterclockwise about its centre; fillAfter keeps it turned
		// after the animation ends, until resetRotateAnimation turns it back.
		rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(ROTATION_DURATION);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new AnimationEndListener(this));

		resetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(new LinearInterpolator());
		resetRotateAnimation.setDuration(ROTATION_DURATION);
		resetRotateAnimation.setFillAfter(true);
		resetRotateAnimation.setAnimationListener(new AnimationEndListener(this));

		// Starts with the pull label shown, the arrow visible and the spinner gone.
		resetState();
	}

	/** 下拉刷新：箭头转回原位 */
	public void showPullLabel() {
		labelText.setText(pullLabel);
		// While a turn is still running only the label changes, so a quick switch back and forth
		// does not restart the arrow mid-turn.
		if (!isAnimating) {
			isAnimating = true;
			arrowImage.clearAnimation();
			arrowImage.startAnimation(resetRotateAnimation);
		}
	}

	/** 松开刷新：箭头翻转 */
	public void showReleaseLabel() {
		labelText.setText(releaseLabel);
		if (!isAnimating) {
			isAnimating = true;
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateAnimation);
		}
	}

	/** 正在刷新：隐藏箭头，显示进度 */
	public void showRefreshing() {
		labelText.setText(refreshingLabel);
		// Clearing the animation also drops the kept rotation, and isAnimating is reset so the
		// next showReleaseLabel or showPullLabel can start a turn.
		arrowImage.clearAnimation();
		isAnimating = false;
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/** 回到初始状态 */
	public void resetState() {
		labelText.setText(pullLabel);
		arrowImage.clearAnimation();
		isAnimating = false;
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void setLabels(String pullLabel, String refreshingLabel, String releaseLabel) {
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		this.releaseLabel = releaseLabel;
		// The spinner is visible only between showRefreshing and resetState, so its visibility
		// decides which new label to show; in the release look the pull label is shown until the
		// next switch.
		labelText.setText(progressBar.getVisibility() == View.VISIBLE ? refreshingLabel : pullLabel);
	}

	public void setSubLables(String subLabel) {
		// A null or empty sub label hides the second line instead of leaving a blank row.
		if (TextUtils.isEmpty(subLabel)) {
			subLabelText.setVisibility(View.GONE);
		} else {
			subLabelText.setText(subLabel);
			subLabelText.setVisibility(View.VISIBLE);
		}
	}

	public void setTextColor(int color) {
		labelText.setTextColor(color);
	}

	public void setSubTextColor(int color) {
		subLabelText.setTextColor(color);
	}
}
