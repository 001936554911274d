/*
 * Collects the server endpoint strings used across the app as constants of one interface. Each
 * group is built by appending a path to one base string, and a debug flag chooses between the test
 * and production base. The feedback and token URLs follow AppUtils.useTestDmpServer, while the
 * other bases follow AppUtils.useTestServer. The values are computed once, when the interface is
 * first initialized, so later changes to either flag do not alter them. A trailing "?" marks a URL
 * that a caller extends with a query string; URLs with "%1$s" or "%2$s" are format templates.
 */
package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;

public interface ApiUrls {
	/** 反馈求证网址**/
	public static final String feedbackUrl = AppUtils.useTestDmpServer ? "http://beta-dmp.appcloud.example/app-dmp/api/app/feedback?"
			: "http://dmp.appcloud.example/app-dmp/api/app/feedback?";

	/** 获取token网址**/
	public static final String tokenUrl = AppUtils.useTestDmpServer ? "http://beta-dmp.appcloud.example/app-dmp/get/token?"
			: "http://dmp.appcloud.example/app-dmp/get/token?";

	/** 黄历基础API网址**/
	public static final String lizhiBaseUrl = AppUtils.useTestServer ? "http://beta-pc.appcloud.example/peacock/api"
			: "http://v0-feed.calendarapi.example/lizhi/api";
	/** 日历V2 url**/
	public static final String dailyV2Url = lizhiBaseUrl + "/zhwnl/v2/daily?";

	/** 日历V3 url**/
	public static final String dailyV3Url = lizhiBaseUrl + "/zhwnl/v3/daily?";

	/** 日历V2私人 url**/
	public static final String dailyPerUrl = lizhiBaseUrl + "/zhwnl/v2/daily_per?";

	/** 反馈无用 url**/
	public static final String itemDislikeUrl = lizhiBaseUrl + "/zhwnl/item_dislike";

	/** 反馈有用 url**/
	public static final String itemFocusUrl = lizhiBaseUrl + "/zhwnl/item_focus";

	/** 首页标签 url**/
	public static final String tagsUrl = lizhiBaseUrl + "/zhwnl/getTags";

	/** 日历V3 Tab接口 url**/
	public static final String tabsUrl = lizhiBaseUrl + "/zhwnl/v3/tabs";

	/** 日历V3 Tab设置接口 url**/
	public static final String tabsSettingUrl = lizhiBaseUrl + "/zhwnl/v3/tabs_setting";

	/** 日历V3  关注接口 url**/
	public static final String followUrl = lizhiBaseUrl + "/zhwnl/follow";

	/**
	 * Built on lizhiBaseUrl like the daily URLs above, so it switches with useTestServer; it has
	 * no trailing "?", so a caller that adds a query must supply the separator itself.
	 */
	public static final String cardsUrl = lizhiBaseUrl + "/zhwnl/v3/cards";


	/**
	 * The related-read and feed URLs share the lizhiBaseUrl "/zhwnl" prefix, and each "More"
	 * variant differs from its base form only in the last path segment.
	 */
	public static final String relatedReadUrl = lizhiBaseUrl + "/zhwnl/getRelatedRead";
	public static final String relatedReadMoreUrl = lizhiBaseUrl + "/zhwnl/getRelatedReadMore";//相关阅读更多接口
	public static final String huangLiFeedUrl = lizhiBaseUrl + "/zhwnl/getHuangLiFeed";//黄历feed流
	public static final String huangLiFeedMoreUrl = lizhiBaseUrl + "/zhwnl/getHuangLiFeedMore";//黄历feed流更多


	/**
	 * 广告URL
	 */
	public static final String adsUrl = AppUtils.useTestServer ? "http://test.calendarhome.example/ad_platform/api/ad/get"
			: "http://ads.adnetwork.example/ad_platform/api/ad/get";

	/**社区基础API网址**/
	public static final String communityBaseUrl = AppUtils.useTestServer ? "http://beta-feed.calendarapi.example/lizhi/api"
			: "http://feed.calendarapi.example/lizhi/api";
	/**
	 * Intermediate prefix for hotUrl and nearbyUrl; it has the same "/zhwnl" segment as the
	 * lizhiBaseUrl URLs but sits on communityBaseUrl, so it reaches a different base.
	 */
	public static final String zhwnlUrl = communityBaseUrl + "/zhwnl";
	/**hot API网址**/
	public static final String hotUrl = zhwnlUrl + "/hot?";
	
