package cn.ralvitor.ecalendar.common;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar2.R;

/**
 * Dialog with four buttons that report options 1 to 4, in button order, to the listener.
 */
public class NoticeDialog extends Dialog {
    private Context context;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    
    private boolean cancelOnTouchOutside = true;
    private LinearLayout contentView;

    public NoticeDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = (LinearLayout) inflater.inflate(R.layout.notice_data_dialog_new, null);

        firstButton = (Button) contentView.findViewById(R.id.button1_zxl);
        secondButton = (Button) contentView.findViewById(R.id.button2_zxl);
        thirdButton = (Button) contentView.findViewById(R.id.button3_zxl);
        fourthButton = (Button) contentView.findViewById(R.id.button4_zxl);
        
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // The content spans the full screen width, and its height wraps the content.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

        firstButton.setOnClickListener(new FirstButtonClickListener(this));
        secondButton.setOnClickListener(new SecondButtonClickListener(this));
        thirdButton.setOnClickListener(new ThirdButtonClickListener(this));
        fourthButton.setOnClickListener(new FourthButtonClickListener(this));

        setContentView(contentView);
    }

    /**
     * Shows or hides the second and third buttons; the first and fourth are always shown.
     */
    public void setOptionalButtonsVisible(boolean buttonSecondVisible, boolean buttonThirdVisible) {
        secondButton.setVisibility(buttonSecondVisible ? View.VISIBLE : View.GONE);
        thirdButton.setVisibility(buttonThirdVisible ? View.VISIBLE : View.GONE);
        firstButton.setVisibility(View.VISIBLE);
        fourthButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child handles dismiss the dialog first, then go to default handling.
        if (cancelOnTouchOutside) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }
	
    /**
     * While this is null, button clicks do nothing.
     */
    OptionSelectedListener listener = null;
    
    public void setListener(OptionSelectedListener listener) {
        this.listener = listener;
    }


	public interface OptionSelectedListener {
        void onOptionSelected(int whichOption);
    }
}
