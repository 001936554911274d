package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar2.R;

/**
 * Keeps the dots, title and ad info in step with the shown page, and passes taps on to the owner.
 */
class BannerIndicatorListener implements ETBannerView.BannerPageChangeListener {
	final LifeHeadBanner owner;

	BannerIndicatorListener(LifeHeadBanner headBanner) {
		owner = headBanner;
	}

	@Override
	public void onPageSelected(int index) {
		int bsize = owner.banners.size();
		// Page indexes beyond the current banner list are ignored.
		if (index < bsize) {
			for (int i = 0; i < bsize; i++) {
				ImageView img = (ImageView) owner.indicatorLayout
						.getChildAt(i);
				// Returns from the whole method. With a single banner there are no dots, so the
				// title and ad info are not updated here either.
				if (img == null) {
					return;
				}
				if (i == index) {
					img.setImageResource(R.drawable.banner_point_g_sel);
				} else {
					img.setImageResource(R.drawable.banner_point_g_bg);
				}
			}
			if (TextUtils.isEmpty(owner.banners.get(index).title)) {
				owner.titleView.setVisibility(View.GONE);
			} else {
				owner.titleView.setVisibility(View.VISIBLE);
				owner.titleView.setText(owner.banners
						.get(index).title);
			}
			owner.bannerLayout
					.setAdInfo(owner.banners.get(index).id, 7, 0);
			owner.bannerLayout.setTongjiInfo("", 1, 1);
			owner.trackAdExposure();
		}
	}

	@Override
	public void onItemClick(int index) {
		if (index < owner.banners.size()) {
			owner.onBannerClick(owner.banners.get(index));
		}
	}
}
