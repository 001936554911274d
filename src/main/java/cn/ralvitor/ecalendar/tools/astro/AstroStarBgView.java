package cn.ralvitor.ecalendar.tools.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Header background: a sky gradient, a star bitmap, falling meteors and two dots moving along
 * curves. A background thread advances the dots every 80ms and requests redraws.
 */
public class AstroStarBgView extends View implements Runnable {

    private Bitmap starBgBitmap, meteorBitmap;
    private Rect srcRect, destRect;
    private Thread animThread;
    private Paint bitmapPaint, gradientPaint, pathPaint, starPaint;
    private boolean running = false;
    private ArrayList<Meteor> meteors;
    private int viewWidth, viewHeight;
    private Iterator<Meteor> meteorIterator;
    private Random random;
    private final int defaultMeteorCount = 2;
    private final int maxMeteorCount = 3, defaultSpeed = 1;
    private LinearGradient skyGradient;
    private Path firstPath, secondPath;
    private PathMeasure pathMeasure;
    private int firstStarDistance, firstStarGap, secondStarGap, secondStarPos;
    private float[] firstStarPos = new float[2], secondStarPos2 = new float[2];
    private Context context;

    public AstroStarBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AstroStarBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AstroStarBgView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // API 11 is where setLayerType exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pathMeasure = new PathMeasure();
        this.context = context;
        animThread = new Thread(this);
        random = new Random();
        meteors = new ArrayList<Meteor>();
        viewWidth = AppConstants.screenWidth;
        firstStarGap = AppUtils.dipToPx(context, 50.0F);
        secondStarGap = AppUtils.dipToPx(context, 80.0F);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            viewHeight = AppUtils.dipToPx(context, 176.0F);
        } else {
            // From API 19 the status bar height is added, so the sky also covers the area behind
            // the status bar.
            viewHeight = AppUtils.dipToPx(context, 176.0F) + AppUtils.getStatusBarHeight(context);
        }
        starBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.astro_star_bg);
        meteorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.astro_meteor);
        skyGradient = new LinearGradient(0, 0, 0, viewHeight, Color.parseColor("#ff3d4090"),
                Color.parseColor("#ff3496cd"), Shader.TileMode.MIRROR);
        gradientPaint = new Paint();
        gradientPaint.setShader(skyGradient);
        gradientPaint.setDither(true); // 设置抖动。
        gradientPaint.setAntiAlias(true); // 设置抗锯齿
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.white_10));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(AppUtils.dipToPx(context, 1.0F));
        pathPaint.setAntiAlias(true);
        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        starPaint.setStyle(Paint.Style.FILL);
        srcRect = new Rect(0, 0, starBgBitmap.getWidth(), starBgBitmap.getHeight());
        // The star bitmap is stretched to the screen width but keeps its own height.
        destRect = new Rect(0, 0, viewWidth, starBgBitmap.getHeight());
        firstPath = new Path();
        firstPath.moveTo(0, viewHeight / 3.0F);
        firstPath.quadTo(viewWidth / 2.0F, viewHeight / 3.0F + AppUtils.dipToPx(context, 8.0F), viewWidth, viewHeight * 3.0F / 4.0F);
        pathMeasure.setPath(firstPath, false);
        // The first dot starts two thirds along its curve and the second dot starts halfway, so
        // the two are not in step.
        firstStarDistance = (int) (pathMeasure.getLength() * 2 / 3);
        secondPath = new Path();
        secondPath.moveTo(0, viewHeight / 3.0F + AppUtils.dipToPx(context, 16.0F));
        secondPath.quadTo(viewWidth / 2.0F - AppUtils.dipToPx(context, 16.0F), viewHeight / 3.0F + AppUtils.dipToPx(context, 18.0F), viewWidth
                * 7.0F / 8.0F, viewHeight);
        pathMeasure.setPath(secondPath, false);
        secondStarPos = (int) (pathMeasure.getLength() / 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clipped so meteors and paths never draw past the sky area.
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.drawRect(0, 0, viewWidth, viewHeight, gradientPaint);
        canvas.drawBitmap(starBgBitmap, srcRect, destRect, bitmapPaint);
        meteorIterator = meteors.iterator();
        while (meteorIterator.hasNext()) {
            Meteor meteor = meteorIterator.next();
            // 如果时间没到，就跳过本次循环
            if (meteor.expireTime <= System.currentTimeMillis()) {
                // 超出了屏幕就删除
                if (meteor.x < -meteorBitmap.getWidth() || meteor.y > viewHeight) {
                    meteorIterator.remove();
                } else {
                    meteor.move();
                    canvas.drawBitmap(meteorBitmap, meteor.x, meteor.y, bitmapPaint);
                }
            }
        }
        // The meteor count is kept at two by topping up after removals, e.g. one left spawns one.
        if (meteors.size() < 2) {
            spawnMeteors((defaultMeteorCount - meteors.size()));
        }
        drawStarPaths(canvas);

    }

    private void drawStarPaths(Canvas canvas) {
        canvas.drawPath(firstPath, pathPaint);
        canvas.drawPath(secondPath, pathPaint);
        pathMeasure.setPath(firstPath, false);
        // After passing the end of the path, a dot stays hidden until it is a further gap beyond
        // the end (50dp for the first, 80dp for the second). It then restarts at 0, giving a pause
        // between passes.
        if (firstStarDistance >= pathMeasure.getLength()) {
            if (firstStarDistance >= pathMeasure.getLength() + firstStarGap)
                firstStarDistance = 0;
        } else {
            pathMeasure.getPosTan(firstStarDistance, firstStarPos, null);
            starPaint.setColor(getResources().getColor(R.color.horoscope_plane1));
            canvas.drawCircle(firstStarPos[0], firstStarPos[1], AppUtils.dipToPx(context, 3.0F), starPaint);
        }
        pathMeasure.setPath(secondPath, false);
        if (secondStarPos >= pathMeasure.getLength()) {
            if (secondStarPos >= pathMeasure.getLength() + secondStarGap)
                secondStarPos = 0;
        } else {
            pathMeasure.getPosTan(secondStarPos, secondStarPos2, null);
            starPaint.setColor(getResources().getColor(R.color.horoscope_plane2));
            canvas.drawCircle(secondStarPos2[0], secondStarPos2[1], AppUtils.dipToPx(context, 4.0F), starPaint);
        }
    }

    private void spawnMeteors(int count) {
        if (meteors.size() < defaultMeteorCount) {
            for (int i = 0; i < count; i++) {
                Meteor cat = new Meteor();
                cat.reset();
                meteors.add(cat);
            }
        }
    }

    public void startAnimation() {
        // Call at most once per instance: a Thread can be started only once, and stopAnimation
        // sets it to null.
        spawnMeteors(defaultMeteorCount);
        running = true;
        animThread.start();
    }

    public void stopAnimation() {
        running = false;
        animThread = null;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // 2px every 80ms, roughly 25px per second along each path.
                Thread.sleep(80);
                firstStarDistance += 2;
                secondStarPos += 2;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            postInvalidate();
        }
    }

    private class Meteor {
        private int x, y;
        private long expireTime;
        private int speed = AppUtils.dipToPx(context, 15.0F);

        public Meteor() {
        }

        public void reset() {
            x = random.nextInt(viewWidth);
            y = 0;
            // The start delay is 500, 1000 or 1500 ms from now.
            expireTime = System.currentTimeMillis() + (random.nextInt(3) + 1) * 500;
        }

        public void move() {
            // Moves diagonally down-left by 15dp each frame.
            x -= speed;
            y += speed;
        }
    }

}
