package cn.ralvitor.ecalendar.tools.life.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ItemPopupMenu;
import cn.ralvitor.ecalendar.common.customviews.ETIconTextView;
import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.LifeMyThreadActivity;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.life.TopicAndUrlTextView;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.view.BaseListAdapter;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * Card view for one LifePost in a list. The adapter reuses it, so each bind in populateViews must
 * reset every view it changes.
 */
public class TopicCardView extends BaseView {

    Context appContext;
    LifePost topicData;
    private int position;

    private LinearLayout userLayout;
    private TopicAndUrlTextView descText;
    private TextView timeText;
    private ImageView moreButton;
    private ETNetworkImageView avatarImage;

    private TextView nickText;
    private TextView picCountText;

    private ETADLayout adLayout;
    private RelativeLayout picLayout;
    private ETNetworkImageView picImage1;
    private ETNetworkImageView picImage2;
    private ETNetworkImageView picImage3;

    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;
    private LinearLayout bottomLayout;
    private TextView praiseCountText;
    private TextView commentCountText;
    private ETIconTextView praiseIcon;
    private String praiseText;

    private ItemPopupMenu moreMenu;
    private ShareDialog shareDialog;

    private int largeImageSize;
    private int mediumImageSize;
    private int smallImageSize;

    private boolean praiseEnabled = true;

    private Runnable refreshRunnable = new AdapterRefreshRunnable(this);
    private ItemPopupMenu.MenuActionListener moreMenuListener = new ItemMenuListener(this);

    BaseListAdapter adapter;


    public TopicCardView(Activity activity, BaseListAdapter adapter) {
        super(activity);
        this.adapter = adapter;
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.life_data_item_card_new;
    }

