package cn.ralvitor.ecalendar.wxapi;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.tools.copper.event.IntHolder;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives payment results, reports each one through EventBus as an IntHolder, and always
 * finishes afterwards.
 */
public class WXPayEntryActivity extends EFragmentActivity implements IWXAPIEventHandler {
	
	private Activity hostActivity;
    private IWXAPI wxApi;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        wxApi = WXAPIFactory.createWXAPI(this, ApplicationManager.cachedText, false);
        wxApi.handleIntent(getIntent(), this);
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
 
        // setIntent keeps getIntent() matching the intent being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// type 5: payment response
		if (resp.getType() == 5) {
			// errCode 0 posts 2, -2 posts 0, and any other code posts 1. A response whose type is
			// not 5 also posts 1.
			if (resp.errCode == 0) {
				EventBus.getDefault().post(new IntHolder(2));
				finish();
			} else if(resp.errCode == -2){
				EventBus.getDefault().post(new IntHolder(0));
				finish();
			}else {
				EventBus.getDefault().post(new IntHolder(1));
				finish();
			}
		}else{
			EventBus.getDefault().post(new IntHolder(1));
			finish();
		}
	}
}
