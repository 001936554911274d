package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.ralvitor.ecalendar.WebViewActivity;

/**
 *	使用ClickableSpan实现可点击文字
 *  点击文字跳转到WebViewActivity
 */
public class LinkSpan extends ClickableSpan implements View.OnClickListener{

    private Context context;
    private String url;
    private String title;
    private LinkClickListener listener;

    private boolean highlighted = false;

    /**
     * 构建函数
     * @param context Context
     * @param url Url
     */
    public LinkSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * 构造函数
     * @param context Context
     * @param url url
     * @param title title
     */
    public LinkSpan(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    /**
     * 点击事件
     * @param view  View
     */
    @Override
    public void onClick(View view) {
        // The app's own URL handler goes first. The web page opens only when that handler declines
        // and the URL is not empty.
        if (!cn.ralvitor.ecalendar.manager.AppUtils.handleUrl(context, url)
                && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("webUrl", url);
            context.startActivity(intent);
            // The listener fires only when the web page was opened, not when handleUrl took the
            // URL.
            if (listener!=null){
                listener.onClicked();
            }
        }
    }

    public void setHighlighted(boolean isHighlighted){
        this.highlighted = isHighlighted;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The text colour is the same in both states; only the background changes.
        if(highlighted){
            ds.bgColor = Color.LTGRAY;
            ds.setColor(Color.rgb(92, 184, 230));
        }else{
            ds.bgColor = Color.TRANSPARENT;
            ds.setColor(Color.rgb(92, 184, 230));
        }
        ds.setUnderlineText(false); //去掉下划线
    }

    public void setListener(LinkClickListener listener){
        this.listener = listener;
    }

    public interface LinkClickListener{
        void onClicked();
    }
}