    public void initViews() {
        appContext = ApplicationManager.appContext;
        praiseText = activity.getString(R.string.zan);

        // Sizes come from the screen width minus side margins. On a 1080 px screen at density 3
        // (24 dp = 72 px, 32 dp = 96 px): large = 1008*3/4 = 756, medium = 1008/2 = 504, small =
        // 984/3 = 328.
        largeImageSize = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 24.0F)) * 3 / 4;
        mediumImageSize = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 24.0F)) / 2;
        smallImageSize = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 32.0F)) / 3;

        adLayout = (ETADLayout) contentView.findViewById(R.id.linear);
        userLayout = (LinearLayout) contentView.findViewById(R.id.relativeLayout1);
        nickText = (TextView) contentView.findViewById(R.id.textView_nick);
        descText = (TopicAndUrlTextView) contentView.findViewById(R.id.textView_desc);
        timeText = (TextView) contentView.findViewById(R.id.textView_time);
        moreButton = (ImageView) contentView.findViewById(R.id.iv_more);

        // 更多图片数量显示
        picCountText = (TextView) contentView.findViewById(R.id.textView_picNum);

        avatarImage = (ETNetworkImageView) contentView.findViewById(R.id.imageView2);
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        avatarImage.setOnClickListener(this);

        picLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_pic);
        picImage1 = (ETNetworkImageView) contentView.findViewById(R.id.imageView_1);
        picImage2 = (ETNetworkImageView) contentView.findViewById(R.id.imageView_2);
        picImage3 = (ETNetworkImageView) contentView.findViewById(R.id.imageView_3);

        praiseLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout_action1);
        commentLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout_action2);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom_area);
        praiseCountText = (TextView) contentView.findViewById(R.id.tv_zan);
        praiseIcon = (ETIconTextView) contentView.findViewById(R.id.ettv_zan);
        commentCountText = (TextView) contentView.findViewById(R.id.tv_pinglun);

        // Keyed tags are stored apart from the plain tag that populateViews sets to the list
        // position, so both survive.
        praiseLayout.setTag(praiseLayout.getId(), contentView);
        praiseLayout.setOnClickListener(this);
        commentLayout.setTag(commentLayout.getId(), contentView);
        commentLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        praiseIcon = (ETIconTextView) contentView.findViewById(R.id.ettv_zan);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        picImage1.setOnClickListener(this);
        picImage2.setOnClickListener(this);
        picImage3.setOnClickListener(this);
    }

    public void setTopic(String topic) {
        if (!TextUtils.isEmpty(topic) && descText != null) {
            descText.setTopicName(topic);
        }
    }

    public void setData(LifePost data, int position) {
        topicData = data;
        this.position = position;
        populateViews();
    }

    private void populateViews() {
        try {
            LifePost data = topicData;

            adLayout.setAdInfo(data.id, 7, data.isAnchor);

            adLayout.setExtraInfo(data.contentModel,"","");

            // When a latest-user nick is present, that user's nick and avatar replace the
            // author's.
            if (!TextUtils.isEmpty(data.lastUserNick)) {
                nickText.setText(data.lastUserNick);
                avatarImage.loadImage(data.lastUserAvatar, R.drawable.person_default);
            } else {
                nickText.setText(data.nickName);
                avatarImage.loadImage(data.avatar, R.drawable.person_default);
            }

            if (TextUtils.isEmpty(data.content)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(data.contentSpans);
            }

            if (TextUtils.isEmpty(data.lastUserTag)) {
                timeText.setText(data.createTimeText);
            } else {
                timeText.setText(data.lastUserTag);
            }

            // With no pictures the text may use 6 lines; with any picture it is cut to 3.
            int picCount = data.images == null ? 0 : data.images.size();
            if (picCount < 1) {
                picLayout.setVisibility(View.GONE);
                descText.setMaxLines(6);
            } else {
                descText.setMaxLines(3);
                picLayout.setVisibility(View.VISIBLE);
                // Hidden on every bind and shown again below only when there are more than three
                // pictures, so a reused view never keeps an old count.
                picCountText.setVisibility(View.GONE);
                picImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (picCount == 1) {
                    picImage1.setVisibility(View.VISIBLE);
                    picImage2.setVisibility(View.GONE);
                    picImage3.setVisibility(View.GONE);

                    int width, height;
                    // A zero side means the cover size is unknown. That case falls back to medium
                    // by large and also avoids dividing by zero below.
                    if (data.coverHeight != 0 && data.coverWidth != 0) {
                        width = data.coverWidth > largeImageSize ? largeImageSize : data.coverWidth;
                        height = data.coverHeight > largeImageSize ? largeImageSize : data.coverHeight;
                        // Each side is first clamped to largeImageSize, then one side is shrunk to
                        // keep the cover's aspect ratio. With large = 756, 2000x1000 becomes
                        // 756x378 and 400x800 becomes 378x756. Negative sizes skip this step and
                        // keep only the clamps.
                        if (data.coverWidth > 0 && data.coverHeight > 0) {
                            if (data.coverHeight * width > data.coverWidth * height) {
                                width = data.coverWidth * height / data.coverHeight;
                            } else {
                                height = data.coverHeight * width / data.coverWidth;
                            }
                        }
                    } else {
                        width = mediumImageSize;
                        height = largeImageSize;
                    }

                    // New params replace the old ones, so the 4 dp right margin is set fresh on
                    // each single-picture bind.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins(0, 0, AppUtils.dpToPx(activity, 4.0F), 0);
                    picImage1.setLayoutParams(params);
                    picImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    picImage1.loadImage(data.images.get(0), -1);
                } else {
                    picImage1.setVisibility(View.VISIBLE);
                    picImage2.setVisibility(View.VISIBLE);
                    // Here the existing params are edited in place instead of being replaced.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picImage1.getLayoutParams();
                    params.width = smallImageSize;
                    params.height = smallImageSize;
                    params = (RelativeLayout.LayoutParams) picImage2.getLayoutParams();
                    params.width = smallImageSize;
                    params.height = smallImageSize;
                    params = (RelativeLayout.LayoutParams) picImage3.getLayoutParams();
                    params.width = smallImageSize;
                    params.height = smallImageSize;

                    picImage1.loadImage(data.images.get(0), -1);
                    picImage2.loadImage(data.images.get(1), -1);
                    if (picCount > 2) {
                        picImage3.setVisibility(View.VISIBLE);
                        picImage3.loadImage(data.images.get(2), -1);
                    } else {
                        // INVISIBLE keeps the third slot's space, so the first two thumbnails keep
                        // their size and place.
                        picImage3.setVisibility(View.INVISIBLE);
                    }
                }
                if (picCount > 3) {
                    // Shows the total picture count, e.g. "5", over the thumbnails.
                    picCountText.setText(picCount + "");
                    picCountText.setVisibility(View.VISIBLE);
                }
            }
            // Below one like, the praise label text is shown instead of "0".
            praiseCountText.setText(data.likeCount < 1 ? praiseText : AppUtils.formatCount(data.likeCount));
            praiseIcon.setTextColor(data.isLiked == 0 ? Color.argb(68, 0, 0, 0) : AppConstants.themeColorPrimary);
            praiseIcon.setText(data.isLiked == 0 ? "\ue609" : "\ue611");
            praiseCountText.setTextColor(data.isLiked == 0 ? Color.argb(68, 0, 0, 0) : AppConstants.themeColorPrimary);
            // A negative comment count shows a blank. Zero is formatted as a number.
            commentCountText.setText(data.commentCount < 0 ? " " : "" + AppUtils.formatCount(data.commentCount));

            // onClick reads the more button's tag back as the menu position, so it must be set on
            // every bind.
            praiseLayout.setTag(position);
            commentLayout.setTag(position);
            moreButton.setTag(position);
            avatarImage.setTag(position);

            if (data.isForbidden) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //********************************* action *********************************

    @Override
    public void onClick(View v) {
        if (v == avatarImage) {
            // praiseEnabled also gates opening the user's thread list. For the user's own post the
            // list opens without a userKey.
            if (praiseEnabled && !TextUtils.isEmpty(topicData.userKey)) {
                Intent intent1 = new Intent(activity, LifeMyThreadActivity.class);
                if (topicData.isMyPost == 0) {
                    intent1.putExtra("userKey", topicData.userKey);
                }
                activity.startActivity(intent1);
            }
        } else if (v == praiseLayout) {
            // Checked before the thread starts, so no optimistic like change happens while
            // offline.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                AppUtils.showToast(appContext, appContext.getString(R.string.checknet));
                return;
            }
            try {
                requestPraise();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == commentLayout) {
            try {
                LifePost data = topicData;
                // If the post has comments, the detail page opens. If it has none, the reply
                // editor opens directly.
                if (data.commentCount > 0) {
                    Intent intent = new Intent(activity, LifeDetailsActivity.class);
                    intent.putExtra("tid", data.id + "");
                    intent.putExtra("fromLifeList", true);
                    intent.putExtra("c_m", data.contentModel);
                    intent.putExtra("is_anchor", data.isAnchor);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, LifePublishActivity.class);
                    intent.putExtra("flag", 3);// 回复帖子
                    intent.putExtra("post_id", data.id + "");
                    if (!TextUtils.isEmpty(data.shareLink)) {
                        intent.putExtra("share_link", data.shareLink);
                    }
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == moreButton) {
            try {
                // Throws if setData has not run yet, because the tag is then null. The exception
                // is caught below.
                int pos = Integer.valueOf(v.getTag().toString());
                LifePost data = topicData;

                if (moreMenu == null) {
                    moreMenu = new ItemPopupMenu(activity, moreMenuListener);
                }
                // The menu mode depends on whether the post is the user's own.
                moreMenu.setMenuMode(data.isMyPost == 1);

                moreMenu.showAt(v, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == picImage1) {
            openImageViewer(0);
        } else if (v == picImage2) {
            openImageViewer(1);
        } else if (v == picImage3) {
            openImageViewer(2);
        }
    }

    /**
     * position is the tapped thumbnail index (0 to 2) into the full image list, which may hold
     * more than three paths.
     */
    private void openImageViewer(int position) {
        try {
            if (topicData != null && topicData.images != null) {
                int count = topicData.images.size();
                String[] picPaths = topicData.images.toArray(new String[count]);
                Intent intent = new Intent(appContext, ImageViewer.class);
                intent.putExtra("pic_paths", picPaths);
                intent.putExtra("position", position);
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //**************************************************** utils *********************************************************
    private void requestPraise() {
        // The flag lives on the hosting activity, so while one praise request runs on any card,
        // further taps are dropped. The activity must be an EFragmentActivity or the cast fails.
        if (((EFragmentActivity) activity).isRequestNetData) {
            return;
        }
        new PraiseThread(this).start();
    }

    /**
     * 刷新视图
     */
    final void refreshUi() {
        // PraiseThread calls this from a background thread, and view updates must run on the UI
        // thread.
        activity.runOnUiThread(refreshRunnable);
    }

    /**
     * Also called from background threads, so the toast is posted to the UI thread.
     */
    void showToast(String msg) {
        activity.runOnUiThread(new ToastRunnable(this, msg));
    }

    void shareTopic(LifePost data) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
        }

        // The thumbnail stays empty when the post has no cover.
        String thumbnail = "";
        if (!TextUtils.isEmpty(data.coverUrl)) {
            thumbnail = ImageCacheManager.getInstance(appContext).getThumbnail(data.coverUrl, AppConstants.screenWidth);
        }
        shareDialog.setShareInfo(appContext.getResources().getString(R.string.app_name3), data.content, thumbnail, data.shareLink);
        shareDialog.show();
    }

    void deleteThread(int pos) {
        DeleteThreadTask deleteTask = new DeleteThreadTask(this, pos);
        deleteTask.start();
    }

    final void reportThread(int pos) {
        ReportThreadTask reportTask = new ReportThreadTask(this, pos);
        reportTask.start();
    }

    public void setPraiseEnabled(boolean praiseEnabled) {
        this.praiseEnabled = praiseEnabled;
    }
}
