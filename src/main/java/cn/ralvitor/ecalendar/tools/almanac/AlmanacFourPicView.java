package cn.ralvitor.ecalendar.tools.almanac;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar2.R;

/**
 * There are four ad slots: a wide one with a narrower one beside it, then two half-width ones.
 * Sizes are derived from screen width in initViews.
 */
public class AlmanacFourPicView extends BaseView {
	private ETADLayout[] adLayouts = new ETADLayout[4];
	private ETNetworkImageView[] images = new ETNetworkImageView[4];
	private AdList data;

	public AlmanacFourPicView(Activity context) {
		super(context);
		initViews();
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_almanac4pic;
	}

	public void initViews() {
		adLayouts[0] = (ETADLayout) contentView.findViewById(R.id.etadLayout_0);
		adLayouts[1] = (ETADLayout) contentView.findViewById(R.id.etadLayout_1);
		adLayouts[2] = (ETADLayout) contentView.findViewById(R.id.etadLayout_2);
		adLayouts[3] = (ETADLayout) contentView.findViewById(R.id.etadLayout_3);
		images[0] = (ETNetworkImageView) contentView.findViewById(R.id.etniv_0);
		images[1] = (ETNetworkImageView) contentView.findViewById(R.id.etniv_1);
		images[2] = (ETNetworkImageView) contentView.findViewById(R.id.etniv_2);
		images[3] = (ETNetworkImageView) contentView.findViewById(R.id.etniv_3);

		adLayouts[0].setOnClickListener(this);
		adLayouts[1].setOnClickListener(this);
		adLayouts[2].setOnClickListener(this);
		adLayouts[3].setOnClickListener(this);

		// Multiplication comes before division to limit truncation. If 35dp is 105 px on a 1080 px
		// screen, the width is 975, big is 630x286, slot 1 is 345 wide, and each small slot is
		// 487x286.
		int phoneAdjustWidth = AppConstants.screenWidth - AppUtils.dip2px(ApplicationManager.appContext, 35.0f);
		int bigWidth = 440 * phoneAdjustWidth / 680;
		int bigHeight = 200 * bigWidth / 440;
		int smallWidth = phoneAdjustWidth / 2;
		int smallHeight = 200 * smallWidth / 340;
		ViewGroup.LayoutParams layoutParams0 = adLayouts[0].getLayoutParams();
		layoutParams0.width = bigWidth;
		layoutParams0.height = bigHeight;
		adLayouts[0].setLayoutParams(layoutParams0);

		ViewGroup.LayoutParams layoutParams1 = adLayouts[1].getLayoutParams();
		layoutParams1.width = phoneAdjustWidth - bigWidth;
		layoutParams1.height = bigHeight;
		adLayouts[1].setLayoutParams(layoutParams1);

		ViewGroup.LayoutParams layoutParams2 = adLayouts[2].getLayoutParams();
		layoutParams2.width = smallWidth;
		layoutParams2.height = smallHeight;
		adLayouts[2].setLayoutParams(layoutParams2);

		ViewGroup.LayoutParams layoutParams3 = adLayouts[3].getLayoutParams();
		layoutParams3.width = smallWidth;
		layoutParams3.height = smallHeight;
		adLayouts[3].setLayoutParams(layoutParams3);
	}

	public void bindData(AdList data) {
		this.data = data;
		// Null data counts as empty. Only the first four items are bound, and a null item leaves
		// its slot as it was.
		int size = data == null ? 0 : data.items.size();
		if(size >= 1){
			for(int i = 0; i < size&& i < adLayouts.length; i ++){
				AdDexBean adDexBean = data.items.get(i);
				if(adDexBean != null){
					adLayouts[i].setAdInfo(adDexBean.id, 4, adDexBean.isAnchor);
					adLayouts[i].setExtraInfo("", "-1.2.1." + (i + 1), "");
					images[i].loadImage(adDexBean.banner, -1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Slot i opens items.get(i), matching the order used in bindData.
		int size = data == null ? 0 : data.items.size();
		if (size >= 1) {
			for(int i = 0; i < size && i < adLayouts.length; i++){
				if(v == adLayouts[i]){
					adLayouts[i].handleAdClick(data.items.get(i));
					return;
				}
			}
		}
	}
}
