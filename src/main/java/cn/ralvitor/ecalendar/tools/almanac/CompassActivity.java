package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows a compass dial sized to the screen with a fixed pointer image on top, and turns the dial
 * to follow the orientation sensor's heading.
 */
public class CompassActivity extends EFragmentActivity implements SensorEventListener{

	AlmanacCompassView mCompuss;
	RelativeLayout compass_container;
	private final float scale=1f;
	
	private SensorManager sensorManager;
	ShareDialog shareDialog;
	String lunar="";
	
    private ImageButton backButton;
    private ImageView shareButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
		setTheme((RelativeLayout)findViewById(R.id.compass_root));

		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new CompassCloseClickListener(this));
	       
        compass_container = (RelativeLayout) findViewById(R.id.compass);
        // The dial is a square five sixths of the screen width, e.g. 1080 px wide gives 900 x 900.
        int compassSize = getResources().getDisplayMetrics().widthPixels * 5 / 6;
        mCompuss = new AlmanacCompassView(CompassActivity.this, compassSize, compassSize);
        mCompuss.setData(getIntent().getStringArrayExtra("zhushen"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(compassSize, compassSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		compass_container.addView(mCompuss,params);
		ImageView compass_pointer=new ImageView(this);
		compass_pointer.setImageResource(R.drawable.compass_pointer);
		compass_pointer.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The pointer is four fifths of the dial, e.g. 900 gives 720, and is centred over it.
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(compassSize*4/5, compassSize*4/5);
        params0.addRule(RelativeLayout.CENTER_IN_PARENT);
        compass_container.addView(compass_pointer,params0);
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mInterpolator = new AccelerateInterpolator();

		loadLunarDate();
        
        shareButton = (ImageView)findViewById(R.id.iv_share);
        shareButton.setOnClickListener(new MoneyGodShareClickListener(this));
    }
    
	
	private void loadLunarDate() {
		// The lunar text is filled only when year, month and date extras are all present and
		// nonzero; otherwise it stays empty.
		int mYear = getIntent().getIntExtra("year", 0);
		int mMonth = getIntent().getIntExtra("month", 0);
		int mDate = getIntent().getIntExtra("date", 0);
		if(mYear != 0 && mMonth != 0 && mDate != 0) {
			lunar = AppUtils.getNongLiDateString(this, mYear, mMonth, mDate,true);
		}
	}
    
    
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so sensor events arrive only while the page
		// is in the foreground.
		sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		StatisticsUtils.logEvent("page_view", -4, 4, 0, "", "");
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCompuss.releaseBitmap();
	}

	/**
	 * Kept in [0, 360) by normalizeAngle after every update.
	 */
	private float mCurrentAzimuth = 0 ;
	private AccelerateInterpolator mInterpolator;
@Override
	public void onSensorChanged(SensorEvent event) {
		// Negated so the dial turns against the heading, and rounded to whole degrees so
		// sub-degree jitter does not count as a change.
		float azimuth = -Math.round(event.values[0]);
		if(mCurrentAzimuth!=azimuth){
			azimuth = normalizeAngle(azimuth);
			// take the shorter way round the circle
			if (azimuth - mCurrentAzimuth > 180) {   
				azimuth = azimuth - 360;  
			}  
			else if (azimuth - mCurrentAzimuth < -180) {   
				   azimuth = azimuth + 360;  
			}     
			 float current = azimuth - mCurrentAzimuth ;  
			    if(Math.abs(current)>1){  
			    	if(current >0)
			          current = 1;
			    	else current= -1;
			    }  
			    // move only part of the way towards the new heading to smooth the rotation
			    float previous = mCurrentAzimuth;
			    float delta = azimuth - mCurrentAzimuth;
				    // AccelerateInterpolator with its default factor squares its input, e.g. 0.3
				    // becomes 0.09, so the dial moves only a small share of delta per event.
				    mCurrentAzimuth = normalizeAngle(mInterpolator.getInterpolation(Math.abs(current)>1 ? .4f : .3f) * delta + previous);
				    mCompuss.setRotationAngle(mCurrentAzimuth);
			
		}

	}
@Override
public void onAccuracyChanged(Sensor sensor, int accuracy) {}


private float normalizeAngle(float angle){
	// Adding 720 keeps Java's remainder non-negative for angles down to -720, e.g. -15 gives 705 %
	// 360 = 345.
	return (720+angle)%360;
}

}
