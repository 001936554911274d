package cn.ralvitor.ecalendar.tools.systemcalendar.under4;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

public class SelectSystemCalendarActivityUnder4 extends EFragmentActivity implements
		View.OnClickListener {
	private LinearLayout rootLayout;
	private Button backButton;
	private ExpandableListView listView;
	private CalendarAccountAdapter adapter;
	private static final String[] accountProjection  = { 
		"", 
		"_sync_account_type", 
		"_sync_account", 
		"_sync_account_type || _sync_account AS ACCOUNT_KEY"
	};
	private Cursor cursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_system_calendar_activity_under4);
		this.rootLayout = (LinearLayout) this.findViewById(R.id.LinearLayout_root);
		this.setTheme(rootLayout);
		this.initViews();
	}

	private void initViews() {
		this.backButton = (Button) this.findViewById(R.id.btn_back);
		this.backButton.setOnClickListener(this);
		
		this.listView = (ExpandableListView)this.findViewById(R.id.expandableListView1);
		
		// selection 中拼入 GROUP BY，按账户分组
		 cursor = this.managedQuery(CalendarUris.CalendarAccountUri.uri, accountProjection,
	            "1) GROUP BY (ACCOUNT_KEY", null, 
	            "_sync_account");
	    MatrixCursor mCursor;
	    if (null != cursor) {
	    	mCursor = AppUtils.toMatrixCursor(cursor);
	    	startManagingCursor(mCursor);
	    } else {
	    	mCursor = null;
	    }
		adapter = new CalendarAccountAdapter(this, mCursor, this, null);
		this.listView.setAdapter(adapter);
		this.requestCalendarSync();
		for(int i = 0,n = this.listView.getCount(); i < n; i++){
			this.listView.expandGroup(i);
		}
	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        adapter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pause();
    }

	@Override
	public void onClick(View v) {
		if(v == this.backButton){
			this.finish();
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.destroy();
    }
    
    
    private void requestCalendarSync() {
    	Bundle bundle = new Bundle();
    	bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    	bundle.putBoolean("metafeedonly", true);
		ContentResolver.requestSync(null, CalendarUris.CalendarAccountUri.uri.getAuthority(),
		        bundle);
	}
}
