package cn.ralvitor.ecalendar.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * The filled part is a rounded GradientDrawable laid into progressBarContentLayout; cursorView is
 * the marker.
 */
public class RoundCornerProgressBar extends BaseRoundCornerProgressBar {
    private TextView cursorView;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_round_corner_progress_bar;
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {

    }

    @Override
    protected void initView() {
        cursorView = (TextView) findViewById(R.id.tv_cursor);
        if (isGrayStyle)
            cursorView.setBackgroundResource(R.drawable.vote_progress_xiejiao_gray);
    }

    @Override
    protected void onViewDraw() {

    }

    /**
     * Does nothing until initView has found the cursor view.
     */
    public void setCursorVisibility(int visibility) {
        if (cursorView != null)
            cursorView.setVisibility(visibility);
    }

    @Override
    protected void drawProgress(LinearLayout progressBarContentLayout, float clipProgress, float maxWidth, float progressLayoutWidth, int radius, int padding, int backgroundColor, boolean isClip) {
        GradientDrawable buttonShape = createGradientDrawable(backgroundColor);
        // The fill's corners shrink by half the padding; radius 10 with padding 4 gives 8.
        int r = radius - padding / 2;
        buttonShape.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        // setBackground exists from API 16; older versions take setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            progressBarContentLayout.setBackground(buttonShape);
        } else {
            progressBarContentLayout.setBackgroundDrawable(buttonShape);
        }

        //设置刻度的宽度
        float clip = clipProgress / maxWidth;
        // Width is the inner width divided by the fraction clipProgress/maxWidth. For example, 300
        // wide, padding 10, clipProgress 50, maxWidth 100 gives 280 / 0.5 = 560.
        float childViewWidth = (progressLayoutWidth - 2 * padding) / clip;
        childViewWidth = (int) childViewWidth;
        ViewGroup.LayoutParams layoutParams = progressBarContentLayout.getLayoutParams();
        layoutParams.width = (int) childViewWidth;
        progressBarContentLayout.setLayoutParams(layoutParams);
    }
}
