package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar2.R;

/**
 * Introduction text that is shown collapsed to four lines, with a toggle that animates the height
 * and flips the arrow icon.
 */
public class IntroduceView implements View.OnClickListener {
    private Activity activity;

    TextView contentView;

    private View rootView;

    LinearLayout foldLayout;

    private TextView foldText;

    private ImageView foldIcon;

    private ImageView navIcon;

    int contentHeight;
    /**
     * The view starts collapsed, so the first toggle expands it.
     */
    private boolean folded = true;
    private final int maxLines = 4;
    private final int animationDuration = 500;
    int heightDelta;

    private Animation heightAnimation = new FoldAnimation(this);

    private RotateAnimation expandAnimation, collapseAnimation;

    public IntroduceView(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.public_notice_introduce_view, null);
        navIcon = (ImageView) rootView.findViewById(R.id.iv_nav);
        navIcon.setBackgroundColor(AppConstants.themeColorSecondary);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        foldText = (TextView) rootView.findViewById(R.id.tv_unfold);
        foldLayout = (LinearLayout) rootView.findViewById(R.id.ll_fold);
        foldLayout.setOnClickListener(this);
        foldIcon = (ImageView) rootView.findViewById(R.id.iv_fold);
    }

    public void setContent(String content) {
        contentView.setText(content);
        // Posted so the line count is read after layout, when getLineCount reflects the wrapped
        // text.
        contentView.post(new FoldCheckRunnable(this));
    }

    private void animateFold() {
        contentView.clearAnimation();
        // Starts from the height shown now. Because the running animation is cleared first, a
        // toggle in mid-animation continues from where it stopped.
        contentHeight = contentView.getHeight();
        if (!folded) {
            // Expanding targets the full text height. With a line height of 40 px, 10 lines and a
            // current height of 160 px, the delta is 400 - 160 = 240.
            heightDelta = contentView.getLineHeight() * contentView.getLineCount() - contentHeight;
            expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            expandAnimation.setFillAfter(true);
            expandAnimation.setDuration(500);
            foldIcon.setAnimation(expandAnimation);
        } else {
            // Collapsing targets four lines. With a line height of 40 px and a current height of
            // 400 px, the delta is 160 - 400 = -240.
            heightDelta = contentView.getLineHeight() * 4 - contentHeight;
            if (collapseAnimation == null) {
                collapseAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                collapseAnimation.setFillAfter(true);
                collapseAnimation.setDuration(500);
            }
            foldIcon.startAnimation(collapseAnimation);
        }
        heightAnimation.setDuration(500);
        contentView.startAnimation(heightAnimation);
    }

    public View getView() {
        return rootView;
    }

    public void toggleFold() {
        if (foldLayout.getVisibility() == View.VISIBLE) {
            // Acts only when the toggle is visible, which means the text is longer than four
            // lines.
            onClick(foldLayout);
        }
    }

    @Override
    public void onClick(View v) {
        if (foldLayout == v) {
            // The state flips before animateFold runs, which reads the new value: unfolded means
            // expand.
            folded = !folded;
            if (!folded) {
                foldText.setText(activity.getString(R.string.fold_all));
            } else {
                foldText.setText(activity.getString(R.string.unfold_all));
            }
            animateFold();
        }
    }
}
