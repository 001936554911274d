package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AstroBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.astro.AstroActivity;
import cn.ralvitor.ecalendar.tools.astro.ZodiacDialog;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 时间轴 --> 星座
 */
public class AstroCard extends BaseCard implements View.OnClickListener{

	/**
	 * initViews runs inside BaseCard's constructor, before this class's field initializers. Fields
	 * it sets must not have initializers, or the initializer would overwrite them.
	 */
	private ETADLayout layout;
	private ImageView imgAstro;
	private TextView tvAstroName, tvSetAstro, tvAstroTime;
	private TextView tvLuckyNum, tvLuckyAstro;
	private TextView tvCount;
	private RatingBar ratingBar;
	int[] astroLogos;
	private AppSettings dataManager;
	private ZodiacDialog astroDialog;
	int selectedIndex;
	private String[] names, dates;
	private int cId;
	private String pos = "", args = "", cm = "";

	public AstroCard(Activity activity) {
		super(activity);
	}

	@Override
	protected View createContentView() {
		View view = inflater.inflate(R.layout.life_astro_card_new, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// selectedIndex indexes this array and also names and dates, so all three must keep the
		// same order of twelve.
		astroLogos = new int[] { R.drawable.astro_logo_baiyang,
				R.drawable.astro_logo_jinniu, R.drawable.astro_logo_shuangzi,
				R.drawable.astro_logo_juxie, R.drawable.astro_logo_shizi,
				R.drawable.astro_logo_chunv, R.drawable.astro_logo_tianping,
				R.drawable.astro_logo_tianxie, R.drawable.astro_logo_sheshou,
				R.drawable.astro_logo_mojie, R.drawable.astro_logo_shuiping,
				R.drawable.astro_logo_shuangyu };
		dataManager = AppSettings.getInstance(activity);
		names = activity.getResources().getStringArray(R.array.astro_name);
		dates = activity.getResources().getStringArray(R.array.astro_date);
		layout = (ETADLayout) view.findViewById(R.id.layout);
		imgAstro = (ImageView) view.findViewById(R.id.img_astro);
		tvAstroName = (TextView) view.findViewById(R.id.tv_astro_name);
		tvSetAstro = (TextView) view.findViewById(R.id.tv_set_astro);
		tvAstroTime = (TextView) view.findViewById(R.id.tv_astro_time);
		tvLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_num);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_zongheyunshi);
		tvLuckyAstro = (TextView) view.findViewById(R.id.tv_lucky_astro);
		tvCount = (TextView) view.findViewById(R.id.tv_count);
		// The logo takes a third of the width left after 56dp, at a 10:16 ratio. For example, 1080
		// px minus 168 px gives 912 / 3 = 304 wide and 190 high.
		int logoWidth = (AppConstants.screenWidth - AppUtils.dip2px(activity, 56.0F)) /3;
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imgAstro.getLayoutParams();
		imgParams.width = logoWidth;
		imgParams.height = logoWidth * 10 /16;
		// The chosen sign index is stored through the current-city setting as a number string. An
		// empty or non-numeric value falls back to today's sign.
		String cityPos = dataManager.getCurrentCity();
		if (!TextUtils.isEmpty(cityPos)) {
			try{
				selectedIndex = Integer.parseInt(cityPos);
			}catch (Exception e) {
				loadCurrentAstro();
			}
		} else {
			loadCurrentAstro();
		}
		Typeface typeFace = Typeface.createFromAsset(activity.getResources().getAssets(), "icomoon.ttf");
		tvSetAstro.setTypeface(typeFace);
		tvSetAstro.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	/**
	 * Calendar.MONTH is 0-based, hence the + 1 before looking up the index.
	 */
	private void loadCurrentAstro() {
		Calendar cal = Calendar.getInstance();
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDay = cal.get(Calendar.DATE);
		selectedIndex = AppUtils.getAstroIndex(currentMonth, currentDay);
	}

	public void bindAstroDetail(AstroBean bean) {
		// An index outside 0..11 throws here. bindAstroData catches it and hides the card.
		imgAstro.setImageResource(astroLogos[selectedIndex]);
		tvAstroName.setText(names[selectedIndex]);
		tvAstroTime.setText(dates[selectedIndex]);
		tvLuckyAstro.setText(bean.match);
		// Progress is twice overall, so an overall of 4 sets progress 8.
		ratingBar.setProgress(bean.overall * 2);
		tvLuckyNum.setText(bean.luckyNumber);
	}
	
	/**
	 * Uses the section's first card and hides when it or its ad is null. An empty cards list
	 * throws and also hides. The stored sign is re-read on each bind, so a dialog choice shows up
	 * after the next bind.
	 */
	public void bindAstroData(LifeSection item, int position) {
		try {
			tvSetAstro.setTextColor(AppConstants.themeColorPrimary);
			LifeCard ad = item.cards.get(0);
			if(ad != null && ad.ad != null) {
				setOuterVisibility(View.VISIBLE);
				cId = ad.itemId;
				// The ad pos ends in ".0"; the card info uses the same string without it.
				pos = "-1." + item.note + "." + position + ".0";
				JSONObject argsJson = new JSONObject();
				argsJson.put("card_id", item.id);
				args = argsJson.toString();
				cm = ad.contentModel;
				layout.setAdInfo(cId, 1, ad.isAnchor);
				layout.setExtraInfo(cm, pos, args);
				layout.setCardInfo(item.id, "-1." + item.note + "." + position);
				try{
					if (!TextUtils.isEmpty(dataManager.getCurrentCity())) {
						selectedIndex = Integer.valueOf(dataManager.getCurrentCity());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				bindAstroDetail(ad.ad);
				// subTitle takes priority over the showNum count. The count line is hidden when
				// neither is present.
				if(!TextUtils.isEmpty(ad.subTitle)) {
					tvCount.setVisibility(View.VISIBLE);
					tvCount.setText(ad.subTitle);
				} else if(ad.showNum > 0) {
					tvCount.setVisibility(View.VISIBLE);
					tvCount.setText(String.format(activity.getString(R.string.str_tag_focus_num), AppUtils.formatCount(ad.showNum)));
				} else {
					tvCount.setVisibility(View.GONE);
				}
			} else {
				setOuterVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setOuterVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == layout) {
			layout.reportClick();
			Intent newIntent = new Intent(activity, AstroActivity.class);
			newIntent.putExtra("isFromHome", true);
			newIntent.putExtra("md", 1);
			newIntent.putExtra("c_id", cId);
			newIntent.putExtra("pos", pos);
			newIntent.putExtra("args", args);
			newIntent.putExtra("c_m", cm);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(newIntent);
		} else if(v == tvSetAstro) {
			// Opening a new dialog only when none is showing keeps two from stacking.
			if (astroDialog == null || !astroDialog.isShowing()) {
				astroDialog = new ZodiacDialog(activity, dialogListener);
				astroDialog.show();
			}
		}
	}
	
	/**
	 * Assigned after the super constructor, so this is still null during initViews. It is used
	 * only on click.
	 */
	private ZodiacDialog.ZodiacDialogListener dialogListener = new AstroDialogListener(this);

	/** 同 bindAstroData */
	public void setData(LifeSection item, int position) {
		bindAstroData(item, position);
	}
}