	/**
	 * Like hotUrl, this ends with "?" so that query parameters can be appended directly.
	 */
	public static final String nearbyUrl = zhwnlUrl + "/nearby?";
	/**分组 API**/
	public static final String postGroupUrl = communityBaseUrl + "/post/group?";
	/**回复评论**/
	public static final String commentsReplyUrl = communityBaseUrl + "/comments/reply";
	/**评论列表**/
	public static final String commentsListUrl = communityBaseUrl + "/comments/list";
	/**我的评论列表**/
	public static final String commentsMyListUrl = communityBaseUrl + "/comments/mylist";
	/**删除评论**/
	public static final String commentsDeleteUrl = communityBaseUrl + "/comments/delete";
	/**评论列表赞**/
	public static final String commentsPraiseUrl = communityBaseUrl + "/comments/praise";
	/**评论列表取消赞**/
	public static final String commentsPraiseCancelUrl = communityBaseUrl + "/comments/praisecancel";
	/**点赞列表**/
	public static final String postPraiseListUrl = communityBaseUrl + "/post/praiseList";
	/**消息列表**/
	public static final String msgListUrl = communityBaseUrl + "/msg/listV2";
	/**检查是否有新的消息**/
	public static final String checkMessageUrl = communityBaseUrl + "/msg/checkMessage";
	/**帖子详情**/
	public static final String postDetailUrl = communityBaseUrl + "/post/detail?";
	/**
	 * Shares the "/post" prefix with postActionUrl below; neither has a trailing "?".
	 */
	public static final String postCollectStatsUrl = communityBaseUrl + "/post/collectStats";
	/**收藏帖子**/
	public static final String postActionUrl = communityBaseUrl + "/post/collect";
	/**发布/posting**/
	public static final String postingUrl = communityBaseUrl + "/post/posting";
	/**分享**/
	public static final String shareDuoBaoUrl = communityBaseUrl + "/post/shareDuoBao";
	/**我的帖子**/
	public static final String postMyListUrl = communityBaseUrl + "/post/mylist";
	/**他的帖子**/
	public static final String postUserListUrl = communityBaseUrl + "/post/userlist";
	/**删除帖子**/
	public static final String postDeleteUrl = communityBaseUrl + "/post/delete";
	/**
	 * Unlike postDetailUrl, which ends with "?", this URL has no query separator.
	 */
	public static final String postPtDetailUrl = communityBaseUrl + "/post/ptdetail";
	/**赞**/
	public static final String postPraiseUrl = communityBaseUrl + "/post/praise";
	/**取消赞**/
	public static final String postPraiseCancelUrl = communityBaseUrl + "/post/praisecancel";
	/**踩**/
	public static final String postTreadUrl = communityBaseUrl + "/post/tread";
	/**取消踩**/
	public static final String postTreadCancelUrl = communityBaseUrl + "/post/treadcancel";
	/**举报帖子**/
	public static final String reportPostUrl = communityBaseUrl + "/report/illegal/post";
	/**举报评论**/
	public static final String reportCommentsUrl = communityBaseUrl + "/report/illegal/comments";
	/**
	 * The check-in, credit and task URLs sit on communityBaseUrl, not accountBaseUrl, so they
	 * follow the community test or production base.
	 */
	public static final String checkinUrl = communityBaseUrl + "/checkin";
	public static final String creditTaskUrl = communityBaseUrl + "/credit/task";
	public static final String creditHistoryUrl = communityBaseUrl + "/credit/history";
	public static final String creditSumUrl = communityBaseUrl + "/credit/sum";
	public static final String upTaskUrl = communityBaseUrl + "/upTask";
	
	/**
	 * The credit mall URLs also sit on communityBaseUrl, under a shared "/credit_mall" segment.
	 */
	public static final String creditMallLoginUrl = communityBaseUrl + "/credit_mall/loginUrl";
	public static final String creditMallOrderUrl = communityBaseUrl + "/credit_mall/order";
	
	/**
	 * The split across two lines only wraps the concatenation; the resulting string is the same as
	 * a single expression.
	 */
	public static final String personalCenterStatsUrl = communityBaseUrl
			+ "/personal_center/stats";
	/**feed统计分享**/
	public static final String statsShareUrl = communityBaseUrl + "/stats/share";
	/**反馈**/
	public static final String feedbackPublishUrl = communityBaseUrl + "/feedback/publish";

	/**
	 * Its text is feedbackPublishUrl followed by "/business", since both start from
	 * communityBaseUrl.
	 */
	public static final String feedbackPublishBusinessUrl = communityBaseUrl + "/feedback/publish/business";
	
	/**反馈列表**/
	public static final String feedbackListUrl = communityBaseUrl + "/feedback/list";

