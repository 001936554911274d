package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.GeoPlace;
import cn.ralvitor.ecalendar.bean.Location;
import cn.ralvitor.ecalendar.bean.PlaceList;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.LocationHelper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.manager.VoicePlaceHelper;
import cn.ralvitor.ecalendar2.R;

/**
 * Lets the user pick a place: the current location, the typed text, a search result, or the
 * no-address option. The choice is returned through result extras "address_flag", "name",
 * "cityKey", "lat" and "lon".
 */
public class AddressSelectActivity extends EFragmentActivity implements View.OnClickListener{
	Context context;
	LoadingView loadingView;
	LoadingViewBottom loadingViewBottom;
	
	LinearLayout curInputLayout;
	TextView userInputText; 
	TextView userAddressText;
	EditText addressEdit;
	Button deleteButton;
	AddressAdapter addressAdapter;
	ListView searchListView;
	private TextView addressIconText;
	
	String lat = "", lon = "";
	String addressText = "";
	/**
	 * Searches are scoped by cityKey, which starts at "025" until a location arrives. Results from
	 * the location, typed-text and no-address rows carry cityKeyValue instead, and that stays
	 * empty until a location arrives.
	 */
	String cityKey = "025", cityKeyValue = "";
	public PlaceList searchResults = new PlaceList();
 	String selectedName = "";
	/** 定位到的地址 */
	String locationAddress = "";
	int lifeFlag = 0;
	/**
	 * Handler message codes: 0 shows the network toast, 1 shows results, 5 means no further page,
	 * 6 means the next page is loading, 7 is a parse failure, 8 means a search started, and 9
	 * means a page request found nothing.
	 */
	int codeOne = 1, codeZero = 0;
	private final int msgNoMorePages = 5, msgLoadingNextPage = 6;
	private final int msgParseFailed = 7,msgSearchStarted=8,msgNothingFound=9;
	
	/**
	 * Set by the worker thread while a query runs. It blocks a second search and scroll paging
	 * until the query finishes.
	 */
	volatile boolean isSearching = false;
	
