package cn.ralvitor.ecalendar.tools.life;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single click handler for the details screen. The clicked view is compared by identity with the
 * activity's fields, so a view only has an effect if it is one of them.
 */
class DetailsClickListener implements View.OnClickListener {
    final LifeDetailsActivity activity;

    DetailsClickListener(LifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(21)
    public void onClick(View v) {
        Intent intent;
        if (v == this.activity.actionButton) {
            // When the activity count is above zero or needBack is set, the screen just closes.
            // Otherwise MainActivity is started first.
            if (this.activity.applicationManager.getActivityIndex() > 0 || this.activity.needBack) {
                this.activity.close();
            } else {
                intent = new Intent(this.activity, MainActivity.class);
                this.activity.startActivity(intent);
                this.activity.close();
            }
        } else if (v == this.activity.keyboardMask) {
            this.activity.hideCommentInput();
        } else if (v == this.activity.moreButton) {
            // The menu is built once and reused, so its entries reflect isMine and contentType at
            // the first open only.
            if (this.activity.actionHelper == null) {
                if (this.activity.postDetail.isMyPost == 1) {
                    if (this.activity.postDetail.isFeedback == 0) {
                        // A contentType other than 0 or 1 leaves defaultHints as it was.
                        this.activity.defaultHints = new String[]{this.activity.getString(R.string.life_jubao), this.activity.getString(R.string.life_del), this.activity.getString(R.string.life_share), this.activity.getString(R.string.life_save)};
                    } else if (this.activity.postDetail.isFeedback == 1) {
                        this.activity.defaultHints = new String[]{this.activity.getString(R.string.life_del), this.activity.getString(R.string.life_save)};
                    }
                } else if (this.activity.postDetail.isFeedback == 0) {
                    this.activity.defaultHints = new String[]{this.activity.getString(R.string.life_jubao), this.activity.getString(R.string.life_share), this.activity.getString(R.string.life_save)};
                } else if (this.activity.postDetail.isFeedback == 1) {
                    this.activity.defaultHints = new String[]{this.activity.getString(R.string.life_save)};
                }

                // MenuItemClickListener matches entries by their text, so these labels must be the
                // same strings it compares against.
                this.activity.actionHelper = new ListPopupMenu(this.activity, this.activity.defaultHints, new MenuItemClickListener(this));
            }

            this.activity.actionHelper.show(this.activity.moreButton);
        } else if (v == this.activity.replyButton) {
            String replyText = this.activity.commentInput.getText().toString().trim();
            // Input that is blank after trimming is not sent, and a toast is shown. The input is
            // hidden in both cases.
            if (!TextUtils.isEmpty(replyText)) {
                this.activity.commentInput.setText("");
                // After each send the hint is replaced by a random entry of commentHints.
                this.activity.commentInput.setHint(this.activity.commentHints[(new Random()).nextInt(this.activity.commentHints.length)]);
                this.activity.submitReply(this.activity, replyText, "" + this.activity.postDetail.id, this.activity.replyDraft);
            } else {
                AppUtils.showToast(this.activity.appContext, this.activity.getResources().getString(R.string.life_msg_comment_temp));
            }

            this.activity.hideCommentInput();
        } else if (v == this.activity.praiseActionLayout) {
            this.activity.togglePostPraise();
        } else if (v == this.activity.commentActionLayout) {
            if (this.activity.postDetail.businessType == 2) {
                // commentTopOffset holds the top offset for the comment list. It is the gdt layout
                // height plus 44 dp, and for post type 2 also the status bar height and another 48
                // dp.
                this.activity.commentTopOffset = this.activity.gdtLayout.getHeight() + this.activity.statusBarHeight + AppUtils.dipToPx(this.activity.appContext, 44.0F) + AppUtils.dipToPx(this.activity.appContext, 48.0F);
            } else {
                this.activity.commentTopOffset = this.activity.gdtLayout.getHeight() + AppUtils.dipToPx(this.activity.appContext, 44.0F);
            }

            // While header views are still visible, the list scrolls by the remaining distance and
            // ScrollToCommentTask then pins it.
            if (this.activity.listView.getFirstVisiblePosition() < this.activity.listView.getHeaderViewsCount()) {
                // Distance still to scroll until the comment list reaches the top
                int[] item = new int[2];
                this.activity.headerView.getLocationOnScreen(item);
                // Both branches work out to header height + item[1] - 112 dp - gdt height. For
                // example, 2000 - 300 - 336 - 100 = 1264 px with the header top at -300 px and 3x
                // density.
                int direction1 = Math.abs(item[1]);
                int delayTime;
                if (item[1] > 0) {
                    delayTime = this.activity.headerView.getHeight() + direction1 - AppUtils.dipToPx(this.activity.appContext, 112.0F) - this.activity.gdtLayout.getHeight();
                } else {
                    delayTime = this.activity.headerView.getHeight() - direction1 - AppUtils.dipToPx(this.activity.appContext, 112.0F) - this.activity.gdtLayout.getHeight();
                }

                // A negative distance is clamped to 0 when the target is already passed.
                if (delayTime < 0) {
                    delayTime = 0;
                }

                // Integer division happens before the multiply, so 3999 / 1000 * 150 = 450 and the
                // 500 ms floor applies. In the smooth-scroll branch the duration is therefore
                // always 500 ms.
                int duration = Math.max(delayTime / 1000 * 150, 500);
                if (duration < 200) {
                    duration = 200;
                }

                // Distances of 4000 px or more jump straight to the comments instead of animating.
                if (delayTime >= 4000) {
                    this.activity.listView.setSelectionFromTop(this.activity.listView.getHeaderViewsCount(), this.activity.commentTopOffset);
                } else {
                    this.activity.listView.smoothScrollBy(delayTime, duration);
                    // The final pin waits for the animation duration, so it lands after the smooth
                    // scroll ends.
                    this.activity.handler.postDelayed(new ScrollToCommentTask(this), (long) duration);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.activity.listView.getFirstVisiblePosition() <= 70) {
                this.activity.listView.smoothScrollToPositionFromTop(this.activity.listView.getHeaderViewsCount(), this.activity.commentTopOffset, 200);
            } else {
                this.activity.listView.setSelectionFromTop(this.activity.listView.getHeaderViewsCount(), this.activity.commentTopOffset);
            }

            UmengStats.feedInfiniteEventPostDetail(this.activity, "comment", "click2comment");
        } else if (v == this.activity.shareLayout) {
            // Unlike the quick-share buttons, this dialog has sign enabled and is always shown.
            this.activity.shareDialog = new ShareDialog(this.activity);
            this.activity.shareDialog.setSignEnabled(true);
            this.activity.shareDialog.setShareListener(this.activity.shareCallback);
            // Same width rule as the quick-share buttons: a third of the screen less 36 dp, or the
            // first image view's width when there are at most two images.
            int i = (AppConstants.screenWidth - AppUtils.dipToPx(this.activity.getApplicationContext(), 36.0F)) / 3;
            if (this.activity.pictureLayout.getChildCount() > 0 && this.activity.postDetail.imageUrls.length <= 2) {
                try {
                    i = ((ETNetworkImageView) this.activity.pictureLayout.getChildAt(0)).getViewWidth();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String imageUrl;
            String thumbUrl;
            if (this.activity.postDetail.imageUrls != null && this.activity.postDetail.imageUrls.length > 0) {
                imageUrl = this.activity.postDetail.imageUrls[0];
                thumbUrl = ImageCacheManager.getInstance(this.activity.appContext).getSizedUrl(this.activity.postDetail.imageUrls[0], i);
            } else if (!TextUtils.isEmpty(this.activity.postDetail.coverUrl)) {
                imageUrl = this.activity.postDetail.coverUrl;
                thumbUrl = ImageCacheManager.getInstance(this.activity.appContext).getSizedUrl(this.activity.postDetail.coverUrl, i);
            } else {
                thumbUrl = "";
                imageUrl = "";
            }

            this.activity.shareDialog.setShareInfo(this.activity.getString(R.string.app_name3), this.activity.shareTitle, thumbUrl, this.activity.postDetail.shareLink);
            if (!TextUtils.isEmpty(imageUrl)) {
                ShareDialog.shareData.setImageUrl(imageUrl);
            }

            this.activity.shareDialog.setSkipRequest();
            if (this.activity.postDetail.businessType == 2) {
                this.activity.shareDialog.setPostInfo(this.activity.tagId, this.activity.postId);
            }

            this.activity.shareDialog.show();
        } else if (v == this.activity.backTopButton) {
            if (AppConstants.displayMode >= 21) {
                this.activity.listView.setSelectionFromTop(0, 0);
            } else {
                this.activity.listView.setSelection(0);
            }

            this.activity.backTopButton.setVisibility(View.GONE);
        } else if (v == this.activity.forwardButton) {
            intent = new Intent(this.activity.getApplicationContext(), LifePublishActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("post_id", this.activity.postId);
            if (this.activity.postDetail != null && !TextUtils.isEmpty(this.activity.postDetail.shareLink)) {
                intent.putExtra("share_link", this.activity.postDetail.shareLink);
            }

            // Request code 1000 identifies the forward result when it returns to the activity.
            this.activity.startActivityForResult(intent, 1000);
        } else {
            String userKey;
            if (v == this.activity.newTabFrame || v == this.activity.newTabLayout) {
                // Tab mode 1 is the new-comment tab and 3 the hot tab. Tapping the active tab
                // again does nothing. Switching recolours the tabs and reloads the comments.
                if (this.activity.tabMode != 1) {
                    this.activity.tabMode = 1;
                    this.activity.updateTabColors();
                    this.activity.loadComments(this.activity.appContext, this.activity.postId, 1);
                    UmengStats.feedInfiniteEventPostDetail(this.activity, "comment", "click2newcomment");
                }
            } else if (v == this.activity.hotTabFrame || v == this.activity.hotTabLayout) {
                if (this.activity.tabMode != 3) {
                    this.activity.tabMode = 3;
                    this.activity.updateTabColors();
                    this.activity.loadComments(this.activity.appContext, this.activity.postId, 1);
                    UmengStats.feedInfiniteEventPostDetail(this.activity, "comment", "click2hotcomment");
                }
            } else if (v == this.activity.titleLayout) {
                if (!TextUtils.isEmpty(this.activity.postDetail.userKey)) {
                    intent = new Intent(this.activity.appContext, LifeMyThreadActivity.class);
                    // The user key is passed only for another user's post. Opening one's own post
                    // passes none.
                    if (this.activity.postDetail.isMyPost == 0) {
                        userKey = this.activity.postDetail.userKey;
                        intent.putExtra("userKey", userKey);
                    }

                    this.activity.startActivity(intent);
                    // For post type 2 an ad event is also logged with the post id as JSON args. A
                    // JSON failure only leaves the args unset.
                    if (this.activity.postDetail.businessType == 2) {
                        ADEventBean eventBean = new ADEventBean("user_main", System.currentTimeMillis(), (int) this.activity.tagId, 16, this.activity.isAnchor);
                        JSONObject object = new JSONObject();

                        try {
                            object.put("post_id", this.activity.postId);
                            eventBean.args = object + "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        this.activity.adManager.addAdEventUGC(this.activity, eventBean);
                    }
                }
            } else if (v == this.activity.collectButton) {
                // A post already saved only shows a message.
                if (this.activity.postDetail.isCollect == 0) {
                    this.activity.saveAsEvent(1);
                } else {
                    AppUtils.showToast(this.activity, "您已保存，无需重复操作");
                }
            }
        }

    }
}
