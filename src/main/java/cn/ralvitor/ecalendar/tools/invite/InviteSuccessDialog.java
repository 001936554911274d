package cn.ralvitor.ecalendar.tools.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.copper.MyAccountActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows a message after an invite registration, with a button that opens MyAccountActivity.
 */
public class InviteSuccessDialog extends Dialog implements View.OnClickListener{
    private String message;
    private Context context;
    private TextView okView;
    private TextView infoView;
    /**
     * Nothing is shown unless loginStatus is 1 and a top activity is recorded.
     */
    public static void showInviteSuccess(String message,int loginStatus){
        if(ApplicationManager.topActivity!=null&&loginStatus == 1)
            new InviteSuccessDialog(ApplicationManager.topActivity,message).show();
    }
    public InviteSuccessDialog(Context context,String message) {
        super(context, R.style.no_background_dialog);
        this.message= message;
        this.context = context;
        initViews();
    }
    private void initViews(){
        setContentView(R.layout.dialog_invite_register_success);
        findViewById(R.id.iv_close).setOnClickListener(this);
        okView = (TextView) findViewById(R.id.tv_ok);
        infoView = (TextView) findViewById(R.id.tv_info);
        okView.setOnClickListener(this);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(AppConstants.themeColorSecondary);
        // Rounded button background with a 17dp corner radius in the secondary theme colour.
        shapeDrawable.setCornerRadius(AppUtils.dipToPx(ApplicationManager.appContext, 17.0f));
        // setBackground exists from API 16; API 16 and below use the older setBackgroundDrawable.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
            okView.setBackground(shapeDrawable);
        }else{
            okView.setBackgroundDrawable(shapeDrawable);
        }
        setCanceledOnTouchOutside(false);
        infoView.setText(message);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.iv_close:
                cancel();
                break;
            case R.id.tv_ok:
                StatisticsUtils.onEvent("click",-301,21,0,"","");
                intent = new Intent(context, MyAccountActivity.class);
                // NEW_TASK lets startActivity work even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        StatisticsUtils.onEvent("page_view",-3,21,0,"","");
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
        ApplicationManager.topActivity = null;
    }
}
