package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.tools.life.bean.NamedId;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Follows or unfollows one tag by posting to cardsUrl/<id>/add or /cancel. The reply is only
 * logged; nothing is sent back to the page.
 */
class TagFollowThread extends Thread{
	final TagsManageActivity activity;
	final  boolean isAdd;
	final NamedId tag;
	TagFollowThread(TagsManageActivity activity,boolean isAdd,NamedId tag){
		this.activity=activity;
		this.isAdd=isAdd;
		this.tag=tag;
	}
	public void run() {
        super.run();
        Hashtable<String, String> hashTable = new Hashtable<String, String>();
        String url;
        if (isAdd) {
            url = ApiUrls.cardsUrl + "/" + tag.id + "/add";
        } else {
            url = ApiUrls.cardsUrl + "/" + tag.id + "/cancel";
        }
        NetworkUtils.addCommonParams(ApplicationManager.appContext, hashTable);
        // Signed after the common parameters are added, so they are covered by the signature.
        hashTable.put("app_sign", AppUtils.getAppSign(hashTable));
        String result = NetworkUtils.getInstance().doPost(url, hashTable);
        AppUtils.logDebug("zhangsan--->result:" + result);

    }
}
