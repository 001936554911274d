package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

public class AlmanacCompassView extends ImageView {

    private Bitmap compassBitmap;
    private Context context;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private String[] labels;
    private Paint paint;
    private float rotation = 0;
    private int[] labelSize;

    public AlmanacCompassView(Context context, int w, int h) {
        super(context);
        this.context = context;
        viewWidth = w;
        viewHeight = h;
        initPaint();
    }

    public void setData(String[] pointLocation) {
        if (pointLocation != null) {
            fillLabels(pointLocation);
            invalidate();
        }
    }
    public void releaseBitmap(){
        if(compassBitmap != null){
            compassBitmap.recycle();
            compassBitmap = null;
        }
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AppUtils.dpToPx(context,16));
        paint.setColor(getResources().getColor(R.color.almanac_text1));
        labels = new String[8];
        int len = labels.length;
        for(int i=0;i<len;i++){
            labels[i] = "";
        }
        labelSize = measureLabel(paint,"");
        Bitmap tempCompassBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.compass_bg);
        int tempBitmapMinLength = viewWidth - labelSize[1] * 2;
        compassBitmap  = Bitmap.createScaledBitmap(tempCompassBitmap,tempBitmapMinLength,tempBitmapMinLength,false);
        tempCompassBitmap.recycle();
    }

    private void fillLabels(String[] pointLocation){
        int len = pointLocation.length;
        int labelLen = labels.length;
        for(int i=0;i<labelLen;i++){
            labels[i] = "";
        }
        for(int i=0;i<len;i++){
            String[] pointLabel = pointLocation[i].split("");
            String locationString = pointLabel[1];
            String pointString = pointLabel[0];
            if(locationString.equals("")){
                labels[0] += pointString;
            }else if(locationString.equals("")){
                labels[1] += pointString;
            }else if(locationString.equals("")){
                labels[2] += pointString;
            }else if(locationString.equals("")){
                labels[3] += pointString;
            }else if(locationString.equals("")){
                labels[4] += pointString;
            }else if(locationString.equals("")){
                labels[5] += pointString;
            }else if(locationString.equals("")){
                labels[6] += pointString;
            }else if(locationString.equals("")){
                labels[7] += pointString;
            }
        }
    }

    public void setRotationAngle(float targetAngle) {
        rotation = targetAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(compassBitmap, labelSize[1],labelSize[1], null);
        if (!TextUtils.isEmpty(labels[0])) {
            canvas.drawText(labels[0], viewWidth / 2, labelSize[1], paint);
        }
        if (!TextUtils.isEmpty(labels[1])) {
            int tempX = viewWidth * 5 / 6;
            int tempY = viewHeight * 1 / 6 + labelSize[1] / 2;
            drawRotatedLabel(canvas, labels[1], viewWidth * 5 / 6, viewHeight /6, tempX, tempY, paint, 45);
        }
        if (!TextUtils.isEmpty(labels[2])) {
            int tempX = viewWidth - labelSize[1] / 2;
            int tempY = viewHeight / 2 + labelSize[1] / 2;
            drawRotatedLabel(canvas, labels[2], viewWidth - labelSize[1] / 2, viewHeight / 2, tempX, tempY, paint, 90);
        }
        if (!TextUtils.isEmpty(labels[3])) {
            int tempX = viewWidth * 5 / 6;
            int tempY = viewHeight * 5 / 6 + labelSize[1] / 2;
            drawRotatedLabel(canvas, labels[3], viewWidth * 5 / 6, viewHeight * 5 / 6, tempX, tempY, paint, 135);
        }
        if (!TextUtils.isEmpty(labels[4])) {
            int tempX = viewWidth / 2;
            drawRotatedLabel(canvas, labels[4], viewWidth / 2, viewHeight - labelSize[1] / 2, tempX, viewHeight, paint, 180);
        }
        if (!TextUtils.isEmpty(labels[5])) {
            int tempX = viewWidth / 6;
            int tempY = viewHeight * 5 / 6 + labelSize[1] / 2;
            drawRotatedLabel(canvas, labels[5], viewWidth / 6, viewHeight * 5 / 6, tempX, tempY, paint, 225);
        }
        if (!TextUtils.isEmpty(labels[6])) {
            int tempX = labelSize[1] / 2;
            int tempY = viewHeight / 2 + labelSize[1] / 2;
            drawRotatedLabel(canvas, labels[6], labelSize[1] / 2, viewHeight / 2, tempX, tempY, paint, 270);
        }
        if (!TextUtils.isEmpty(labels[7])) {
            int tempX = viewWidth / 6;
            int tempY = viewHeight / 6 + labelSize[1] / 2;
            drawRotatedLabel(canvas, labels[7], viewWidth / 6, viewHeight / 6, tempX, tempY, paint, 315);
        }
    }

    private void drawRotatedLabel(Canvas canvas, String label, float locationX, float locationY, float labelX,
                                  float labelY, Paint paint, float rotateDegree) {
        if(rotateDegree != 0)
        canvas.rotate(rotateDegree, locationX, locationY);
        canvas.drawText(label, labelX, labelY, paint);
        if(rotateDegree != 0)
        canvas.rotate(-rotateDegree, locationX, locationY);
    }

    private int[] measureLabel(Paint paint, String label) {
        int[] size = new int[2];
        int height = (int) paint.getTextSize();
        int width = 0;
        int len = label.length();
        float[] tempWidth;
        for (int i = 0; i < len; i++) {
            char ch = label.charAt(i);
            tempWidth = new float[1];
            paint.getTextWidths(String.valueOf(ch), tempWidth);
            width += (int) Math.ceil(tempWidth[0]);
        }
        size[0] = width;
        size[1] = height;
        return size;
    }

    public String getMoneyGodLocation() {
        if (TextUtils.equals(labels[0], "")) {
            return "";
        } else if (TextUtils.equals(labels[1], "")) {
            return "";
        } else if (TextUtils.equals(labels[2], "")) {
            return "";
        } else if (TextUtils.equals(labels[3], "")) {
            return "";
        } else if (TextUtils.equals(labels[4], "")) {
            return "";
        } else if (TextUtils.equals(labels[5], "")) {
            return "";
        } else if (TextUtils.equals(labels[6], "")) {
            return "";
        } else if (TextUtils.equals(labels[7], "")) {
            return "";
        }
        return "";
    }
}
