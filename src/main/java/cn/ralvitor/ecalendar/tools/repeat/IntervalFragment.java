package cn.ralvitor.ecalendar.tools.repeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.tools.wheel.ArrayWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/**
 * Single wheel over R.array.noticeCycles3. interval is the chosen index in that array.
 */
public class IntervalFragment extends BaseFragment3 {
	private View rootView;
	private WheelView wheel;
	private String[] items;
	public int interval;
	OnIntervalSelectedListener listener;

	/**
	 * i is an index into R.array.noticeCycles3 and becomes the wheel's starting position.
	 */
	public static IntervalFragment newInstance(int i) {
		IntervalFragment frag = new IntervalFragment();
		Bundle args = new Bundle();
		args.putInt("interval", i);
		frag.setArguments(args);
		return frag;
	}
	
	public void setListener(OnIntervalSelectedListener listener){
		this.listener = listener;
	}
	
	@Override
    	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			interval = args.getInt("interval");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_date_interval, container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		items = getActivity().getApplicationContext().getResources()
				.getStringArray(R.array.noticeCycles3);
		// setListener must be called before the view is created, because the listener is called
		// here with no null check. The host gets the starting value even if the user never
		// scrolls.
		listener.onSelected(interval);
		wheel = (WheelView) rootView.findViewById(R.id.wv_newst_date);
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCyclic(true);
		wheel.setVisibleItems(3);
		wheel.setCurrentItem(interval);

		bindWheel();
	}
	
	private void bindWheel() {
		IntervalWheelListener thread = new IntervalWheelListener(this);
		wheel.addChangingListener(thread);
	}

	public interface OnIntervalSelectedListener {
		public void onSelected(int i);
	}
}