	/**获取周边poi接口**/
	public static final String poiAroundUrl = communityBaseUrl + "/poi/around";
	/**账户基础网址**/
	public static final String accountBaseUrl = AppUtils.useTestServer ? "http://beta.calendarhome.example/api"
			: EcalendarLib.getInstance().ab();
	/**v2/auth/sync/**/
	public static final String authSyncUrl = accountBaseUrl + "/v2/auth/sync/";
	/**auth/userinfo**/
	public static final String userInfoUrl = accountBaseUrl + "/auth/userinfo?";
	/**auth/share_request**/
	public static final String shareRequestUrl = accountBaseUrl + "/auth/share_request?";

	/**
	 * The login, logout and OAuth login URLs are built on accountBaseUrl and end with "?", ready
	 * for a query string.
	 */
	public static final String loginUrl = accountBaseUrl + "/login?";

	public static final String logoutUrl = accountBaseUrl + "/auth/logout?";

	public static final String oauthLoginUrl = accountBaseUrl + "/oauth_login?";

	public static final String ugcStatsUrl = accountBaseUrl + "/auth/ugc_stats?";

	/**
	 * The reset request ends with "?" while resetPwdUrl below does not, so the two are extended
	 * differently.
	 */
	public static final String resetPwdRequestUrl = accountBaseUrl + "/resetpwd_request?";

	public static final String resetPwdUrl = accountBaseUrl + "/resetpwd";

	/**修改登录密码 */
	public static final String passwordModifyUrl = accountBaseUrl + "/auth/password/modify";

	/**
	 * The older verify-code URL takes a query string, while the get, login and register variants
	 * below are bare paths.
	 */
	public static final String verifyCodeUrl = accountBaseUrl + "/verify_code?";

	public static final String thirdLoginUrl = accountBaseUrl + "/thirdlogin?";

	/**
	 * The phone and OAuth bind, replace and unbind URLs all sit under "/auth" on accountBaseUrl.
	 */
	public static final String bindPhoneUrl = accountBaseUrl + "/auth/bind/phone";
	
	public static final String oauthBindUrl = accountBaseUrl + "/auth/oauth/bind";
	
	public static final String oauthReplaceUrl = accountBaseUrl + "/auth/oauth/replace";
	
	public static final String oauthUnbindUrl = accountBaseUrl + "/auth/oauth/unbind";
	
	public static final String verifyCodeGetUrl = accountBaseUrl + "/verify_code/get";
	
	public static final String verifyCodeLoginUrl = accountBaseUrl + "/verify_code/login";
	
	public static final String verifyCodeRegisterUrl = accountBaseUrl + "/verify_code/register";
	
	public static final String passwordSetUrl = accountBaseUrl + "/auth/password/set";
	
	/**
	 * Differs from ugcStatsUrl by the "/v2" segment and by having no trailing "?".
	 */
	public static final String ugcStatsV2Url = accountBaseUrl + "/v2/auth/ugc_stats";
	
	/**
	 * Together with upNewUrl, this sits under a shared "/bth" segment of accountBaseUrl.
	 */
	public static final String qcloudUrl = accountBaseUrl + "/bth/qcloud";
	
	public static final String upNewUrl = accountBaseUrl + "/bth/upnew";
	
	public static final String uploadPreparingUrl = accountBaseUrl + "/auth/upload_preparing";
	
	/**
	 * Although it is listed among the account URLs, this is built on communityBaseUrl, so it
	 * switches with the community base.
	 */
	public static final String plistenUrl = communityBaseUrl + "/plistenV2";
	
	public static final String fileUploadUrl = accountBaseUrl + "/common/fileUpload";
	
	/**
	 * The credit bind checks use accountBaseUrl, while the credit task, history and sum URLs above
	 * use communityBaseUrl.
	 */
	public static final String checkBindUrl = accountBaseUrl + "/credit/check_bind";

	public static final String delBindUrl = accountBaseUrl + "/credit/del_bind";

	/**
	 * Built on lizhiBaseUrl and ending with "?", like the daily URLs.
	 */
	public static final String activityListUrl = lizhiBaseUrl + "/zhwnl/getActivityList?";

	/**客户端配置**/
	public static final String clientConfigSetUrl = communityBaseUrl + "/client-config/set";
	/**客户端配置**/
	public static final String clientConfigGetUrl = communityBaseUrl + "/client-config/get";
	/**米购基础网址**/
	public static final String migouBaseUrl = AppUtils.useTestServer ? "http://test.shopapi.example/migou/api"
			: "http://shop.shopapi.example/migou/api";

	/**
	 * The shop URLs derive from migouBaseUrl; only the recharge ones carry a "/v2" segment.
	 */
	public static final String tbUrl = migouBaseUrl + "/tb";
	
