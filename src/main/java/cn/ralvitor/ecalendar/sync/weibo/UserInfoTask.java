package cn.ralvitor.ecalendar.sync.weibo;

/**
 * Moves fetchUserInfo's blocking network request off the thread that called saveToken.
 */
class UserInfoTask implements Runnable {
	final WeiboAuth auth;

	UserInfoTask(WeiboAuth auth) {
		this.auth = auth;
	}

	@Override
	public void run() {
		auth.fetchUserInfo();
	}
}
