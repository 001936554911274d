package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Row for reply-style messages. The view is inflated once and rebound for each message, so every
 * branch in bind must set any state an earlier message could have changed.
 */
public class MessageHolder extends MessageHolderBase {
	private View rootView;
	private ETNetworkImageView userAvatar;
	private TextView userNameView;
	private TextView typeView;
	private TextView msgDetailView;
	private TextView toMsgView;
	private Button replyButton;
	private TextView lifeDetailView;
	private TextView timeView;
	private ETNetworkImageView detailImage;
	private LinearLayout postDetailLayout;
	private RelativeLayout checkTrueLayout;
	private ImageView checkFalseView;
	ETADLayout adLayout;
	private TextView tagView;
	private String[] typeNames;
	private Context context;
	private CustomCircleView redPoint;
	private CustomCircleView checkCircle;
	boolean manageMode;

	MessageHolder(Context context) {
		this.context = context;
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.life_msg_listview, null);
		// Order matters. message.type 1..7 selects the tag text at index type - 1.
		typeNames = new String[] { context.getString(R.string.msg_type_life), context.getString(R.string.msg_type_lizhi), context.getString(R.string.msg_type_remind), context.getString(R.string.msg_type_weather), context.getString(R.string.msg_type_festival),
				context.getString(R.string.msg_type_credit), context.getString(R.string.msg_type_shop) };
		checkTrueLayout = (RelativeLayout) rootView.findViewById(R.id.rl_check_true);
		checkCircle = (CustomCircleView) rootView.findViewById(R.id.ccv_check);
		checkCircle.setRoundColor(AppConstants.themeColorSecondary);
		checkFalseView = (ImageView) rootView.findViewById(R.id.iv_check_false);
		adLayout = (ETADLayout) rootView.findViewById(R.id.ll_et_root);
		postDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_post_detials);
		redPoint = (CustomCircleView) rootView.findViewById(R.id.ccv_red_point);
		userAvatar = (ETNetworkImageView) rootView.findViewById(R.id.en_image_user);
		userAvatar.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
		userAvatar.setImageRoundedPixel(AppUtils.dipToPx(context, 5.0F));
		detailImage = (ETNetworkImageView) rootView.findViewById(R.id.en_image_detials);
		detailImage.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
		detailImage.setImageRoundedPixel(4);
		userNameView = (TextView) rootView.findViewById(R.id.text_msg_userName);
		typeView = (TextView) rootView.findViewById(R.id.text_type);
		timeView = (TextView) rootView.findViewById(R.id.text_msg_time);
		msgDetailView = (TextView) rootView.findViewById(R.id.text_msg_detials);
		toMsgView = (TextView) rootView.findViewById(R.id.text_tomsg_detials);
		lifeDetailView = (TextView) rootView.findViewById(R.id.text_life_detials);
		replyButton = (Button) rootView.findViewById(R.id.btn_msg_reply);
		tagView = (TextView) rootView.findViewById(R.id.tv_message_tag);
		// 默认显示所有子View，需要时再隐藏
		postDetailLayout.setVisibility(View.VISIBLE);
		detailImage.setVisibility(View.VISIBLE);
		userNameView.setVisibility(View.VISIBLE);
		timeView.setVisibility(View.VISIBLE);
		toMsgView.setVisibility(View.VISIBLE);
		lifeDetailView.setVisibility(View.VISIBLE);
		replyButton.setVisibility(View.VISIBLE);
		userAvatar.setVisibility(View.VISIBLE);
		typeView.setVisibility(View.VISIBLE);
		msgDetailView.setVisibility(View.VISIBLE);
	}
	
	public void bind(NotifyMessage message, boolean manageMode) {
		this.message = message;
		this.manageMode = manageMode;
		// A negative lastTime skips ad info. Otherwise it is narrowed to int and passed as the ad
		// id.
		if (this.message.lastTime >= 0)
			adLayout.setAdInfo((int) this.message.lastTime, 8, 0);
		// Priority 1 shows the unread dot and 2 hides it. Any other value keeps whatever the
		// reused view last showed.
		if (this.message.priority == 1) {
			redPoint.setVisibility(View.VISIBLE);
		} else if (this.message.priority == 2) {
			redPoint.setVisibility(View.INVISIBLE);
		}
		userAvatar.loadImage(message.avatar, R.drawable.person_default);
		userNameView.setText(message.nick);
		// Types 1 and 6 allow replies, 2 hides both reply and detail, and 9 shows detail without
		// reply. Other types keep the previous visibility.
		if (message.msgType == 1) {
			replyButton.setVisibility(View.VISIBLE);
			typeView.setText(context.getResources().getString(R.string.life_msg_type_1));
			msgDetailView.setVisibility(View.VISIBLE);
		} else if (message.msgType == 6) {
			replyButton.setVisibility(View.VISIBLE);
			typeView.setText(context.getResources().getString(R.string.life_msg_type_2));
			msgDetailView.setVisibility(View.VISIBLE);
		} else if (message.msgType == 2) {
			typeView.setText(context.getResources().getString(R.string.life_msg_type_3));
			replyButton.setVisibility(View.GONE);
			msgDetailView.setVisibility(View.GONE);
		} else if (message.msgType == 9) {
			replyButton.setVisibility(View.GONE);
			typeView.setText(context.getResources().getString(R.string.life_msg_type_4));
			msgDetailView.setVisibility(View.VISIBLE);
		}
		// Manage mode always hides the reply button, overriding the type branch above.
		if (manageMode) {
			replyButton.setVisibility(View.GONE);
		}
		// An out-of-range type leaves the tag text from the previous binding.
		if (message.type > 0 && message.type <= typeNames.length) {
			tagView.setText(typeNames[message.type - 1]);
		}
		timeView.setText(message.unusedStr);
		// When comment is empty, toast is shown instead, so toast must be non-null then.
		msgDetailView.setText(TextUtils.isEmpty(message.comment) ? message.toast.trim() : message.comment.trim());
		if (TextUtils.isEmpty(message.toComment)) {
			toMsgView.setVisibility(View.GONE);
		} else {
			toMsgView.setVisibility(View.VISIBLE);
			// Cleared first because the text is built with append on a reused view.
			toMsgView.setText("");
			if (!TextUtils.isEmpty(message.toCommentNick)) {
				toMsgView.append(Html.fromHtml("<font color='#1ba3b3'>@" + message.toCommentNick + ":</font>"));
			}
			toMsgView.append(message.toComment.trim());
		}
		if (TextUtils.isEmpty(message.postSummary)) {
			lifeDetailView.setText(context.getString(R.string.no_title));
		} else {
			lifeDetailView.setText(message.postSummary.trim());
		}
		if (TextUtils.isEmpty(message.coverUrl)) {
			detailImage.setVisibility(View.GONE);
		} else {
			detailImage.setVisibility(View.VISIBLE);
			detailImage.loadImage(message.coverUrl, -1);
		}
		// In manage mode, isRead is the checked flag. It drives which check indicator shows.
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

	/**
	 * Reads manageMode as set by the last bind, so call this after bind.
	 */
	public void setReplyListener(LifeMessageActivity.ReplyClickListener listener) {
		if (!manageMode) {
			replyButton.setOnClickListener(listener);
		} else {
			replyButton.setOnClickListener(null);
		}
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Clicks go through a wrapper that may report an ad click. Long clicks go straight to the
	 * delete listener.
	 */
	public void setItemListeners(LifeMessageActivity.ItemClickListener itemListener, LifeMessageActivity.DeleteLongClickListener deleteListener) {
		adLayout.setOnClickListener(new MessageHolderClickListener(this, itemListener));
		adLayout.setOnLongClickListener(deleteListener);
	}
}
