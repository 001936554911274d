package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.VerticalTextBean;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;
import java.util.Random;

/**
 * Runs one draw of a sign: it shakes the jar, reads a random row on a worker thread, then reveals
 * the sign. Every result comes back through handler.
 */
public class WongTaiSinView implements View.OnClickListener {
    private TextView qianTextView;
    private Animation showAnimation;
    private Animation shakeAnimation;
    ImageView qianJarView;
    private View view;
    private ImageView personView;
    Button resultButton;
    private String solarDate = "";
    private String lunarDate = "";
    private SQLiteDatabase database;
    Random random = new Random();
    boolean canDraw = true;
    long startTime = 0;
    /**
     * WongTaiSinHandler and its senders use the literals 1001 to 1004, so these values must stay
     * equal to them.
     */
    private final int MSG_RESULT = 1001;
    private final int MSG_EMPTY = 1002;
    private final int MSG_SHOW = 1003;
    private final int MSG_ENABLE = 1004;
    /**
     * Bound to the looper of the thread that builds this view; QueryThread posts to it so that
     * fields read by the UI are written on that thread.
     */
    Handler handler = new WongTaiSinHandler(this);
    private Activity activity;
    VerticalTextBean result;
    /**
     * The order matters. QueryThread reads the cursor by index 2 to 16, and showResult uses
     * columns[2..6] as extra keys, so a reorder shifts both.
     */
    public static String[] columns = new String[]{"id", "num", "qianNum", "xiongJi", "title", "qianci", "beijing",
            "liunian", "shiye", "caifu", "zishen", "jiating", "yinyuan", "yiju", "mingyu", "jiankan", "youyi"};
    int qianId;

    public WongTaiSinView(Activity activity) {
        this.activity = activity;
        long t = System.currentTimeMillis();
        initViews(activity);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getInstance(activity.getApplicationContext());
        try {
            // If the first asset database fails, the second is tried. If both fail, database stays
            // null and every draw ends in 1002 and the rest toast.
            database = mg.getDatabase("etouch_ecalendar.db");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                database = mg.getDatabase("huangdaxianqian.db");
            } catch (Exception el) {
                el.printStackTrace();
            }
        }
        initDate();
        AppUtils.logDebug("WongTaiSinActivity WongTaiSinView COST: " + (System.currentTimeMillis() - t));
    }

    public View getView() {
        return view;
    }

    private void initViews(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.view_wongtaisin, null);

        resultButton = (Button) view.findViewById(R.id.btn_result);
        resultButton.setOnClickListener(this);

        personView = (ImageView) view.findViewById(R.id.person);
        qianJarView = (ImageView) view.findViewById(R.id.qian_jar);
        qianTextView = (TextView) view.findViewById(R.id.qian);
        qianTextView.setOnClickListener(this);
    }

    public void reset() {
        // result is kept; only the next successful draw replaces it.
        canDraw = true;
        resultButton.setText("摇一摇求签");
        if (qianTextView.getVisibility() == View.VISIBLE) {
            qianTextView.setVisibility(View.INVISIBLE);
            qianTextView.setText("");
        }
    }

    public void draw() {
        startShake();
        // Taken after the shake starts; the handler holds the reveal until 1.5 s after this time.
        startTime = System.currentTimeMillis();
        new QueryThread(this).start();
    }

    /**
     * Returns null when there is no database or the query throws. On a cursor, the caller must
     * close it.
     */
    Cursor queryById(String id) {
        if (database != null) {
            try {
                return database.query("huangdaxianqian", columns, "id=?", new String[]{id}, null, null, null, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        CalendarEvent event = new CalendarEvent();
        event.startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March is 2 and becomes 3.
        event.startMonth = calendar.get(Calendar.MONTH) + 1;
        event.startDate = calendar.get(Calendar.DAY_OF_MONTH);
        event.isNormal = 1;
        solarDate = event.getDateText();
        lunarDate = event.getLunarText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qian:
                if (null != result) {
                    showResult(result);
                } else {
                    AppUtils.showToast(activity, "抱歉，今天黄大仙休息。");
                }
                break;
            case R.id.btn_result:
                // canDraw stays true until the reveal animation ends, so taps before then start a
                // new draw.
                if (canDraw) {
                    draw();
                } else {
                    if (null != result) {
                        showResult(result);
                    } else {
                        AppUtils.showToast(activity, "抱歉，今天黄大仙休息。");
                    }
                }
                break;
        }
    }

    private void showResult(VerticalTextBean p) {
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra(columns[2], p.extra);
        intent.putExtra(columns[3], p.text);
        intent.putExtra(columns[4], p.title);
        intent.putExtra(columns[5], p.subtitle);
        intent.putExtra(columns[6], p.remark);
        intent.putExtra("qianId", qianId);
        intent.putExtra("others", p.lines);
        intent.putExtra("time", solarDate + " 农历" + lunarDate);
        activity.startActivityForResult(intent, 2000);
    }

    public void startShake() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_shake);
            shakeAnimation.setFillAfter(false);
        }
        if (qianTextView.getVisibility() == View.VISIBLE) {
            qianTextView.setVisibility(View.INVISIBLE);
            qianTextView.setText("");
        }
        qianJarView.startAnimation(shakeAnimation);
    }

    /**
     * Text is set only while hidden, so a repeat call replays the animation with the same text.
     * result must be non-null here.
     */
    public void showQian() {
        qianTextView.clearAnimation();
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_show);
            showAnimation.setAnimationListener(new RevealAnimationListener(this));
        }
        if (qianTextView.getVisibility() != View.VISIBLE) {
            qianTextView.setVisibility(View.VISIBLE);
            qianTextView.setText(result.buildVerticalText());
        }
        qianTextView.startAnimation(showAnimation);
    }
}
