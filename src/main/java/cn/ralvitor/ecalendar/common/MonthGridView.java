package cn.ralvitor.ecalendar.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthGridView extends RelativeLayout implements GestureDetector.OnGestureListener {
	
	private Context context;
	
	AdDexBean adBean;
	CalendarDataManager dataManager;
	private int gap;
	private int position;
	
	private ArrayList<DayInfo> dayList = new ArrayList<>();
	private int showingDay;
	
	private static Typeface typeface;
	private Paint dayPaint;
	private Paint subPaint;
	
	/** DRAW STYLES (screen densities, layouts, etc) */		 
	// 0 : no img & 1 : with img
	private int layoutMode = 0; 

	
	//Specify size of days numbers
	private int dayTextSizeMedium;
	private int dayTextSizeLarge;
	private int dayTextSizeSmall;	
	private int dayTextSize;
	
	//Size of the event count text
	private int todayMarkSize;

	
	//Specify size of subcategory text
	private int subTextSizeMedium;
	private int subTextSizeSmall;
	private int subTextSizeLarge;
	private int subTextSize;	

	
	// Flag to decide whether we should display the event bars
	private boolean showEventBars = false;
	
	//Notes text size
	private int eventTextSize;	

	// colors
	private int colorDayText = Color.argb(176, 0, 0, 0);
	private int colorDayTextDim = Color.argb(136, 0, 0, 0);
	private int colorEmptyFill = Color.argb(51, 0, 0, 0);
	private int colorLightFill = Color.argb(26, 0, 0, 0);
	private int colorHighlight = Color.argb(255, 255, 234, 128);
	/** END DRAW STYLES */

	// begin highlight mode
	private boolean inHighlightMode = false;

	//Flag to decide whether we should display the notes
	private boolean showNotes = true;

	// Note colors
	private final int colorTask = getResources()
			.getColor(R.color.myday_task_text);
	private final int colorTodo = getResources()
			.getColor(R.color.myday_todo_text);
	private final int colorNote = getResources()
			.getColor(R.color.myday_note_text);
	private final int colorFestival = getResources()
			.getColor(R.color.myday_festival_text);

	private int colorDimText = Color.argb(102, 0, 0, 0);

	private Paint circlePaint;
	private Paint bubblePaint;
	
	private float viewWidth = 0;
	private float viewHeight = 0;
	private float sidePadding = 0;
	private float topPadding = 0;
	private float cellWidth = 0;
	private float cellHeight = 0;
	private int selectedColumn = 0;
	private int selectedRow = 0;
	private int selectedYear;
	private int selectedMonth;
	private boolean drawEnabled = true;	
	private int todayYear = -1;
	private int todayMonth = -1;
	private int todayDay = -1;	
	private int iconSize = 0;
	private int smallIconSize = 0;
	private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	private DayCellComparator dayCellComparator = new DayCellComparator();
	private Vibrator vibrator;
	private ArrayList<String> importantFestivals = new ArrayList<String>();	
	private boolean hasAdToday = false;
	private boolean adNeedsRelayout = false;
	private boolean adGone = false;

	// AD position
	private float adLeft, adTop;

	View adView;
	Handler handler = new Handler();
	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;
	private GestureDetector gestureDetector;
	/** Android events and overrides */	
		
	public MonthGridView(Context context, int position) {
		super(context);		
		this.context = context;
		this.position = position;
		init();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		// Software layer is used only on API 11 through 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		dataManager = CalendarDataManager.getInstance(context);
		gestureDetector = new GestureDetector(context, this);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		sidePadding = AppUtils.dpToPx(context, 2.0f);
		// for text drawing
		dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dayPaint.setAntiAlias(true);
		dayPaint.setFilterBitmap(true);
		dayPaint.setTextAlign(Paint.Align.LEFT);	

		// The typeface is static, so it is loaded from assets once and shared by every instance.
		if(typeface == null){
			typeface = Typeface.createFromAsset(getResources().getAssets(), "etouch_cg.ttf");
		}
		dayPaint.setTypeface(typeface);

		subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		subPaint.setAntiAlias(true);
		subPaint.setFilterBitmap(true);
		subPaint.setTextAlign(Paint.Align.LEFT);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.argb(25, 0, 0, 0));
		circlePaint.setFilterBitmap(true);

		bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblePaint.setAntiAlias(true);
		bubblePaint.setFilterBitmap(true);
		bubblePaint.setColor(Color.WHITE);
		bubblePaint.setTextAlign(Paint.Align.LEFT);
		bubblePaint.setTextSize(AppUtils.dpToPx(context, 10.0f));

		gap = AppUtils.dpToPx(context, 2);
		// set default values
		getToday();

		
		//Default Large Text Size
		dayTextSizeLarge = AppUtils.dpToPx(context, 24);
		
		dayTextSizeMedium = AppUtils.dpToPx(context, 22);
		
		dayTextSize = dayTextSizeMedium;

	
		// Default Small Text Size
		dayTextSizeSmall = AppUtils.dpToPx(context, 20);
		
		subTextSizeSmall = AppUtils.dpToPx(context, 10);
		subTextSizeLarge = AppUtils.dpToPx(context, 11);
		subTextSize = subTextSizeSmall;

	
		//Default event count text size
		todayMarkSize = AppUtils.dpToPx(context, 7);
		
		// Default icon sizes
		iconSize = AppUtils.dpToPx(context, 14);
		smallIconSize = AppUtils.dpToPx(context, 12);

	
		//Default Notes text size
		eventTextSize = AppUtils.dpToPx(context, 10);
		

		AppSettings settings= AppSettings.getInstance( context );
		//Changing settings based on the flag in shared preferences
		setDefaultValues(settings.getWeatherState());		
		
		// Show event bars based on the user Settings		
		this.showEventBars =  settings.isSyncEnabled();
	
	}
	
	/**
	 * Sets the text sizes and layout mode for the given settings flag
	 */
	private void setDefaultValues(int flag) {
		// Only flag 1 selects layout mode 1 with large text; every other value selects mode 0 with
		// small text.
		if (flag == 1) {
			layoutMode = 1;
			dayTextSize = dayTextSizeLarge;
			subTextSize = subTextSizeLarge;

		} else {
			layoutMode = 0;
			dayTextSize = dayTextSizeSmall;
			subTextSize = subTextSizeSmall;

		}
		
	}
	
	
	public void getToday() {
		Calendar today = Calendar.getInstance();
		todayYear = today.get(Calendar.YEAR);
		// The month is stored 1-based to match DayInfo.month.
		todayMonth = today.get(Calendar.MONTH) + 1;
		todayDay = today.get(Calendar.DAY_OF_MONTH);
	}
	
	public void refresh()
	{		
		setDefaultValues(AppSettings.getInstance( context ).getWeatherState());
		// The cache is cleared along with the layout mode so icons are decoded again.
		clearBitmapCache();
		postInvalidate();
	}

	public void onSettingsChanged() {
		 boolean shouldShowBars = AppSettings.getInstance( context ).isSyncEnabled();
		 // Event bars need at least one of the flags 94, 95, 96
		 boolean isShowBirthdays = AppSettings.getInstance( context ).isFlagById(94);
		 boolean isShowHolidays = AppSettings.getInstance( context ).isFlagById(95);
		 boolean isShowTasks = AppSettings.getInstance( context ).isFlagById(96);
		 if (!isShowBirthdays && !isShowHolidays && !isShowTasks) {
		  shouldShowBars = false;
		 }
		 // Data is rebuilt when bars were shown before or will be shown now; bars are forced off
		 // when all three flags are off.
		 if(this.showEventBars | shouldShowBars)
		 {
		  this.showEventBars = shouldShowBars;
		  
		  reloadData();
		 }
		}

	/**
	 *  Sets listener for AD
	 */
	MonthAdListener monthAdListener;
    public void setMyMonthAdViewGoneListener(MonthAdListener monthAdViewGoneListener) {
    	this.monthAdListener = monthAdViewGoneListener;
    }
    
	/** events */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawEnabled) {
        	// Reset on every draw; only a cell matching the ad day sets it again.
        	hasAdToday = false;
        	// A change in height since the last draw means the ad view's margins and size are
        	// stale.
        	if (viewHeight != 0 && viewHeight != this.getHeight()) {
        		adNeedsRelayout = true;
        	} else {
        		adNeedsRelayout = false;
        	}
	        viewWidth = this.getWidth();
	        viewHeight = this.getHeight();
	
	        // Round up for partial weeks
	        int numWeeks = (dayList.size() / 7) + (dayList.size() % 7 == 0 ? 0 : 1);
	        topPadding = gap;
	
	        // Layout mode 1 fills the height, otherwise a fixed cell height is used
	        if (this.layoutMode == 1)
	        {
	        	cellHeight = (viewHeight-topPadding*2) / numWeeks;
	            
	        }    
	        else
	        {
	            cellHeight = AppUtils.dpToPx(context,49);
	        }
	
	        cellWidth = (viewWidth-sidePadding*2) / 7; 
	
	        int currentDayCount = 0;
	        int offset = -1;
	        if (this.selectedRow > 0 && this.selectedColumn > 0)
	        	offset = (this.selectedRow - 1) * 7 + (this.selectedColumn - 1);
	        
        	
	        while (currentDayCount < numWeeks) {
	        	// Rows are drawn before updateAdView because drawWeekRow sets hasAdToday, adLeft
	        	// and adTop for this frame.
	        	drawWeekRow(currentDayCount, canvas, offset);
	            currentDayCount++;
	        }
	        
			updateAdView();
			super.dispatchDraw(canvas);

        }
    }
	
    private void updateAdView() {
		if (hasAdToday && adBean != null && !adGone) {
			if(adView == null){
				adView = LayoutInflater.from(context).inflate(R.layout.my_month_view_ad, null);
				layoutAdView();
				ETADLayout adLayout = (ETADLayout) adView.findViewById(R.id.et_ad_local_0);
				adLayout.setVisibility(View.INVISIBLE);
				adLayout.setAdInfo(adBean.id, 99, adBean.isAnchor);
				adLayout.setOnClickListener(new AdClickListener(this, adLayout));
	
	
				ETNetworkImageView adImage = (ETNetworkImageView) adView.findViewById(R.id.iv_icon);
				RelativeLayout.LayoutParams adImageParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
				// The icon is square and sized from the smaller of cell width and height, minus
				// 12dp.
				float padding = cellWidth > cellHeight? cellHeight - AppUtils.dpToPx(context, 12): cellWidth - AppUtils.dpToPx(context, 12);
				adImageParams.width = (int) padding;
				adImageParams.height = (int) padding;
				adImageParams.topMargin = layoutMode == 0 ? AppUtils.dpToPx(context, 4) : AppUtils.dpToPx(context, 7);
				adImage.setLayoutParams(adImageParams);
				String iconUrl = "";
				// For the "dsp" key the icon comes from lifeAd. If lifeAd is null, an empty URL is
				// loaded.
				if (TextUtils.equals(adBean.key, "dsp")) {
				    if (null != adBean.lifeAd) {
				        iconUrl = adBean.lifeAd.getImageUrl();
                    }
                }else {
                    iconUrl = adBean.iconUrl;
                }
				adImage.loadImage(iconUrl, R.drawable.blank, new AdImageLoadListener(this, adLayout, adImage));

				adView.setTag(Integer.valueOf(position));

				addView(adView);
				if (this.monthAdListener != null) {
					// The listener is told only when the ad view is first created, not when it
					// moves between pages.
					monthAdListener.onAdAttached(adView);
				}
			}else{
				// A single ad view is shared between pages. Its tag holds the owning position, and
				// it is moved into this page when another page holds it.
				if (((int) adView.getTag()) != position) {
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
					layoutAdView();
					adView.setTag(Integer.valueOf(position));
					addView(adView);
				}
			}
			
			adView.setVisibility(View.VISIBLE);
		} else {
			// Only the page that currently owns the ad view may hide it.
			if (adView != null && ((int) adView.getTag()) == position) {
				adView.setVisibility(View.INVISIBLE);
			}
		}

		if (adNeedsRelayout && adView != null && ((int) adView.getTag()) == position) {
			layoutAdView();

		}
	}
	
	private void layoutAdView() {
		// The ad view spans one cell plus a pixel of width. Its extra height and top offset depend
		// on the layout mode.
		int width = (int) cellWidth + 1;
		int height = (int) cellHeight + (layoutMode == 0 ? 2 : gap);
		LayoutParams adLP = new LayoutParams(width, height);
		adLP.leftMargin = (int) adLeft;
		adLP.topMargin = (int) adTop + (layoutMode == 0 ? gap * 2 : gap);
		adView.setLayoutParams(adLP);
	}
	
    final void playAdAnimation(View adView) {
    	Animation adAnimation = AnimationUtils.loadAnimation(context,
				R.anim.today_ad_view_anim);
    	adAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// onAdCleared is posted so the listener runs after the animation callback has
				// returned.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (monthAdListener != null) {
							monthAdListener.onAdCleared();
						}
					}
				});
			}
		});
		
		if (adView != null) {
			adView.startAnimation(adAnimation);
		}
		
	}
    
    public void setHasGone(boolean gone) {
    	adGone = gone;
    }
    
    public void setAdView(View adView) {
    	// A null view is ignored and keeps the current one.
    	if (adView != null) {
    		this.adView = adView;
		}
    }
    
    public boolean getIsShowingAd() {
    	return adView != null && adView.getVisibility() == View.VISIBLE;
    }
    
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);

		// Every touch is consumed so that this view receives the whole gesture.
		return true;
	}
    /** END Android events and overrides */
	
	private void drawWeekRow(int weekCount, Canvas canvas, int arrayOffset) {
        float yPos = (topPadding+this.cellHeight*weekCount);
        DayInfo tmpDi;
        int size = this.dayList.size();
        dayPaint.setTextSize(dayTextSize);
        subPaint.setTextSize(subTextSize);

        // Rows with event bars, or in layout mode 0, use a tighter top gap (2*gap) than otherwise
        // (6*gap).
        int verticalGap = (showEventBars || (this.layoutMode == 0)) ? gap * 2 : gap * 6;
        for (int i = 0; i < 7; i++) {
            int position = weekCount*7 + i;
	            if (position >= size)
	            	break;
	
	            try
	            {               
		        	if(position < this.dayCells.size())
		            {
		        		float xPos = sidePadding+i*cellWidth;
						DayCell dayCell = this.dayCells.get(position);
		        		tmpDi = (DayInfo)this.dayList.get(position);
		        		if (tmpDi.day <= 0) {
		        			continue;
		        		}
		        		
		        		if (adBean != null && selectedYear == todayYear && selectedMonth == todayMonth) {
		        			Calendar adTimeCal = Calendar.getInstance();
		        			adTimeCal.setTimeInMillis(adBean.redRemindTime);
		        		    if (tmpDi.year ==  adTimeCal.get(Calendar.YEAR) && tmpDi.month == adTimeCal.get(Calendar.MONTH) + 1 && tmpDi.day == adTimeCal.get(Calendar.DAY_OF_MONTH)) {
			        			hasAdToday = true;
			        			adLeft = xPos;
			        			adTop = yPos;
			        			// The ad covers this cell unless it has been dismissed
			        			if (!adGone) {
			        				continue;
			        			}
							}
						}
		        		
		        		String subText = dayCell.title;
		            	
		            	boolean isToday = false;
						// Today's background takes precedence over the selection circle, which is
						// drawn only for other days.
						if (todayYear == tmpDi.year && todayMonth == tmpDi.month && todayDay == tmpDi.day) {
							isToday = true;
							Bitmap todayBackgroundBitmap = getTodayBg();
							// The bitmap is centered vertically in the block made of the date
							// text, the subtitle and their gaps.
							canvas.drawBitmap(todayBackgroundBitmap, xPos +(cellWidth - todayBackgroundBitmap.getWidth())/2.0f, 
									yPos + (dayTextSize + subTextSize + verticalGap * 2 + gap * 3 - todayBackgroundBitmap.getHeight()) /2 , null);
		            	} else if (i + weekCount * 7 == arrayOffset) {
		                    float radius = (dayTextSize + subTextSize + verticalGap * 2 + gap * 2) / 2;
		                    canvas.drawCircle(xPos + cellWidth / 2.0f, yPos + (dayTextSize + subTextSize + verticalGap * 2 + gap * 3) / 2, radius, circlePaint);
		                }
		            	
		            	// Days outside the shown month are drawn dimmed in both lines.
		            	if(tmpDi.month != this.selectedMonth)
		            	{
		            		dayPaint.setColor(colorEmptyFill);
		            		subPaint.setColor(colorEmptyFill);
		            	}
		            	else
		            	{
		            		if (tmpDi.hour == 0 || tmpDi.hour == 6)
		            		{
		            			if (inHighlightMode)
		            				dayPaint.setColor(colorHighlight);
		            			else		            				
		            				dayPaint.setColor(AppConstants.themeColorPrimary);		            			
		            		}
		            		else
		            		{
		            			dayPaint.setColor(colorDayText);
		            		}
		            		
		        			if(dayCell.type == 1)
		        			{
		        				if (inHighlightMode)
		        					subPaint.setColor(colorHighlight);
		        				else
		        					subPaint.setColor(AppConstants.themeColorPrimary);
		        			}
		        			else
		        			{
		        				subPaint.setColor(colorDayTextDim);
		        			}
		            	}
		            	
		            	// This is the x offset, within the cell, of the right edge of the date
		            	// text minus a gap. The holiday marker is placed there.
		            	int titleLeft = (int) ((cellWidth+dayCell.dateWidth)/2f) - gap;
		            	float textXpos = xPos+(cellWidth-dayCell.dateWidth)/2f;
		            	float textYpos = yPos + this.dayTextSize + verticalGap;
		            	canvas.drawText(String.valueOf(tmpDi.day),textXpos, textYpos, dayPaint);		            	
		            	
		            	textXpos = xPos+(cellWidth-dayCell.titleWidth)/2f;
		            	textYpos = textYpos+this.subTextSize + gap*2;
		            	canvas.drawText(subText,textXpos, textYpos, subPaint);
		            
		            	if(tmpDi.index == 0 || tmpDi.index == 1) {
			            	drawHolidayMarker(canvas, xPos, yPos, tmpDi.index, verticalGap, titleLeft);
		            	}
		            	
		            	if (this.layoutMode == 1 && tmpDi.id != -1)
		            	{
		            		textYpos = textYpos + gap;
	        				Bitmap yicon = this.loadScaledBitmap(tmpDi.id, 0);
	        				if(yicon != null)
		                	{	
	        					
		                		canvas.drawBitmap(yicon, xPos+(cellWidth-iconSize)/2f, textYpos, null);
		                		textYpos += iconSize - gap*2;
		                		
		                	}
		            	}
		            	
		            	if (dayCell.eventCount > 0)
		            		drawEventBars(canvas, xPos, yPos, dayCell, (int)( textYpos+gap*2), verticalGap - gap, isToday);

		            	
		            }
	            }
	            catch (Exception ex)
	            {
	            	ex.printStackTrace();
	            	// Any exception stops the rest of this row; the following rows are still
	            	// drawn.
	            	return;
	            }
            } // end iterating week days	   
	}
	
	private void drawHolidayMarker(Canvas canvas, float xPos, float yPos, int type, int verticalGap, int titleLeft) {
		if (type == 0) {
			Bitmap icon = loadScaledBitmap(R.drawable.date_holiday, 1);
			if (icon != null) {
				canvas.drawBitmap(icon, xPos + titleLeft, yPos + verticalGap, null);
			}
		} else if (type == 1) {
			Bitmap icon = loadScaledBitmap(R.drawable.date_work, 1);
			if (icon != null) {
				canvas.drawBitmap(icon, xPos + titleLeft, yPos + verticalGap, null);
			}
		}
	}
	
	private void drawEventBars(Canvas canvas, float x, float y, DayCell dc, int startY, int yValue, boolean isToday) {

		if (dc.maxEvents > 0) {
			if (this.showEventBars) {
				//Draw event bars				
				int barSize = (int) (cellHeight + y);
				int barHeight = eventTextSize + gap;
				int counter;
				// This is how many bars fit between startY and the cell bottom. Layout mode 0 gets
				// 2*gap of extra room and is capped at two bars. There is always at least one bar,
				// and never more than the stored events.
				int maxCounter = ((barSize + (this.layoutMode == 0 ? gap * 2 : 0) - startY) / barHeight);
				if (maxCounter < 1)
					maxCounter = 1;
				else if (this.layoutMode == 0) {
					maxCounter = Math.min(maxCounter, 2);
				}
				maxCounter = Math.min(dc.maxEvents, maxCounter);
				
				int beginCounter = 0;
				// On today in layout mode 0, when not all events fit, the drawn range skips timed
				// events that have already started. canEventsSize is the number of valid start
				// indexes. Example: maxEvents 4 and maxCounter 2 give starts 0 to 2; if all are
				// past, beginCounter ends at 3 and is pulled back to 2, so bars 2 and 3 are drawn.
				if (isToday && layoutMode == 0 && dc.maxEvents > maxCounter) {
					// Start at the first event that is all-day or not yet past
					int canEventsSize = dc.maxEvents - maxCounter + 1;
					Calendar cal = Calendar.getInstance();
					// Time is encoded as HHMM, so 14:05 becomes 1405, which makes plain integer
					// comparison work.
					int curTime = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
					boolean allDone = true;
					for (beginCounter = 0; beginCounter < canEventsSize; beginCounter++) {
						if (!dc.eventAllDay[beginCounter]) {
							if (dc.eventTimes[beginCounter] <= curTime) {
								continue;
							}
						}
						allDone = false;
						break;
					}
					if (allDone) {
						beginCounter -= 1;
					}
					
					// maxCounter becomes an end index, so the loop still draws the same number of
					// bars.
					maxCounter += beginCounter;
					
				}
				
				for (counter = beginCounter; counter < maxCounter; counter++) {

					// padding on the inside so the lines don't connect
					RectF r = new RectF();
					int xPos = (int) x;
					r.left = xPos + gap;
					r.top = startY;
					r.right = xPos + cellWidth - (gap);
					r.bottom = r.top + barHeight;
					
					if(inHighlightMode)
						subPaint.setColor(colorLightFill);
					else
						subPaint.setColor(dc.eventColors[counter]);
					subPaint.setStyle(Paint.Style.FILL);
					canvas.drawRoundRect(r, gap / 2, gap / 2, subPaint);

					if(inHighlightMode)
						subPaint.setColor(dc.eventColors[counter]);
					else
						subPaint.setColor(colorDimText);
					subPaint.setTextSize(eventTextSize);

					try {
						canvas.drawText(dc.eventTitles[counter], xPos + (cellWidth - dc.eventTitleWidths[counter]) / 2f, startY + eventTextSize, subPaint);
					} catch (Exception ex) {
						// Filtered events leave their title empty
					}

					startY += barHeight + gap;
				}						
			} else {
				// Without event bars, layout mode 0 shows only a grey dot, while layout mode 1
				// shows the event count inside a ring.
				if (this.layoutMode == 0) {
					bubblePaint.setColor(Color.rgb(211, 211, 211));
					canvas.drawCircle(cellWidth / 2.0f + x, yValue + y, gap, bubblePaint);
				} else {
					String countText = String.valueOf(dc.eventCount);
					bubblePaint.setTextSize(todayMarkSize);
					int countWidth = measureText(bubblePaint, countText);
					float xPos = x + (cellWidth - countWidth) / 2f;
					float yPos = y + yValue;
					bubblePaint.setColor(Color.argb(50, 0, 0, 0));
					bubblePaint.setAntiAlias(true);
					bubblePaint.setStrokeWidth(1);
					bubblePaint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle((int) (x + cellWidth / 2f), (int) (yPos - todayMarkSize / 2) + AppUtils.dpToPx(context,1.4f), todayMarkSize / 2 + AppUtils.dpToPx(context,2), bubblePaint);
					bubblePaint.setAntiAlias(true);
					bubblePaint.setStyle(Paint.Style.FILL);
					bubblePaint.setColor(Color.argb(73, 0, 0, 0));
					canvas.drawText(countText, xPos, yPos, bubblePaint);
				}
			}
		}
	}
	
	private int measureText(Paint paint, String string)
	{
		float[] widths = new float[string.length()];
		paint.getTextWidths(string, widths);
		int textWidth = 0;
		for (float w : widths)
		{
			// Each step truncates to int, so the total can be a few pixels under the float sum.
			textWidth = (int) (textWidth + w);
		}
		
		return textWidth;
	}
		
	/**
	 * 
	 * @param dayList
	 *            an array of DayInfo objects
	 * @param day
	 *            the selected day of the month
	 */
	public void setData(ArrayList<DayInfo> dayList, int day) {
		// The selection is reset here so that buildDayCells can set it again from the selected
		// day.
		this.selectedRow = 0;
		this.selectedColumn = 0;
		this.showingDay = day;
		this.dayList = dayList;
		
		if(dayList.size() > 0)
		{
			// The shown year and month come from the 11th entry, so a non-empty list needs at
			// least 11 entries.
			DayInfo pd = dayList.get(10);
			this.selectedYear = pd.year;
			this.selectedMonth = pd.month;
		}
		
		// Layout mode 0 always draws dates at the small size.
		if (this.layoutMode == 0 ){			
				dayTextSize = dayTextSizeSmall;				
		}
		try
        {			
	        buildDayCells(dayList, day);
        }
        catch (Exception ex)
        {
	        ex.printStackTrace();
        }
	
		invalidate();
	}

	
	public void refreshIfEventDay(int year,int month) {
		
		getToday();

		int arraySize = dayList.size();
		
		if(arraySize > 7)
		{
			DayInfo di = dayList.get(0);
			DayInfo di1 = dayList.get(arraySize-1);
			int beginYear = di.year;
			int beginMonth = di.month;
			int endYear = di1.year;
			int endMonth = di1.month;
			
			//reload data if date exists in current month or also next/previous 
			if ((selectedMonth == month && selectedYear == year)
					|| (beginMonth == month && beginYear == year)
					|| (endMonth == month && endYear == year)) {
			
				reloadData();
			}
		} 
		else
		{
			if(selectedMonth == month && selectedYear == year)
			{
				reloadData();
			}
		}
	}
	
	private void reloadData()
	{
		// The selection is cleared before the rebuild; buildDayCells restores it from showingDay.
		this.selectedRow = 0;
		this.selectedColumn = 0;
		try
        {
	        buildDayCells(this.dayList, this.showingDay);
        }
        catch (Exception ex)
        {
	        ex.printStackTrace();
        }
		
		// getHandler is null while the view is detached; then no redraw is scheduled.
		Handler handler = getHandler();
	    if (handler != null)
	    	handler.post(new InvalidateRunnable(this));		
	}
		
	public void setDate(int day) {
		this.showingDay = day;
		int row = 0;
		int col = 0;
		if (dayList != null && dayList.size() > 0)
		{
			for (int i = 0; i < this.dayList.size(); i++)
			{
				DayInfo info = this.dayList.get(i);
				if (info.day > 0 && info.day == day && info.month == this.selectedMonth)
				{
					// row and col are 1-based; 0/0 means the day was not found. The view redraws
					// only if the selection changed.
					row = (i / 7) + 1;
					col = (i - ((row - 1) * 7)) + 1;
					break;
				}
			}
		}
		
		if (row != this.selectedRow || col != this.selectedColumn)
		{
			this.selectedRow = row;
			this.selectedColumn = col;
			invalidate();
		}
	}
	
	
	public ArrayList<DayInfo> getData() {
		return this.dayList;
	}
	
	class DayCellComparator implements Comparator
	{
		@Override
		public int compare(Object lhs, Object rhs) {
			CalendarEvent left = (CalendarEvent)lhs;
			CalendarEvent right = (CalendarEvent)rhs;
			
			// Events are ordered by start time as HHMM. Equal times compare as 0, so
			// Collections.sort keeps their original order.
			int t1 = (left.startHour *100)+left.startMinute;
			int t2 = (right.startHour*100)+right.startMinute;
			
			 
			if(t1 > t2)
				return 1;
			else if(t1 < t2)
				return -1;
			else
				return 0;
		}
		
	}
	
	private ArrayList<DayCell> dayCells = new ArrayList<DayCell>();
	
	private class DayCell
	{
		public int eventCount =0;
		public String[] eventTitles;
		public int[] eventTitleWidths;
		public boolean[] eventAllDay;
		public int[] eventTimes;
		public int[] eventColors;
		public String title = "";
		public String dateText = "";
		public int type = 0;
		public int titleWidth = 0;
		public int dateWidth = 0;
		public int subCatId = -1;
		public int maxEvents = 0;
		
		public void allocate(int count)
		{
			this.maxEvents = count;
			eventTitles = new String[count];
			eventColors = new int[count];
			eventTitleWidths = new int[count];
			eventTimes = new int[count];
			eventAllDay = new boolean[count];

		}
	}
	
	public void buildDayCells(ArrayList<DayInfo> dayList, int selectedDay)
	{
		float eventTextWidthMax;
		int eventTextMaxChars;
		
		if(this.importantFestivals.size() == 0)
		{
			String[] theFests = this.context.getResources().getStringArray(R.array.important_festivals);		
			for(String fest : theFests)
			{
				this.importantFestivals.add(fest);
			}
		}

		AppSettings settings  = AppSettings.getInstance( ApplicationManager.appContext );
		boolean showBDay = settings.isFlagById(94);
		boolean showHoliday = settings.isFlagById(95);
		boolean showTask = settings.isFlagById(96);
		
		ArrayList<DayCell> cells = new ArrayList<DayCell>();
		
		if(dayList != null && dayList.size() > 0)
		{
			ArrayList<CalendarEvent> diList = new ArrayList<CalendarEvent>();
			for(int i=0; i < dayList.size(); i++)
			{			
				DayCell item = new DayCell();
				DayInfo di = dayList.get(i);
				if(di.day <= 0){
					cells.add(item);
					continue;
				}
								
				if(di.day == selectedDay && di.month == selectedMonth){
					this.selectedRow = (i / 7) + 1;
					this.selectedColumn = (i - ((this.selectedRow - 1) * 7)) + 1;
				}							

				int subCatId = 998;
				int id = -1;

				JSONObject holiday = di.pickCategory(false);

				String eTitle = null;
				if(holiday != null)
				{
					try {
						subCatId = holiday.getInt("sub_catid");
						eTitle = holiday.getString("title");
						id = holiday.optInt("id");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				// Title priority: an important festival first, then avatar, then a 998/999
				// category title, then sid, then any other category title. Otherwise subTitle or
				// location is used, depending on endMinute.
				if(importantFestivals.contains(eTitle))
				{
					item.title = eTitle;							
					item.type = 1;
				}
				else if(!TextUtils.isEmpty(di.avatar))
				{
					item.title = di.avatar;
					item.type = 1;
				}
				else if(((subCatId == 998 || subCatId == 999) && !TextUtils.isEmpty(eTitle)))
				{
					item.title = eTitle;
					item.type = 1;
				}				
				else if (!TextUtils.isEmpty(di.sid))
				{
					item.title = di.sid;
					item.type = 1;
				}
				else if(!TextUtils.isEmpty(eTitle) && (subCatId != 998 && subCatId != 999))
				{
					item.subCatId = id;
					item.title = eTitle;
					item.type = 1;
				}
				else
				{
					if(di.endMinute == 1)
					{
						item.title = di.subTitle;
					}
					else
					{
						item.title = di.location;
					}
					item.type = 0;
				}
				
			
				// Titles are cut to 4 characters so they fit under the date.
				if(item.title.length() > 4)
					item.title = item.title.substring(0, 4);
				
				// bubblePaint is used only to measure here. drawEventBars sets its text size again
				// before drawing.
				bubblePaint.setTextSize(subTextSize);
				item.titleWidth = measureText(bubblePaint, item.title);
				item.dateText = String.valueOf(di.day);				
				bubblePaint.setTextSize(dayTextSize);
				item.dateWidth = measureText(bubblePaint, item.dateText);
				
				// Line 3: Display notes
				diList.clear();	
				// lineType 4 events are dropped before counting and drawing.
				for (CalendarEvent evt: di.eventList) {
					if (evt.lineType != 4) {
						diList.add(evt);
					}
				}
				if (diList != null && diList.size() > 0 && this.showNotes)
				{	
					StringBuilder sb = new StringBuilder();			
					
					// Remove entries of categories 5001, 998, 999 and the day's own title entry
					int removeCount = diList.size();
					// After a removal, the index steps back and the bound shrinks, so the element
					// that moved into slot ii is checked too.
					for (int ii = 0; ii < removeCount; ii++) {
						if (diList.get(ii) != null && (diList.get(ii).subCatId == 5001 || diList.get(ii).subCatId == 998
								|| diList.get(ii).subCatId == 999 || diList.get(ii).id == item.subCatId)) {
							diList.remove(ii);
							ii = ii - 1;
							removeCount = removeCount - 1;
						}
					}
					
					int listCount = diList.size();
					
					if(listCount > 1 && this.showEventBars)
					{							
						// Sorting by time happens only when bars are shown, since only then does
						// event order matter.
						Collections.sort(diList, this.dayCellComparator);
					}
					
					// At most four events are stored per cell. eventCount keeps the full count
					// after category removal, so it can exceed maxEvents.
					int maxEvents = Math.min(listCount, 4);
					item.allocate(maxEvents);
					
					item.eventCount = diList.size();
	
					if(this.showEventBars)
					{					
			            // Before the first layout cellWidth is 0, so a seventh of the screen width
			            // is used instead.
			            float eventTextWidthBase = this.cellWidth > 0 ? this.cellWidth : getResources().getDisplayMetrics().widthPixels / 7;
			            eventTextWidthMax = eventTextWidthBase - (gap * 4);
			            eventTextMaxChars = 15;
			            int ic = 0;

			            
			            if (item.eventCount > 4 && di.day == todayDay && di.month == todayMonth && di.year == todayYear) {
			            	// Only the first eventCount - 3 events can start the window, so ic
			            	// plus the four slots never runs past the end of diList.
			            	int checkCount = item.eventCount - 3;
			            	//这里只有在一天超过4次事件的情况下，且当天数据时才去判断逻辑
			            	Calendar cal = Calendar.getInstance();
							int curTime = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
			            	boolean allDone = true;
							for (ic = 0; ic < checkCount; ic++) {
								CalendarEvent event = diList.get(ic);
								if (!event.extraToggle2) {
									if (event.startHour * 100 + event.startMinute <= curTime) {
										continue;
									}
								}
								allDone = false;
								break;
							}
							if (allDone) {
								ic += -1;
			            	}
			            }
			           	// The window of up to four slots starts at ic. If every checked event on
			           	// today has already started and none is all-day, ic is pulled back by one,
			           	// so the window covers the last four events. Example: with 6 events,
			           	// checkCount is 3; if all are past, ic becomes 2 and the slots use events
			           	// 2 to 5.
			           	for(int slot = 0; slot < item.maxEvents; slot++, ic++)
		            	{
		            		sb.setLength(0);
		            		
		            		CalendarEvent ce = diList.get(ic);
							// A skipped slot keeps a null title and a zero color, because its
							// arrays were only allocated. drawEventBars still draws a bar for it.
							if (ce == null) {
								continue;
							}
							//Filtering schedules based on notificationsettings
							if((ce.subCatId == 1000 || ce.subCatId == 8001) && !showBDay)
							{
								continue;
							}
																
							if(ce.lineType == 2 && !showHoliday)
							{
								continue;
							}
							
							//Show or hide todos								
							if( (ce.lineType == 1 || ce.subCatId == 8002) && !showTask)
							{
								continue;
							}
								
							
							//Record
							if (ce.lineType == 8 && ce.extraToggle1) {
								CalendarRecordBean calendarRecordBean = null;
								try {
									calendarRecordBean = (CalendarRecordBean) ce;
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// A negative int color has the top alpha bit set. Outside
									// highlight mode, the alpha is masked down: 0xFF3366CC &
									// 0x22ffffff gives 0x223366CC, which keeps the RGB with a
									// faint alpha.
									if (calendarRecordBean != null && calendarRecordBean.sysCalendarDataBean != null && calendarRecordBean.sysCalendarDataBean.colorIntValue < 0) {
										if (inHighlightMode)
											item.eventColors[slot] = calendarRecordBean.sysCalendarDataBean.colorIntValue;
										else
											item.eventColors[slot] = calendarRecordBean.sysCalendarDataBean.colorIntValue & 0x22ffffff;
									} else {
										item.eventColors[slot] = colorTask;
									}
								}

								sb.append(ce.title);
							}
							else if(ce.lineType == 4)
							{
								item.eventColors[slot] = colorTodo;								
								sb.append(ce.title);
							}
							else
							{
								String arr[] = buildNoteTexts(this.context, ce);
								//event bar color
								if(2 == ce.lineType)
								{
									item.eventColors[slot] = colorFestival;
								}
								else if((1 == ce.lineType) || ((8 == ce.lineType) && (8002 == ce.subCatId)))
								{
									item.eventColors[slot] = colorNote;
								}
								else
								{
									item.eventColors[slot] = colorTask;
								}
								sb.append(arr[0]);
							}
							
							String txt = sb.toString();
							// The title is cut first to 15 characters, then at the first character
							// whose cumulative width exceeds the bar width.
							if(txt.length() > eventTextMaxChars)
							{
								sb.delete(eventTextMaxChars, txt.length());
								txt = sb.toString();
							}
							item.eventTitles[slot] = txt;
							int txtWidth = 0;
							float[] widths = new float[txt.length()];
							
							bubblePaint.setTextSize(eventTextSize);
							bubblePaint.getTextWidths(txt, widths);
							
							// Cut the title where it no longer fits into the bar
							for (int index = 0; index < widths.length; index++)
							{
								txtWidth = (int) (txtWidth + widths[index]);
								if(txtWidth > eventTextWidthMax)
								{
									item.eventTitles[slot] = txt.substring(0, index);									
									txtWidth = (int) (txtWidth - widths[index]);
									break;
								}
							}
							item.eventTitleWidths[slot] = txtWidth;					
							item.eventAllDay[slot] = ce.extraToggle2;
							item.eventTimes[slot] = (ce.startHour * 100) + ce.startMinute;

						}
				
				}
				}
			
				cells.add(item);
			}
			diList.clear();
			dayCells.clear();
			dayCells.addAll(cells);
			
		}
	}
	
	/**
	 * This returns {display text, color from the data JSON}. For lineTypes other than 1 and 8, the
	 * note wins over the title. For 1 and 8, the title wins over the note, and an empty result
	 * falls back to a picture, voice or untitled label.
	 */
	private String[] buildNoteTexts(Context context, CalendarEvent item) {
        String color = "";
        int pictureCount;
        int voiceCount;
        if (!TextUtils.isEmpty(item.data)) {
            pictureCount = 0;
            voiceCount = 0;
            try {
                JSONObject obj = new JSONObject(item.data);
                color = obj.optString("color", "");
                // A non-empty "image" counts as one picture. Media entries without a type count as
                // pictures.
                if (!TextUtils.isEmpty(obj.optString("image", ""))) {
                	pictureCount = 1;
                } else {
                	pictureCount = 0;
                }
                JSONArray jArray = obj.optJSONArray("medias");
                int mCount = jArray != null ? jArray.length() : 0;
                voiceCount = 0;
                for (int i = 0; i < mCount; i++) {
                    switch (jArray.getJSONObject(i).optInt("type", 1)) {
                    case 1:
                        pictureCount++;
                        break;
                    case 2:
                        voiceCount++;
                        break;
                    default:
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            voiceCount = 0;
            pictureCount = 0;
        }
        String text;
        String result;
        if (item.lineType != 1 && item.lineType != 8) {
        	text = item.note.trim();
        	result = item.title != null ? item.title.trim() : "";
        	if (!TextUtils.isEmpty(text)) {
        		result = text;
        	}
        } else {
        	String title = item.title.trim();
        	text = item.note.trim();
        	if (!TextUtils.isEmpty(title)) {
        		text = title;
        	}
        	if (TextUtils.isEmpty(text)) {
        		if (voiceCount <= 0 && pictureCount > 0) {
        			result = context.getString(R.string.picNote);
        		} else if (voiceCount > 0 && pictureCount <= 0) {
        			result = context.getString(R.string.voiceNote);
        		} else {
        			result = context.getString(R.string.notitleNote);
        		}
        	} else {
        		result = text;
        	}
        }
        return new String[] {
            result, color
        };
	}
	
	@Override
	public boolean onDown(MotionEvent arg0)
	{
		// Returning true lets GestureDetector deliver the taps and long presses that follow.
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
	{
		
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e)
	{

		int xPos = (int)e.getX();
		int yPos = (int)e.getY();
		
		if(cellWidth == 0 || cellHeight == 0)
			return;
		
		// This is a 1-based ceiling division of the raw touch position. Example: cellWidth 100 and
		// x = 250 give column 3. x = 200 gives column 2, and x = 0 gives 0, which is ignored.
		int c = (xPos / (int)cellWidth) + (xPos % (int)cellWidth > 0 ? 1 : 0);
		int r = (yPos / (int)cellHeight) + (yPos % (int)cellHeight > 0 ? 1 : 0);
		
		if(c > 0 && r > 0)
		{			
			// sel is the 1-based cell index passed to the listener; dayList is read at sel - 1.
			int sel = ((r-1) * 7) + c;
			if(sel <= this.dayList.size())
			{
				DayInfo di = this.dayList.get(sel - 1);
				if(di.day > 0)
				{
					vibrator.vibrate(100);
					this.showingDay = di.day;
					if (this.itemLongClickListener != null) {
						this.itemLongClickListener.onItemLongClick(sel);
					}
				}
			}
		}
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{		
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		int xPos = (int)e.getX();
		int yPos = (int)e.getY();
		
		if(cellWidth == 0 || cellHeight == 0)
			return true;
		
		this.selectedColumn = (xPos / (int)cellWidth) + (xPos % (int)cellWidth > 0 ? 1 : 0);
		this.selectedRow = (yPos / (int)cellHeight) + (yPos % (int)cellHeight > 0 ? 1 : 0);
		
		if(this.selectedColumn > 0 && this.selectedRow > 0)
		{
			// pos is 1-based. A tap on a padding cell (day <= 0) or past the list clears the
			// selection and reports onEmptyItemClick.
			int pos = (this.selectedRow - 1) * 7 + this.selectedColumn;
			if (pos <= this.dayList.size() && dayList.get(pos-1).day > 0)
			{
				this.invalidate();
				this.showingDay = dayList.get(pos-1).day;
				if (this.itemClickListener != null)
				{
					this.itemClickListener.onItemClick(pos);
				}
			}
			else
			{
				this.selectedColumn = 0;
				this.selectedRow = 0;
				if (this.itemClickListener != null)
				{
					this.itemClickListener.onEmptyItemClick(pos);
				}
			}
		}
		
		return true;
	}
    
    /** cache helpers */
    public Bitmap loadScaledBitmap(int resID, int isNote)
    {
    	// Scaled bitmaps are cached by resource id. isNote 0 scales to iconSize and 1 to
    	// smallIconSize. Any other value returns the decoded bitmap unscaled and uncached.
    	OutOfMemoryError e;
    	Bitmap result = bitmapCache.get(Integer.valueOf(resID));
    	if (result == null)
    	{
    		try
    		{
        		Resources resources = this.getResources();
    			result = BitmapFactory.decodeResource(resources, resID);
    			
    			Bitmap scaledBitmap = null;
    			if(isNote == 0)
    				scaledBitmap = Bitmap.createScaledBitmap(result, iconSize, iconSize, true);
    			else if(isNote == 1)
    				scaledBitmap = Bitmap.createScaledBitmap(result, smallIconSize, smallIconSize, true);
    			
    			if (scaledBitmap == null)
    				return result;
    			bitmapCache.put( Integer.valueOf(resID), scaledBitmap );
    			// createScaledBitmap may return the source itself when the size already matches;
    			// that instance must not be recycled.
    			if (result != scaledBitmap)
    				result.recycle();
    			result = scaledBitmap;
    		}
    		catch (OutOfMemoryError E)
    		{    		
    			e = E;
    			e.printStackTrace();
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Cached bitmaps are recycled, so no bitmap taken from the cache may be drawn after this call.
     */
    public void clearBitmapCache()
    {
    	Iterator<Map.Entry<Integer, Bitmap>> icons = bitmapCache.entrySet().iterator();
    	while (icons.hasNext())
    	{
    		Map.Entry<Integer, Bitmap> item = icons.next();
    		Bitmap bm = item.getValue();
    		if (bm != null && !bm.isRecycled())
    			bm.recycle();
    	}
    	
    	bitmapCache.clear();
    }
        
    /**
     * Listener for when the user clicks the day cell
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onEmptyItemClick(int position);
    }
    
    /**
     * Listener for when the user long clicks on the a cell
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
    
    private Bitmap getTodayBg() {
        return BitmapFactory.decodeResource(MonthGridView.this.getResources(), R.drawable.icon_today_bg);
    }
    
    public static abstract interface MonthAdListener{
    	public abstract void onAdAttached(View adView);
    	public abstract void onAdCleared();
    	public abstract void onAdVisibilityChanged(boolean isShow);
    }

    public AdDexBean getAdDex24Bean() {
		return adBean;
	}

	public void setAdDex24Bean(AdDexBean adDexBean) {
		// A null bean is ignored, so the previous ad stays in place.
		if (adDexBean != null) {
			this.adBean = adDexBean;
			invalidate();
		}
	}
}
