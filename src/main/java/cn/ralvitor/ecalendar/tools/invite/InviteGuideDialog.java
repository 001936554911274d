package cn.ralvitor.ecalendar.tools.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.UserProfile;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.InviteManager;
import cn.ralvitor.ecalendar.sync.PhoneRegistActivity;
import cn.ralvitor.ecalendar.view.CycleView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * Modal prompt showing who invited the user, with a button that opens phone registration carrying
 * the stored invite code.
 */
public class InviteGuideDialog extends Dialog implements View.OnClickListener{

    private UserProfile inviteInfo;
    private Context context;
    private TextView okView;
    private TextView infoView;
    private CycleView bgView;
    private ETNetworkImageView avatarView;
    private Spanned infoSpanned;
    public InviteGuideDialog(Context context,UserProfile inviteInfo) {
        super(context, R.style.no_background_dialog);
        this.inviteInfo = inviteInfo;
        this.context = context;
        initViews();
    }
    private void initViews(){
        setContentView(R.layout.dialog_invite_guide);
        findViewById(R.id.iv_close).setOnClickListener(this);
        okView = (TextView) findViewById(R.id.tv_ok);
        infoView = (TextView) findViewById(R.id.tv_info);
        okView.setOnClickListener(this);
        AppUtils.setButtonStyle(okView, 17);
        bgView = (CycleView)findViewById(R.id.cv_bg);
        bgView.setColor(0xffffffff);
        avatarView = (ETNetworkImageView)findViewById(R.id.iv_user_avatar);
        avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        // Touches outside the window do not dismiss it; the close icon and the OK button do.
        setCanceledOnTouchOutside(false);
        // inviteInfo must be non-null here; the invite_people_icon drawable is passed as the
        // default image.
        avatarView.loadImage(inviteInfo.avatarUrl,R.drawable.invite_people_icon);
        infoView.setText("");
        // The inviter's name is wrapped in parentheses and coloured, then the intro follows. For
        // userName "abc" the text reads "(abc)" in #ff645a, then the intro.
        if(infoSpanned==null)infoSpanned = Html.fromHtml("<font color=\'#ff645a\'>(" + inviteInfo.userName + ")</font>");
        infoView.append(infoSpanned);
        infoView.append(inviteInfo.intro);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.iv_close:
                cancel();
                break;
            case R.id.tv_ok:
                StatisticsUtils.onEvent("click",-201,21,0,"","");
                intent = new Intent(context, PhoneRegistActivity.class);
                intent.putExtra("ifJump2LoginActivity", true);
                // The code comes from InviteManager when the button is tapped, not from
                // inviteInfo.
                intent.putExtra("inviteCode", InviteManager.getInstance().getInviteValue());
                context.startActivity(intent);
                cancel();
                break;
        }
    }
    @Override
    public void show() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // A negative y moves the centred window up by 50dp.
        params.y = -AppUtils.dipToPx(ApplicationManager.appContext, 50.0f);
        window.setAttributes(params);
        // The prompt is marked as shown before the window appears, so it is not offered again even
        // if showing fails.
        ECalendarPrefs.getInstance(ApplicationManager.appContext).setShowInviteRegisterDialog(false);
        StatisticsUtils.onEvent("page_view",-2,21,0,"","");
        super.show();
    }
}
