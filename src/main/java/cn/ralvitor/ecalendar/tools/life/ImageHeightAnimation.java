package cn.ralvitor.ecalendar.tools.life;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Animates the image's layout height toward endHeight over 500 ms. The overshoot interpolator lets
 * it pass endHeight briefly before settling.
 */
public class ImageHeightAnimation extends Animation {
    private ImageView image;

    private int startHeight;

    private int endHeight;

    public ImageHeightAnimation(ImageView image, int endHeight) {
        this.image = image;
        // Read at construction, so an image that has not been laid out yet starts from 0.
        this.startHeight = image.getHeight();
        this.endHeight = endHeight;
        setDuration(500);
        setInterpolator(new OvershootInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Integer evaluate = new com.nineoldandroids.animation.IntEvaluator().evaluate(interpolatedTime, startHeight, endHeight);
        image.getLayoutParams().height = evaluate;
        // Each frame needs a layout pass for the new height to show.
        image.requestLayout();
    }
}
