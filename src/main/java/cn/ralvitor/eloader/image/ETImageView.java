package cn.ralvitor.eloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws its bitmap as a plain image, a circle or a rounded rectangle. The circle and rounded
 * shapes are painted through a BitmapShader, not by ImageView.
 */
public class ETImageView extends ImageView {
	public enum DisplayMode{NORMAL, CIRCLE, ROUNDED}
	
	private DisplayMode displayMode = DisplayMode.NORMAL;
	private Bitmap bitmap;
	private RectF rect = new RectF();
	private BitmapShader shader;
	private Matrix shaderMatrix = new Matrix(); //The Matrix of the shader
	private Paint bitmapPaint = new Paint(); //Styles of the circle
	private Paint borderPaint = new Paint(); //Styles of the border
	private int bitmapWidth;  //width of bitmap
	private int bitmapHeight; //height of bitmap
	private float radius; //radius of the circle
	private int resourceId = 0;//ResourceId of the image
	private boolean initialized = false; //initialized or not
	
	private int borderColor = Color.WHITE;
	private int borderWidth = 0;
	private int cornerRadius = 16;// 圆角 
	
	public ETImageView(Context context) {
		super(context);
		init();
	}

	public ETImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public ETImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	private void init() {
		// Only API 11 to 16 are switched to a software layer. Other versions keep their default
		// layer type.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		
		initObjects();
	}

	/**
	 * Java runs field initializers only after the ImageView constructor returns. Any overridden
	 * setter that constructor calls sees initialized false and null paints, so updateShader
	 * returns early until this point.
	 */
	private void initObjects() {
		initialized = true;
		
		rect = new RectF();
        shaderMatrix = new Matrix();
        bitmapPaint = new Paint();
        borderPaint = new Paint();
	}
	
	/**
	 * The shader is not rebuilt here. A new mode takes effect on the next size change or image
	 * set.
	 */
	public void setDisplayMode(DisplayMode mode) {
		this.displayMode = mode;
		
		switch(mode) {
			case NORMAL:
				break;
			case CIRCLE:
				setScaleType(ScaleType.CENTER_CROP);
				break;
			case ROUNDED:
				setScaleType(ScaleType.CENTER_CROP);
				break;
		}
	}	
	/**
	 * There is no invalidate here. The new radius shows on the next draw.
	 */
	public void setImageRoundedPixel(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	        
	    updateShader();
	}
	
	@Override
    public void setImageResource(int resourceId) {
    	try {
    		// Repeating the current id does nothing. -2 records the id but keeps the current
    		// image. -1 shows the drawable named "blank", leaves bitmap null, and makes onDraw
    		// fill grey.
    		if(this.resourceId != resourceId) {
    			this.resourceId = resourceId;
            	if(this.resourceId ==-2)  return;
            	bitmap = null;
    			if(this.resourceId != -1) {
    				super.setImageResource(resourceId);
    				bitmap = toBitmap(getDrawable());
    			}
    			else {
    				super.setImageResource(ResourceUtil.getResourceId(getContext(), "drawable", "blank"));//R.drawable.blank
    			}
    			
    			updateShader();
    		}
    	}catch(Exception e) {
    		e.printStackTrace();
    	} catch(Error er){}
    }
	
	@Override
    public void setImageDrawable(Drawable drawable) {
		// Resetting the id means a later setImageResource with the old id is not skipped as a
		// repeat.
		resourceId = 0;
		super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        
        updateShader();
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
    	resourceId = 0;
    	this.bitmap = bitmap;
    	// For a null or recycled bitmap, only the field changes. The displayed image and the
    	// shader stay as they were.
    	if(this.bitmap == null || bitmap.isRecycled()) return;
    	super.setImageBitmap(bitmap);
        
        updateShader();
    }
    
    @Override
    public void setImageURI(Uri uri) {
    	resourceId = 0;
    	super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        
        updateShader();
    }
    public Bitmap getImageBitmap(){
    	return bitmap;
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	try {
    		// Drawing a recycled bitmap throws, so a directly set recycled bitmap skips drawing
    		// entirely.
    		if(resourceId == 0 && bitmap != null && bitmap.isRecycled()){
    			return;
    		}
    		if(resourceId==-1){
    			canvas.drawColor(Color.rgb(238, 238, 238));
    		}
	    	// Circle mode centres on the view and uses the radius computed in updateShader.
	    	if(displayMode == DisplayMode.CIRCLE) {
		    	int x= getWidth() / 2;
		    	int y = getHeight() / 2;
		    	
		    	canvas.drawCircle(x, y, radius, bitmapPaint);
		    	
		    	if(borderWidth != 0)
		    		canvas.drawCircle(x, y, radius, borderPaint);
	    	}
	    	else if(displayMode == DisplayMode.ROUNDED) {
	    		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bitmapPaint);
	    	}
	    	else super.onDraw(canvas);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * A BitmapDrawable yields its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
		if(drawable == null)
    		return null;
    	
    	if(drawable instanceof BitmapDrawable)
    		return ((BitmapDrawable)drawable).getBitmap();
    	
    	try {
    		Bitmap bitmap = null;
    		
    		if(drawable instanceof ColorDrawable) {
    			// A ColorDrawable reports no intrinsic size. One pixel is enough, because the
    			// shader scales it to fill the shape.
    			bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
    		}
    		else
    			bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Config.ARGB_8888);
    		
    		Canvas canvas = new Canvas(bitmap);
    		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    		drawable.draw(canvas);
    		
    		return bitmap;
    	} catch (OutOfMemoryError e) {
    		return null;
    	}
    }
    
    private void updateShader() {
    	// NORMAL mode is drawn by ImageView itself. Without a bitmap there is nothing to shade.
    	if(displayMode == DisplayMode.NORMAL || !initialized || bitmap == null)
    		return;
    	
    	try {
	    	bitmapWidth = bitmap.getWidth();
    		bitmapHeight = bitmap.getHeight();
    		
    		shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
            
    		int width = getWidth();
            int height = getHeight();
            
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);
            if(displayMode == DisplayMode.CIRCLE) {
                borderPaint.setStyle(Style.STROKE);
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
                
                // Integer division applies. For example, width 200, height 150 and border 4 give
                // min(98, 73) = 73.
                radius = Math.min((width - borderWidth) / 2 , (height - borderWidth) / 2);
            }
            else if(displayMode == DisplayMode.ROUNDED) {
            	// ROUNDED covers the whole view.
            	rect.set(0, 0, width, height);
            }
            
            updateMatrix(width, height);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
		
		// The view is invalidated even if building the shader threw.
		invalidate();
    }
    
    /**
     * Picks the larger scale so the bitmap covers the view. Cross-multiplying compares aspect
     * ratios without division. For example, a 100x50 bitmap in a 200x200 view gives 100*200 >
     * 50*200, so the scale is 200/50 = 4 and the result is 400x200. Only scale is applied, with no
     * translation, so the bitmap's top-left corner stays at the view's origin.
     */
    private void updateMatrix(int width, int height) {
    	// Clears the previous scale before setting the new one.
    	shaderMatrix.set(null);
        
        float scale;
        
        if(bitmapWidth * height > bitmapHeight * width) 
            scale = (float) height / (float) bitmapHeight;
        else 
            scale = (float) width / (float) bitmapWidth;

        shaderMatrix.setScale(scale, scale);
        
        shader.setLocalMatrix(shaderMatrix);
    }
}
