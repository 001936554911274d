package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;

/**
 * 天气来源界面
 *
 */
public class WeatherSourceView implements View.OnClickListener {

    private Context context;
    private View rootView;

    private LinearLayout layout;

    private ETNetworkImageView imageView;

    private TextView titleView;

    private WeatherInfo source;

    public View getView() {
        return rootView;
    }

    public WeatherSourceView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_source_view, null);
        layout = (LinearLayout) rootView.findViewById(R.id.layout);
        imageView = (ETNetworkImageView) rootView.findViewById(R.id.imageView);
        titleView = (TextView) rootView.findViewById(R.id.tv_from);

        layout.setOnClickListener(this);
    }

    public void bindSource(WeatherInfo source) {
        this.source = source;
        // bindSource must be given a non-null source.
        titleView.setText(context.getString(R.string.weather_source_come_from) + source.sourceTitle);

        // An empty or null icon hides the image, so rebinding does not leave an earlier source's
        // icon visible.
        if (TextUtils.isEmpty(source.sourceIcon)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.loadImage(source.sourceIcon, -1);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                // Before any bind, a tap does nothing. The in-app web view opens only when
                // handleUrl returns false.
                if (null != source && !AppUtils.handleUrl(context, source.sourceUrl)) {
                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtra("webTitle", source.sourceTitle);
                    i.putExtra("webUrl", source.sourceUrl);
                    // NEW_TASK lets this start from a context that is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                break;
            default:
                break;
        }
    }


}
