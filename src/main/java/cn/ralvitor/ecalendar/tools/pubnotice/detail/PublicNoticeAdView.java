package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.LifeShareUtil;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeDetail;
import cn.ralvitor.ecalendar2.R;

/**
 * One ad row of the notice detail page. The view is inflated once, and bindData rebinds it to a
 * new ad.
 */
public class PublicNoticeAdView implements View.OnClickListener {
	private Activity activity;
	private View contentView;
	private TextView titleView;
	private TextView sourceView;
	private ETADLayout adLayout;
	private ETNetworkImageView adImage;
	private ETNetworkImageView adSmallIcon;

	private PubNoticeDetail.PubNoticeAd adData;
	private String trackTag;
	private String sourceName;

	public PublicNoticeAdView(Activity activity) {
		this.activity = activity;
		initViews();
	}

	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.public_notice_detail_ad_view, null);
		adLayout = ((ETADLayout) contentView.findViewById(R.id.et_layout));
		adImage = ((ETNetworkImageView) contentView.findViewById(R.id.iv_ad));
		adSmallIcon = ((ETNetworkImageView) contentView.findViewById(R.id.iv_ad_small_icon));
		titleView = ((TextView) contentView.findViewById(R.id.tv_ad));
		sourceView = ((TextView) contentView.findViewById(R.id.tv_ad_from));
		contentView.setOnClickListener(this);
	}

	public void bindData(PubNoticeDetail.PubNoticeAd adData, int pos, String sourceName) {
		this.adData = adData;
		// The tag is 1-based: pos 0 gives "-6.4.1" and pos 2 gives "-6.4.3". The layout, the web
		// page intent and the click log all use this same tag.
		this.trackTag = "-6.4." + (pos + 1);
		this.sourceName = sourceName;
		refreshViews();
	}

	private void refreshViews() {
		// A null ad hides the whole row, so no content from an earlier bind stays visible.
		if (adData == null) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			adLayout.setAdInfo((int) adData.id, 24, 0);
			// Concatenating with "" passes the text "null" when sourceName is null, never a null
			// reference.
			adLayout.setExtraInfo("" + sourceName, trackTag, "");
			adImage.loadImage(adData.icon, -1);
			titleView.setText(adData.title);
			sourceView.setText(adData.desc);
			// The small icon is hidden when its url is empty, so an icon from an earlier bind does
			// not linger.
			if (!TextUtils.isEmpty(adData.smallIcon)) {
				adSmallIcon.setVisibility(View.VISIBLE);
				adSmallIcon.loadImage(adData.smallIcon, -1);
			} else {
				adSmallIcon.setVisibility(View.GONE);
			}
		}
	}

	public View getView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (v == contentView) {
			if (!TextUtils.isEmpty(adData.url)) {
				// Fall back to the in-app web page when the url is not handled directly
				if (!AppUtils.handleAppUrl(activity, adData.url)) {
					Intent intent = new Intent(activity, WebViewActivity.class);
					// jd.com urls get the device id appended first. An empty result aborts the
					// click: no page opens and no click is logged.
					if (adData.url.contains("jd.com")) {
						String url = LifeShareUtil.appendDeviceId(activity, adData.url);
						if (TextUtils.isEmpty(url)) return;
						intent.putExtra("webUrl", url);
					} else {
						intent.putExtra("webUrl", adData.url);
					}
					intent.putExtra("md", 24);
					intent.putExtra("ad_item_id", (int) adData.id);
					intent.putExtra("pos", trackTag);
					activity.startActivity(intent);
				}
				// Logged whether the url was handled in-app or opened in the web view. It is not
				// logged when the url is empty.
				StatisticsUtils.logAdEvent("click", (int) adData.id, 24, 0, trackTag, "");
			}
		}
	}
}
