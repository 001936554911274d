package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar.common.customviews.ETIconTextView;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ImageGridView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

/**
 * Shows hot comments as a stack of inflated rows with no adapter and no recycling. Every refresh
 * rebuilds all rows.
 */
public class HotCommentsView {
	Activity activity;
	CommentActionListener actionListener;
	private View rootView;
	private LinearLayout commentsContainer;
	ArrayList<Comment> comments = new ArrayList<>();
	long postId;
	CommentPopupMenu moreMenu;

	private View.OnClickListener replyClickListener = new ReplyClickListener(this);
	private View.OnClickListener actionClickListener = new CommentViewClickListener(this);

	boolean loading = false;

	private final int replyLimit = 6;
	private final int nickLimit = 8;
	private final int descLimit = 10;

	/**
	 * Bound to the main looper, so worker threads such as ReportCommentThread deliver their
	 * results here for UI work.
	 */
	Handler handler = new NoticeHandler(this, Looper.getMainLooper());

	public HotCommentsView(Activity activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(activity).inflate(R.layout.public_notice_hot_comment_view, null);
		((ImageView) rootView.findViewById(R.id.iv_nav)).setBackgroundColor(AppConstants.themeColorSecondary);
		commentsContainer = ((LinearLayout) rootView.findViewById(R.id.ll_comments));
	}

	public void setComments(ArrayList<Comment> comments, long postId) {
		// The list is held by reference. The click listeners look comments up in it by row index.
		this.comments = comments;
		this.postId = postId;
		refreshComments();
	}

	final void refreshComments() {
		// A null or empty list hides the section and returns before the old rows are removed.
		if (comments == null || comments.size() == 0) {
			rootView.setVisibility(View.GONE);
			return;
		}
		rootView.setVisibility(View.VISIBLE);
		// Old rows are cleared first, so repeated refreshes never duplicate rows.
		commentsContainer.removeAllViews();
		for (int i = 0; i < comments.size(); i++) {
			View child = LayoutInflater.from(activity).inflate(R.layout.life_details_activity_item, null);
			TextView nickView = (TextView) child.findViewById(R.id.textView_nick);
			TextView descView = (TextView) child.findViewById(R.id.textView_desc);
			TextView timeView = (TextView) child.findViewById(R.id.textView_time);
			ETNetworkImageView avatarView = (ETNetworkImageView) child.findViewById(R.id.imageView2);
			avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
			ImageView more = (ImageView) child.findViewById(R.id.imageView_more);
			TextView zanView = (TextView) child.findViewById(R.id.tv_zan_num);
			ETIconTextView zanIcon = (ETIconTextView) child.findViewById(R.id.ettv_zan);
			LinearLayout zanLayout = (LinearLayout) child.findViewById(R.id.ll_zan);

			more.setOnClickListener(actionClickListener);
			zanLayout.setOnClickListener(actionClickListener);
			LinearLayout imgLayout = (LinearLayout) child.findViewById(R.id.ll_images);
			ImageGridView gridView = new ImageGridView(activity);
			imgLayout.addView(gridView);

			TextView addressView = (TextView) child.findViewById(R.id.tv_address);
			ImageView bottomLine = (ImageView) child.findViewById(R.id.iv_bottom_line);
			bottomLine.setVisibility(View.VISIBLE);
			Comment item = comments.get(i);
			// When lastUserNick is set, that user's nick and avatar replace the author's.
			if (!TextUtils.isEmpty(item.lastUserNick)) {
				nickView.setText(item.lastUserNick);
				avatarView.loadImage(item.lastUserAvatar, R.drawable.person_default);
			} else {
				nickView.setText(item.nick);
				avatarView.loadImage(item.avatar, R.drawable.person_default);
			}

			// The text is reset, then the optional "@nick:" prefix in color is appended, then the
			// content.
			descView.setText("");
			if (!TextUtils.isEmpty(item.replyNick)) {
				String reply = "<font color='#5cb8e6'>@" + item.replyNick + ":</font>";
				descView.append(Html.fromHtml(reply));
			}
			// A count of zero or less shows a blank space instead of a number.
			if (item.praiseNum > 0) {
				zanView.setText(item.praiseNum + "");
			} else {
				zanView.setText(" ");
			}
			descView.append(item.content);
			timeView.setText(item.createTime);
			// The row index is stored in tags for the click handlers, so rows must be rebuilt
			// whenever the list changes.
			more.setTag(i);
			zanLayout.setTag(i);
			// Unpraised rows use black at alpha 50 of 255; praised rows use the theme color.
			zanView.setTextColor(item.hasPraised == 0 ? Color.argb(50, 0, 0, 0) : AppConstants.themeColorPrimary);
			zanIcon.setTextColor(item.hasPraised == 0 ? Color.argb(50, 0, 0, 0) : AppConstants.themeColorPrimary);
			zanIcon.setText(item.hasPraised == 0 ? "\ue609" : "\ue611");
			if (!TextUtils.isEmpty(item.address)) {
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(item.address);
			} else {
				addressView.setVisibility(View.GONE);
			}
			// The image click listener captures row index i so the viewer can find this comment's
			// urls.
			if (item.imageUrls.size() > 0) {
				imgLayout.setVisibility(View.VISIBLE);
				gridView.setOnImageItemClickListener(new CommentImageClickListener(this, i));
				gridView.setData(item.imageUrls);
			} else {
				imgLayout.setVisibility(View.GONE);
			}

			// A boxed Integer tag, which ReplyClickListener casts back to int. A tap anywhere on
			// the row starts a reply.
			child.setTag(Integer.valueOf(i));
			child.setOnClickListener(replyClickListener);
			commentsContainer.addView(child);
		}
	}

	/**
	 * Report, delete and praise each run on a new thread and report back through handler.
	 */
	void reportComment(String id) {
		new ReportCommentThread(this, id).start();
	}

	void deleteComment(int id, int position) {
		new DeleteCommentTask(this, id, position).start();
	}

	void zanComment(int position) {
		new PraiseTask(this, position).start();
	}

	public View getView() {
		return rootView;
	}

	public void setActionListener(CommentActionListener listener) {
		this.actionListener = listener;
	}

	public interface CommentActionListener {
		void onDeleteComment(int commentId);

		void onZanChanged(int commentId, boolean isAdd);
	}

}
