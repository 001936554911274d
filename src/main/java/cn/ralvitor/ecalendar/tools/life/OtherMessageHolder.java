package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * Row for system-type messages showing a title and description, with a per-type icon fallback.
 */
public class OtherMessageHolder extends MessageHolderBase {
	private View view;
	private ETNetworkImageView userAvatar;
	private TextView titleView;
	private TextView descView;
	private TextView timeView;
	private RelativeLayout checkTrueLayout;
	private ImageView checkFalseView;
	ETADLayout adLayout;
	private TextView tagView;
	private String[] typeNames;
	private CustomCircleView redPoint;
	private CustomCircleView checkCircle;
	boolean manageMode = false;
	private Context context;

	public OtherMessageHolder(Context context) {
		this.context = context;
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// Inflated once per holder and reused across bindings.
		view = LayoutInflater.from(context).inflate(R.layout.life_msg_listview_other, null);
		adLayout = (ETADLayout) view.findViewById(R.id.ll_et_root);
		typeNames = new String[] { context.getString(R.string.msg_type_life), context.getString(R.string.msg_type_lizhi), context.getString(R.string.msg_type_remind), context.getString(R.string.msg_type_weather), context.getString(R.string.msg_type_festival),
				context.getString(R.string.msg_type_credit), context.getString(R.string.msg_type_shop) };
		checkTrueLayout = (RelativeLayout) view.findViewById(R.id.rl_check_true);
		checkCircle = (CustomCircleView) view.findViewById(R.id.ccv_check);
		checkCircle.setRoundColor(AppConstants.themeColorSecondary);
		checkFalseView = (ImageView) view.findViewById(R.id.iv_check_false);
		redPoint = (CustomCircleView) view.findViewById(R.id.ccv_red_point);
		userAvatar = (ETNetworkImageView) view.findViewById(R.id.en_image_user);
		userAvatar.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
		userAvatar.setImageRoundedPixel(AppUtils.dipToPx(context, 5.0F));
		titleView = (TextView) view.findViewById(R.id.text_title);
		descView = (TextView) view.findViewById(R.id.tv_desc);
		tagView = (TextView) view.findViewById(R.id.tv_message_tag);
		timeView = (TextView) view.findViewById(R.id.text_msg_time);
	}

	public void bind(NotifyMessage message, boolean manageMode) {
		this.message = message;
		this.manageMode = manageMode;
		if (this.message.lastTime >= 0)
			adLayout.setAdInfo((int) this.message.lastTime, 8, 0);
		if (this.message.priority == 1) {
			redPoint.setVisibility(View.VISIBLE);
		} else if (message.priority == 2) {
			redPoint.setVisibility(View.INVISIBLE);
		}
		// Without an avatar URL, types 1..6 get their own icon and everything else gets the
		// default person image.
		if (!TextUtils.isEmpty(message.avatar)) {
			userAvatar.loadImage(message.avatar, R.drawable.person_default);
		} else {
			switch (message.type) {
			case 1:
				userAvatar.setImageResource(R.drawable.icon_msg_life);
				break;
			case 2:
				userAvatar.setImageResource(R.drawable.icon_msg_lizhi);
				break;
			case 3:
				userAvatar.setImageResource(R.drawable.icon_msg_remind);
				break;
			case 4:
				userAvatar.setImageResource(R.drawable.icon_msg_weather);
				break;
			case 5:
				userAvatar.setImageResource(R.drawable.icon_msg_festival);
				break;
			case 6:
				userAvatar.setImageResource(R.drawable.icon_msg_credit);
				break;
			default:
				userAvatar.setImageResource(R.drawable.person_default);
				break;
			}
		}
		// title must be non-null.
		titleView.setText(message.title.trim());
		// An empty description hides its view.
		if (!TextUtils.isEmpty(message.desc)) {
			descView.setText(message.desc.trim());
			descView.setVisibility(View.VISIBLE);
		} else {
			descView.setVisibility(View.GONE);
		}
		timeView.setText(message.unusedStr);
		// Same mapping as typeNames order. An out-of-range type keeps the old tag text.
		if (message.type > 0 && message.type <= typeNames.length) {
			tagView.setText(typeNames[message.type - 1]);
		}
		// In manage mode, isRead is the checked flag. Outside it, both indicators are hidden.
		if (manageMode) {
			if (message.isRead) {
				checkTrueLayout.setVisibility(View.VISIBLE);
				checkFalseView.setVisibility(View.GONE);
			} else {
				checkTrueLayout.setVisibility(View.GONE);
				checkFalseView.setVisibility(View.VISIBLE);
			}
		} else {
			checkTrueLayout.setVisibility(View.GONE);
			checkFalseView.setVisibility(View.GONE);
		}
	}

	public View getView() {
		return view;
	}

	public void setItemListeners(LifeMessageActivity.ItemClickListener itemListener, LifeMessageActivity.DeleteLongClickListener deleteListener) {
		adLayout.setOnClickListener(new OtherMessageClickListener(this, itemListener));
		adLayout.setOnLongClickListener(deleteListener);
	}
}