	public static final String tbDetailsUrl = migouBaseUrl + "/tb/details";
	
	public static final String tbRechargeUrl = migouBaseUrl + "/v2/tb/recharge";
	
	/**充值商品**/
	public static final String tbRechargeItemUrl = migouBaseUrl + "/v2/tb/recharge/item";
	
	/**统一下单**/
	public static final String paymentOrderUrl = migouBaseUrl + "/payment/order";
	
	/**
	 * Not derived from any base: it picks between its own two literals with useTestServer.
	 */
	public static final String paymentsUrl = AppUtils.useTestServer
			? "http://test.calendarhome.example/pay/api/v2/app/payments"
			: "https://pay.appcloud.example/pay/api/v2/app/payments";
	
	/**话题活动列表**/
	public static final String topicListUrl = communityBaseUrl + "/topic/list";
	
	/**话题活动详情页**/
	public static final String topicDetailUrl = communityBaseUrl + "/topic/detail";
	
	/**投票**/
	public static final String topicVoteUrl = communityBaseUrl + "/topic/vote";
	
	/**话题投稿**/
	public static final String topicPostUrl = communityBaseUrl + "/topic/post";
	
	/**
	 * The invite code and share URLs sit under "/auth" on accountBaseUrl, while inviteInfoUrl has
	 * its own pair of literals.
	 */
	public static final String inviteCodeUrl = accountBaseUrl + "/auth/invite/code";

	/**检测是否注册**/
	public static final String checkRegisterUrl = accountBaseUrl + "/v1/check_register";
	
	/**获取邀请信息**/
	public static final String inviteInfoUrl = AppUtils.useTestServer ? "http://beta.calendarhome.example/api/invite/info"
			: "http://client.appcloud.example/api/invite/info";
	
	public static final String inviteShareUrl = accountBaseUrl + "/auth/invite/share";
	
	/**
	 * Unlike inviteCodeUrl and inviteShareUrl, this path has no "/auth" segment.
	 */
	public static final String inviteCodeCheckUrl = accountBaseUrl + "/invite/code_check";


	/********************************提醒*******************************/
	public static final String reminderBaseUrl = AppUtils.useTestServer
			? "http://beta-reminder.calendarapi.example/reminder/api"
			: "https://reminder.calendarapi.example/reminder/api";
	
	/**获取日常提醒列表**/
	public static final String reminderDailyUrl = reminderBaseUrl + "/v1/daily";
	/**获取提醒分类list**/
	public static final String catgsUrl = reminderBaseUrl + "/v1/catgs";
	/**获取某一具体分类详情**/
	public static final String catgRemindersUrl = reminderBaseUrl + "/v1/catgs/%1$s/reminders";
	/**
	 * The "%1$s" specifiers take explicit argument indexes for String.format.
	 * String.format(userRemindersUrl, "42") puts 42 in the users segment, and in the two-argument
	 * templates the first argument fills the users segment and the second fills the reminders
	 * segment.
	 */
	public static final String userRemindersUrl = reminderBaseUrl + "/auth/v1/users/%1$s/reminders";
	/**获取提醒详情**/
	public static final String reminderUrl = reminderBaseUrl + "/v1/reminders/%1$s";
	/**获取提醒排行信息**/
	public static final String punchRanksUrl = reminderBaseUrl + "/v1/reminders/%1$s/punch_ranks";
	/**增加提醒项目**/
	public static final String reminderAddUrl = reminderBaseUrl
			+ "/auth/v1/users/%1$s/reminders/%2$s/add";
	/**取消提醒项目**/
	public static final String reminderCancelUrl = reminderBaseUrl
			+ "/auth/v1/users/%1$s/reminders/%2$s/cancel";
	/**提醒设置**/
	public static final String reminderSettingUrl = reminderBaseUrl
			+ "/auth/v1/users/%1$s/reminders/%2$s/setting";
	
	/**提醒打卡**/
	public static final String reminderPunchUrl = reminderBaseUrl
			+ "/auth/v1/users/%1$s/reminders/%2$s/punch";
	
	/**批量添加提醒**/
	public static final String batchAddUrl = reminderBaseUrl + "/auth/v1/users/%1$s/reminders/batch_add";
	
	/**获取评论列表**/
	public static final String commentsListV3Url = communityBaseUrl + "/comments/listv3";
	
	/**获取随机提醒**/
	public static final String randomReminderUrl = reminderBaseUrl + "/v1/reminders/random";
	
	/**设备添加提醒**/
    public static final String deviceReminderAddUrl = reminderBaseUrl + "/v1/devices/%1$s/reminders/%2$s/add";//提醒添加接口
}
