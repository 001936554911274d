package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.GlobalData;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.tools.alarm.AlarmSettingActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.todo.TodoEditActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * 引导记录卡片
 */
public class GuideCard extends LifeBaseCard implements View.OnClickListener {

    private View view;
    private ETNetworkImageView coverImage;
    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout choiceContainer;//选择区domain
    private TextView bottomView;//从大数据同步数据区文案
    private ImageView closeButton;//关闭按钮
    private RecordGuideNetBean.DataBean guideData;
    private int screenWidth;
    private LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public GuideCard(Activity activity) {
        super(activity);
        initViews();
    }

    public View getView() {
        return view;
    }

    /**
     * The cover spans the full screen width at a 3:1 ratio, and the init time is logged.
     */
    private void initViews() {
        long t = System.currentTimeMillis();

        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        view = LayoutInflater.from(activity).inflate(R.layout.life_guide_card, null);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(GuideCard.this);

        coverImage = view.findViewById(R.id.iv_cover);
        titleView = view.findViewById(R.id.tv_title);
        subTitleView = view.findViewById(R.id.tv_subTitle);
        choiceContainer = view.findViewById(R.id.ll_choiseArea);
        bottomView = view.findViewById(R.id.tv_bottomArea);

        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
        coverParams.width = screenWidth;
        // For example, a width of 1080 px gives a 360 px tall cover.
        coverParams.height = coverParams.width / 3;
        coverImage.setLayoutParams(coverParams);

        AppUtils.log("引导记录Init耗时：" + (System.currentTimeMillis() - t));
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Falls back to -1 when no guide data has been bound yet.
            int itemID = guideData != null && guideData.pic_content != null ? guideData.pic_content.item_id : -1;
            // Closing posts an ItemState with the item id and true, then returns without opening
            // anything.
            de.greenrobot.event.EventBus.getDefault().post(new ItemState(itemID, true));
            return;
        } else if (guideData != null) {
            String type = guideData.pic_content.type;
            if ("QUESTION".equals(type)) {//引导问答记录
                // QUESTION always uses the first preload entry.
                RecordGuideNetBean.PreloadData data = guideData.pic_content.preload_data.get(0);
                startTargetActivity(data, guideData.pic_content.target);
            } else if ("IMPORT_BATCH".equals(type)) {//导入大数据接口
                Intent guideDataImportIntent = new Intent(activity, GuideDataImportActivity.class);
                // The content is handed over through a static field, not the intent, so it must be
                // set before the activity starts.
                GuideDataImportActivity.picContent = guideData.pic_content;

                int guideID = guideData != null && guideData.pic_content != null ? guideData.pic_content.item_id : -1;
                // guide_id is left out of the intent when the id is -1.
                if (guideID != -1)
                    guideDataImportIntent.putExtra("guide_id", guideID);

                activity.startActivity(guideDataImportIntent);
            } else if ("CHOICE".equals(type)) {//引导选择记录
                // Button tags hold their index as a string, set in bindCard, so pos maps directly
                // to preload_data.
                int pos = Integer.parseInt((String) v.getTag());
                RecordGuideNetBean.PreloadData data = guideData.pic_content.preload_data.get(pos);
                startTargetActivity(data, guideData.pic_content.target);
            }
        }
    }

    /**
     * Chooses the editor from target. subCatid 5001 is checked before type, then type 4 and type
     * 2; anything else opens the record editor.
     */
    private void startTargetActivity(RecordGuideNetBean.PreloadData data, String target) {
        int[] typeAndSubCatid = RecordGuideNetBean.confirmLineTypeAndSubcatid(target);
        int type = typeAndSubCatid[0];
        int subCatid = typeAndSubCatid[1];

        Intent intent;
        if (subCatid == 5001) {
            intent = new Intent(activity, AlarmSettingActivity.class);
        } else if (type == 4) {
            intent = new Intent(activity, TodoEditActivity.class);
        } else if (type == 2) {
            intent = new Intent(activity, AddFestivalActivity.class);
            intent.putExtra("sub_catid", subCatid);
        } else {
            intent = new Intent(activity, AddRecordActivity.class);
            intent.putExtra("type", 1);
        }

        // This extra goes together with GlobalData.preloadData, which is set just before the
        // start.
        intent.putExtra("preloadData", true);

        // Here -1 is still sent, whereas the import path leaves guide_id out.
        int guideID = guideData != null && guideData.pic_content != null ? guideData.pic_content.item_id : -1;
        intent.putExtra("guide_id", guideID);

        GlobalData.preloadData = data;
        activity.startActivity(intent);
    }

    /**
     * Skips null input and the same data object by reference, so rebinding identical data does no
     * work.
     */
    public void setData(RecordGuideNetBean guideBean) {
        if (guideBean == null || guideData == guideBean.guideDataBean)
            return;

        guideData = guideBean.guideDataBean;
        bindCard();
    }

    private void bindCard() {
        RecordGuideNetBean.PicContent picContent = guideData.pic_content;

        titleView.setText(picContent.title);
        subTitleView.setText(picContent.sub_title);
        coverImage.loadImage(guideData.pic_content.pic_url, -1);

        try {
            String type = guideData.pic_content.type;
            if ("QUESTION".equals(type)) {//引导问答记录
                choiceContainer.setVisibility(View.GONE);

                bottomView.setVisibility(View.VISIBLE);
                bottomView.setText(guideData.pic_content.preload_data.get(0).button_title);
                bottomView.setOnClickListener(GuideCard.this);
            } else if ("CHOICE".equals(type)) {//引导选择记录
                choiceContainer.setVisibility(View.VISIBLE);

                bottomView.setVisibility(View.GONE);

                ArrayList<RecordGuideNetBean.PreloadData> datas = guideData.pic_content.preload_data;
                int childSize = datas.size();

                // Buttons are rebuilt only when the child count differs from the entry count;
                // otherwise the existing buttons are kept and only their titles are updated.
                if (choiceContainer.getChildCount() != childSize) {
                    choiceContainer.removeAllViews();
                    Button[] btns = new Button[childSize];
                    for (int i = 0; i < childSize; i++) {
                        btns[i] = new Button(activity);

                        // Added with the shared buttonParams, which are then replaced below by
                        // params with an 8 dp bottom margin.
                        choiceContainer.addView(btns[i], i, buttonParams);
                        btns[i].setText(datas.get(i).button_title);
                        btns[i].setTextColor(Color.WHITE);
                        btns[i].setBackgroundResource(R.drawable.selector_btn_positive);
                        btns[i].setOnClickListener(GuideCard.this);
                        btns[i].setMinHeight(AppUtils.dip2px(activity, 44f));
                        btns[i].setTextSize(18f);
                        btns[i].setPadding(0, 0, 0, 0);
                        btns[i].setGravity(Gravity.CENTER);
                        // The index is stored as a string tag, and onClick parses it back.
                        btns[i].setTag(i + "");

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, AppUtils.dip2px(activity, 8f));
                        btns[i].setLayoutParams(params);
                    }
                } else {
                    for (int i = 0; i < childSize; i++) {
                        ((Button) choiceContainer.getChildAt(i)).setText(datas.get(i).button_title);
                    }
                }
            } else if ("IMPORT_BATCH".equals(type)) {//导入大数据接口

                // Default title, kept if the first preload entry cannot be read.
                String buttonTitle = activity.getString(R.string.import_data);
                try {
                    buttonTitle = guideData.pic_content.preload_data.get(0).button_title;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                choiceContainer.setVisibility(View.GONE);

                bottomView.setVisibility(View.VISIBLE);
                bottomView.setText(buttonTitle);
                bottomView.setOnClickListener(GuideCard.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
