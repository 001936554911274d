package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Hosts the lot-drawing view. A shake read from the accelerometer triggers a draw.
 */
public class WongTaiSinActivity extends EFragmentActivity implements
		View.OnClickListener {

	private LinearLayout container;

	WongTaiSinView view;
	private Button backButton;
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Last accelerometer reading and time. ShakeSensorListener reads and updates them on every
	 * accepted event.
	 */
	float lastX;
	float lastY;
	float lastZ;
	long lastShakeTime;
	private SensorEventListener sensorListener = new ShakeSensorListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long start = System.currentTimeMillis();
		setContentView(R.layout.activity_wongtaisin);
		initViews();
		AppUtils.logDebug("WongTaiSinActivity onCreate COST: "
				+ (System.currentTimeMillis() - start));
	}

	private void initViews() {
		container = (LinearLayout) findViewById(R.id.layout_wongtaisin);
		view = new WongTaiSinView(this);
		container.addView(view.getView());
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		setTheme(container);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Registered in onResume and removed in onPause, so shakes are read only while the screen
		// is in the foreground.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(sensorListener, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (sensorManager != null && sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2000 resets the view when it returns, whatever the result code.
		if (requestCode == 2000) {
			if (view != null) {
				view.reset();
			}
		}
	}
}