	private int addressFlag = 0;
 
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
        	
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null event comes from the soft keyboard's action button. A hardware Enter key
            // arrives with a KeyEvent instead.
            if (event == null) {
            	if (actionId == EditorInfo.IME_ACTION_DONE) {
            		addressText = addressEdit.getText().toString().trim();
            		if(!isSearching)
            			searchAddress(addressText);
                }
            	if ( imm != null && imm.isActive() ) {
                	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            	
            } else {
                // Only the key-down event is handled, so one key press does not search twice.
                if (event.getAction()== KeyEvent.ACTION_DOWN) {
                	if (actionId == EditorInfo.IME_ACTION_DONE) {
                    	addressText = addressEdit.getText().toString().trim();
                    	if(!isSearching)
                    		searchAddress(addressText);
                    }
                	 if ( imm != null && imm.isActive() ) {
                     	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                     }
                }
            }
            // Returning false leaves the editor's default handling in place.
            return false;
        }
    };
	
	/**
	 * Mirrors the trimmed input into the "use typed text" row. Input that is only whitespace hides
	 * that row.
	 */
	TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().trim().length() > 0){
				curInputLayout.setVisibility(View.VISIBLE);
				userInputText.setText(s.toString().trim());
			}else{
				curInputLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	};
	
	/**
	 * Created on the UI thread, so messages posted by the search threads update the views there.
	 */
	Handler handler = new Handler(){
		 public void handleMessage(Message msg) {
			 if(msg.what == codeZero)
			 {
				 AppUtils.a((Context) AddressSelectActivity.this, R.string.checknet);
			 }else if(msg.what == 1){
				 // An empty result list leaves the current view unchanged.
				 if(!isSearching && searchResults.places.size() > 0){
						addressAdapter.setResults(searchResults);
						addressAdapter.notifyDataSetChanged();
						loadingView.setVisibility(View.GONE);
						loadingViewBottom.dialogView.setVisibility(View.GONE);
						loadingViewBottom.setControlVisibility(View.GONE);
						showView(searchListView);
				 }
			 }else if(msg.what == 2){
				 // 定位成功：显示定位到的地址，并以它为中心搜索
				 hideKeyboard();
				 userAddressText.setText(locationAddress);
				 selectedName = locationAddress;
				 searchAddress("");
			 }else if(msg.what == 3){
				 // 定位失败
				 userAddressText.setText(getString(R.string.weather_locfindFailed));
				 loadingView.setVisibility(View.GONE);
				 loadingViewBottom.dialogView.setVisibility(View.GONE);
			 }else if(msg.what == msgNoMorePages){
				 loadingViewBottom.dialogView.setVisibility(View.GONE);
				 loadingViewBottom.setControlVisibility(View.GONE);
			 }else if(msg.what == msgLoadingNextPage){
				 loadingViewBottom.setControlVisibility(View.VISIBLE);
			 }else if(msg.what==msgParseFailed){
				 loadingViewBottom.dialogView.setVisibility(View.GONE);
				 loadingViewBottom.setControlVisibility(View.VISIBLE);
			 }else if(msg.what==msgSearchStarted){
				 // While a query runs, only the footer spinner shows. Otherwise the list is
				 // swapped for the full-screen loading view.
				 if(isSearching){
					 loadingViewBottom.dialogView.setVisibility(View.VISIBLE);
					 loadingViewBottom.setControlVisibility(View.VISIBLE);
					 loadingViewBottom.setControlVisibility(View.VISIBLE);
				 }else{
					 loadingViewBottom.dialogView.setVisibility(View.GONE);
					 hideView(searchListView);
					 loadingView.setVisibility(View.VISIBLE);
				 }
			 }else if(msg.what==msgNothingFound){
				 loadingView.setVisibility(View.GONE);
				 loadingViewBottom.dialogView.setVisibility(View.GONE);
				 loadingViewBottom.setControlVisibility(View.VISIBLE);
				 hideView(searchListView);
			 }
		 };
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_select);
		context = this;
		lifeFlag = getIntent().getIntExtra("life_flag", 0);
		addressFlag = getIntent().getIntExtra("address_flag", 0);
		// The location request below calls back into userAddressText, so the views must be bound
		// first.
		c();
		LocationHelper.getInstance(context).requestLocation(getClass().getName(), registryListener);
	}

	private View headView;
	
	private void c(){
		rootLayout = (LinearLayout)findViewById(R.id.ll_root);
		setTheme(rootLayout);
		// This head row holds the my-location and no-address entries. Added as the list header, it
		// takes adapter position 0 and scrolls with the results.
		headView = LayoutInflater.from(context).inflate(R.layout.address_select_head, null);
		
		loadingView = (LoadingView)findViewById(R.id.loadingView);
		loadingView.setVisibility(View.VISIBLE);
		
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		addressEdit = (EditText)findViewById(R.id.edit_address);
		addressEdit.setOnEditorActionListener(editorActionListener);
		addressEdit.addTextChangedListener(textWatcher);
		userAddressText = (TextView)headView.findViewById(R.id.text_address_user);
		
		editAddressLayout = (LinearLayout)findViewById(R.id.ll_ed_address);
		deleteButton = (Button)findViewById(R.id.button_delete_position);
		deleteButton.setOnClickListener(this);
		
		myAddressLayout = (LinearLayout)headView.findViewById(R.id.ll_my_address);
		myAddressLayout.setOnClickListener(this);
		noAddressLayout = (LinearLayout)headView.findViewById(R.id.ll_no_address);
		noAddressLayout.setOnClickListener(this);
		
		addressIconText = (TextView)headView.findViewById(R.id.tv_address_icon);
		// Flags 0 and 2 show the selected icon. Tapping no-address then returns flag 1; any other
		// flag returns 0, so the row toggles.
		if (addressFlag == 0 || addressFlag == 2) {
			addressIconText.setText(getString(R.string.city_no_address));
			addressIconText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.iv_address_sel), null);
		}else{
			addressIconText.setText(getString(R.string.show_address));
			addressIconText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.iv_address), null);
		}
		
		curInputLayout = (LinearLayout)findViewById(R.id.ll_cur_input);
		curInputLayout.setOnClickListener(this);
		curInputLayout.setVisibility(View.GONE);
		userInputText = (TextView)findViewById(R.id.tv_user_input);
		
		loadingViewBottom = new LoadingViewBottom(this);
		loadingViewBottom.dialogView.setVisibility(View.GONE);
		
		searchListView = (ListView)findViewById(R.id.listView_search_adress);
		// Header and footer are added before setAdapter, which older ListView versions require.
		searchListView.addHeaderView(headView);
		searchListView.addFooterView(loadingViewBottom);
		searchListView.setOnItemClickListener(itemListener);
		
		addressAdapter = new AddressAdapter();
		addressAdapter.setResults(searchResults);
		searchListView.setAdapter(addressAdapter);
		// Setting the scroll listener calls its onScroll at once, which reads the adapter.
		searchListView.setOnScrollListener(scrollListener);
		
		// lifeFlag 0 offers the my-location row; any other value offers the no-address row
		// instead.
		if (lifeFlag == 0) {
			editAddressLayout.setVisibility(View.VISIBLE);
			myAddressLayout.setVisibility(View.VISIBLE);
			noAddressLayout.setVisibility(View.GONE);
		}else{
			editAddressLayout.setVisibility(View.VISIBLE);
			myAddressLayout.setVisibility(View.GONE);
			noAddressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private LinearLayout rootLayout;
	private Button backButton;
	
	private LinearLayout editAddressLayout;
	private LinearLayout myAddressLayout;
	private LinearLayout noAddressLayout;
	
	LocationHelper.LocationCallback registryListener = new LocationResultListener(this);
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before the action runs.
		hideKeyboard();
		if(v == backButton){
			finish();
		}else if(v == myAddressLayout){
			// An empty name means no location has arrived yet. The location is requested again
			// instead of returning an empty name.
			if (TextUtils.isEmpty(selectedName)) {
				LocationHelper.getInstance(context).requestLocation(getClass().getName(), registryListener);
			}else{
				Intent it = new Intent();
				it.putExtra("address_flag", 2);
				it.putExtra("name", selectedName);
				it.putExtra("address", "");
				it.putExtra("cityKey", cityKeyValue);
				it.putExtra("lat", lat);
				it.putExtra("lon", lon);
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		}else if (v == deleteButton) {
			addressEdit.setText("");
		}else if (v == noAddressLayout) {
			Intent it = new Intent();
			if (addressFlag == 0 || addressFlag == 2) {
				it.putExtra("address_flag", 1);
			}else{
				it.putExtra("address_flag", 0);
			}
			it.putExtra("cityKey", cityKeyValue);
			it.putExtra("lat", lat);
			it.putExtra("lon", lon);
			setResult(Activity.RESULT_OK, it);
			finish();
		}else if (v == curInputLayout) {
			// Typed text is returned with flag 2, like a chosen place, but without an "address"
			// extra.
			Intent it = new Intent();
			it.putExtra("name", addressEdit.getText().toString().trim());
			it.putExtra("address_flag", 2);
			it.putExtra("cityKey", cityKeyValue);
			it.putExtra("lat", lat);
			it.putExtra("lon", lon);
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}
	
	/**
	 * Runs the first-page query (page 0, 10 results) on a worker thread. Return codes: -1 network
	 * error, -2 parse failure, -3 nothing found, anything else success.
	 */
	void searchAddress(final String keyword) {
		if(!NetworkUtils.hasNetwork(AddressSelectActivity.this)){
			AppUtils.a((Context) this, R.string.checknet);
			return;
		}

		new Thread(){
			public void run() {
				int cur_num = 0;
				
				isSearching = true;
				handler.sendEmptyMessage(msgSearchStarted);
				try {
					cur_num = VoicePlaceHelper.querySearchRequestV2017(AddressSelectActivity.this, keyword, cityKey, "all", 0, 10, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				isSearching = false;
				switch (cur_num) {
				case -1://网络异常
					handler.sendEmptyMessage(codeZero);
					break;
				case -2://解析失败
					handler.sendEmptyMessage(msgParseFailed);
					break;
				case -3://未查询到数据
					handler.sendEmptyMessage(msgNothingFound);
					break;
				default://成功
					handler.sendEmptyMessage(1);
					break;
				}
			}
		}.start();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
    }
	
	class AddressAdapter extends BaseAdapter{
		private PlaceList results;
		
		public void setResults(PlaceList results){
			this.results = results;
		}
		
		@Override
		public int getCount() {
			// Counts results only; the ListView adds the header and footer rows itself.
			return results.places.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		AddressItemHolder holder;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.select_place_activity_item, null);

				holder = new AddressItemHolder();
				holder.titleText = (TextView)convertView.findViewById(R.id.textView1);
				holder.dateText = (TextView)convertView.findViewById(R.id.textView_date);
				convertView.setTag(holder);
			}else {
				holder = (AddressItemHolder)convertView.getTag();
			}
			
			if(position < results.places.size()){
				GeoPlace tmp = results.places.get(position);
				// The title shows province and the subtitle shows district. An empty district
				// hides the subtitle.
				holder.titleText.setText(tmp.province);
				if("".equals(tmp.district)){
					holder.dateText.setVisibility(View.GONE);
				}else{
					holder.dateText.setVisibility(View.VISIBLE);
					holder.dateText.setText(tmp.district);
				}
			}
			return convertView;
		}
		
	}
	class AddressItemHolder
	{
		TextView titleText;
		TextView dateText;
	}
	
	final void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if( imm.isActive() )
        	imm.hideSoftInputFromWindow(addressEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private OnItemClickListener itemListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header row, so result i sits at position i + 1. A tap on the
			// footer gives posi == size, which the bound check rejects.
			int posi = position - 1;
			if(position < 0){
				return;
			}
			if(posi < searchResults.places.size() && posi >= 0){
				GeoPlace tmp = searchResults.places.get(posi);
				Intent intent = new Intent();
				intent.putExtra("name", tmp.province);
				intent.putExtra("address", tmp.district);
				// Search results return cityKey, not cityKeyValue.
				intent.putExtra("cityKey", cityKey);
				intent.putExtra("lat", String.valueOf(tmp.latitude));
				intent.putExtra("lon", String.valueOf(tmp.longitude));
				intent.putExtra("address_flag", 2);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		
	};
	
	OnScrollListener scrollListener = new OnScrollListener(){

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - searchListView.getHeaderViewsCount() - searchListView.getFooterViewsCount();
			if(lastItem == addressAdapter.getCount() && searchResults != null && !isSearching){
				if(!ResultItemHasPage() ){
					handler.sendEmptyMessage(msgNoMorePages);
					
				}else{
					handler.sendEmptyMessage(msgLoadingNextPage);
					
					searchMoreData(addressText);
				}
			}
		}
		int lastItem;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			lastItem = view.getCount();
		}

		// For example, curPage 2 and totalPage 3 gives true, so another page is fetched.
		private boolean ResultItemHasPage(){
		   boolean isHasPage = false;
		   if(searchResults.curPage < searchResults.totalPage){
			   isHasPage = true;
		   }
		   return isHasPage;
		}

		private void searchMoreData(final String keyword) {
			if(!NetworkUtils.hasNetwork(AddressSelectActivity.this)){
				handler.sendEmptyMessage(codeZero);
				return;
			}
		
			new Thread(){
				public void run() {
			
					isSearching = true;
					int cur_num = 0;
					try {
						int page = searchResults.curPage;
						// Requests page number curPage, 10 results per page.
						cur_num = VoicePlaceHelper.querySearchRequestV2017(AddressSelectActivity.this, keyword, cityKey, "all", page, 10, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isSearching = false;
					switch (cur_num) {
					case -1://网络异常
						handler.sendEmptyMessage(codeZero);
						break;
					case -2://解析失败
						handler.sendEmptyMessage(msgParseFailed);
						break;
					// As in the first-page search, finding nothing here clears the loaders and
					// hides the list.
					case -3://未查询到数据
						handler.sendEmptyMessage(msgNothingFound);
						break;
					default://成功
						handler.sendEmptyMessage(1);
						break;
					}
					
				}
			}.start();
		}
		
	};
	
	void showView(View v)
	{
		v.setVisibility(View.VISIBLE);
	}
	final void hideView(View v)
	{
		v.setVisibility(View.GONE);
	}
}
