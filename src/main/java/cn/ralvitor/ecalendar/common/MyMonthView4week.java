package cn.ralvitor.ecalendar.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Draws one row of seven day cells that fills the whole height. Entry i of dayList sits at row i /
 * 7 and column i % 7, and dayLabels, textWidths and subTextWidths are indexed the same way.
 */
public class MyMonthView4week extends ImageView implements OnGestureListener {
    public interface ItemClickListener {
        public abstract void onItemClick(int id, Rect rect);
    }

    public interface ItemLongClickListener {
        public abstract void onItemLongClick(int id);
    }

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private static Typeface cgTypeface;
    private Context context;

    private GestureDetector gestureDetector;
    private Vibrator vibrator;
    private Paint textPaint,subTextPaint, highlightPaint, circlePaint, strokePaint;
    private ArrayList<DayInfo> dayList = new ArrayList<DayInfo>();
    private ArrayList<int[]> subTextWidths, textWidths;

    private final int columnCount = 7;
    private int textColor = Color.argb(176, 0, 0, 0);
    private int subTextColor = Color.argb(136, 0, 0, 0);
    private int dayTextSize,subTextSize;
    private boolean pressed = false;
    private float viewWidth = 0;
    private float viewHeight = 0;
    private float cellWidth = 0;
    private float cellHeight = 0;
    private float horizontalPadding = 0;
    private float circleX = -1;
    private float circleY = -1;
    private int selectedColumn = 0;
    private int selectedRow = 0;
    private boolean ready = true;
    
	private int selectedYear;
    private int selectedMonth;
    private int todayYear = -1;
    private int todayMonth = -1;
    private int todayDay = -1;
    private int selectedDate = 0;

    private int iconSize = 0, smallIconSize = 0, gapSize;
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    private ArrayList<String> festivalNames = new ArrayList<String>();
    private ArrayList<DayLabel> dayLabels = new ArrayList<DayLabel>();

    public MyMonthView4week(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyMonthView4week(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        horizontalPadding = AppUtils.dipToPx(context, 2f);
        iconSize = AppUtils.dipToPx(context, 14f);
        smallIconSize = AppUtils.dipToPx(context, 12f);

        gestureDetector = new GestureDetector(context, this);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Align.LEFT);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "etouch_cg.ttf");
        textPaint.setTypeface(typeface);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setColor(Color.BLUE);
        highlightPaint.setTextAlign(Align.LEFT);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.argb(25, 0, 0, 0));
        circlePaint.setFilterBitmap(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setColor(Color.rgb(255, 234, 128));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3f);

        subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subTextPaint.setAntiAlias(true);
        subTextPaint.setFilterBitmap(true);
        subTextPaint.setColor(Color.argb(153,0,0,0));
        subTextPaint.setTextAlign(Align.LEFT);

        // Runs after textPaint exists, because it sets the shared typeface on it. That typeface is
        // loaded from the assets only once for all instances.
        setDefaultValues(AppSettings.getInstance(context).getWeatherState());
        getTodayYMD();
        gapSize = AppUtils.dipToPx(context, 2f);
    }

    private void setDefaultValues(int currentValue){
        dayTextSize = AppUtils.dipToPx(context, 21f);
        subTextSize = AppUtils.dipToPx(context, 10f);
        iconSize = AppUtils.dipToPx(context, 15f);
        if(cgTypeface == null)
            cgTypeface = Typeface.createFromAsset(getResources().getAssets(), "etouch_cg.ttf");
        textPaint.setTypeface(cgTypeface);
        smallIconSize = AppUtils.dipToPx(context, 12f);
    }

    /**
     * The month is stored 1-based, because Calendar.MONTH counts from 0.
     */
    public void getTodayYMD(){
        Calendar c = Calendar.getInstance();
        todayYear = c.get(Calendar.YEAR);
        todayMonth = c.get(Calendar.MONTH)+1;
        todayDay = c.get(Calendar.DATE);
        c.add(Calendar.DATE, 1);
    }

    public void setOnItemClickListemer(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListemer(ItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ready) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            cellHeight = viewHeight / 1;
            cellWidth = (viewWidth - 2 * horizontalPadding) / (float) columnCount;
            // Row and column are 1-based here, and 0 means nothing is selected. The radius uses
            // integer division: with 42, 20 and 4 px, (42 + 20 + 24) / 2 = 43 px.
            if(selectedRow > 0 && selectedColumn > 0){
                circleX = horizontalPadding + (selectedColumn - 1) * cellWidth;
                circleY = (selectedRow - 1) * cellHeight;
                float radius = (dayTextSize + subTextSize + 6 * gapSize) / 2;
                canvas.drawCircle(circleX + cellWidth / 2f, circleY + cellHeight / 2f, radius, circlePaint);
            }
            
            highlightPaint.setAntiAlias(true);
            highlightPaint.setStrokeWidth(1f);
            for (int i = 0; i < 1; i++)
                drawRow(i, canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event, so the detector receives the whole gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void drawRow(int row, Canvas canvas) {
        int index, gridWidth[], gridHeight[], column;

        float x, y;
        y = cellHeight * row;

        int size = dayList.size();
        textPaint.setTextSize(dayTextSize);

        for (column = 0; column < columnCount; column++) {
            index = row * 7 + column;

            if (index < size) {
                x = horizontalPadding + column * cellWidth;
                DayInfo di = dayList.get(index);
                // Drawing stops at the first entry without a label, so dayLabels must hold one
                // label per dayList entry.
                if(index >= dayLabels.size()){
                    break;
                }
                DayLabel dayLabel = dayLabels.get(index);
                // Blank cells (day <= 0) and the years just outside the supported range are left
                // empty.
                if (di.day > 0 && di.year != AppUtils.maxYear + 1 && di.year != AppUtils.minYear - 1) {
                    
                    String string = String.valueOf(di.day);
                    if(todayDay == di.day && todayMonth == di.month && todayYear == di.year){
                        Bitmap todayBg = getTodayBg();
                        canvas.drawBitmap(todayBg, x + (cellWidth - todayBg.getWidth()) / 2f,
                                y + (cellHeight - todayBg.getHeight()) / 2f, null);
                    }

                    if (di.hour == 0 || di.hour == 6)
                        textPaint.setColor(AppConstants.themeColorPrimary);
                    else
                        textPaint.setColor(textColor);

                    gridWidth = textWidths.get(index);

                    String text_str;
                    if (dayLabel.label.length() > 4) {
                        text_str = dayLabel.label.substring(0, 4);
                    } else {
                        text_str = dayLabel.label;
                    }
                    if(dayLabel.labelType == DayLabel.TYPE_IMPORTANT){
                        highlightPaint.setColor(AppConstants.themeColorPrimary);
                    }else{
                        highlightPaint.setColor(subTextColor);
                    }
                    highlightPaint.setTextAlign(Align.LEFT);
                    highlightPaint.setTextSize(subTextSize);
                    
                    gridHeight = subTextWidths.get(index);
                    // A label as wide as the cell or wider is remeasured 5 px smaller to get its
                    // width. It keeps the full-size height, so its vertical position does not
                    // change. A width of 0 or less is measured again and written back into the
                    // cached array.
                    if(gridHeight[0] >= cellWidth){
                    	int htemp = measureText(highlightPaint, text_str)[1];
                    	highlightPaint.setTextSize(subTextSize - 5);
                    	gridHeight = measureText(highlightPaint, text_str);
                    	gridHeight[1] = htemp;
                    }else if(gridHeight[0] <= 0){
                    	gridHeight[0] = measureText(highlightPaint, text_str)[0];
                    }

                    float textX = x + (cellWidth - gridWidth[0]) / 2f;
                    // Baseline of the day number, offset from the cell centre by half the label
                    // height. With cellHeight 100, label height 20 and gap 4: y + 40 + 12 = y +
                    // 52. The label baseline then sits at y + 52 + 20 + 8 = y + 80.
                    float textY = y + (cellHeight - gridHeight[1]) / 2f + 3 * gapSize;
                    canvas.drawText(string, textX, textY, textPaint);
                    // Distance from the cell top to the top of the day number, used as the y
                    // offset for the event dot and the icon. With textY = y + 52 and a number
                    // height of 42, this gives 10.
                    int dateHeight = (int) (textY - gridWidth[1] - y);
                    // Right edge of the centred day number, less one gap, used as the x offset for
                    // the icon. With cellWidth 100 and a number width of 40: 70 - 4 = 66.
                    int dateWidth = (int) ((cellWidth + gridWidth[0]) / 2f) - gapSize;
                    canvas.drawText(text_str, x + (cellWidth - gridHeight[0]) / 2f,
                            gridHeight[1] + 2 * gapSize + textY, highlightPaint);

                    if (dayLabel.eventCount > 0) {
                        drawEventDot(canvas, x, y, dayLabel.eventCount, dateHeight);
                    }

                    // 0: holiday, 1: working day
                    if (di.index == 0 || di.index == 1) {
                        drawIcon(canvas, x, y, di.index, dateHeight, dateWidth);
                    }

                }
            }

        }
    }

    private void drawIcon(Canvas canvas, float x, float y, int index, int dateHeight, int dateWidth) {
        if (index == 0) {
            Bitmap holidayIcon = getScaledBitmap(R.drawable.date_holiday, 1);
            if (holidayIcon != null) {
                canvas.drawBitmap(holidayIcon, dateWidth + x, dateHeight + y, null);
            }
        }else if (index == 1) {
            Bitmap workIcon = getScaledBitmap(R.drawable.date_work, 1);
            if (workIcon != null) {
                canvas.drawBitmap(workIcon, dateWidth + x, dateHeight + y, null);
            }
        }
    }

    private void drawEventDot(Canvas canvas, float x, float y, int count, int dateHeight) {
        if(count > 0){
            subTextPaint.setColor(Color.argb(68, 0, 0, 0));
            canvas.drawCircle(cellWidth/2f + x, dateHeight + y, gapSize, subTextPaint);
        }
    }

    /**
     * Width is the sum of each character's width rounded up, with no kerning. Height is the text
     * size, not the glyph bounds. An empty string gives {0, text size}.
     */
    private int[] measureText(Paint p, String text) {
        int[] widths = new int[2];
        int intrinsicWidth = 0;
        int intrinsicHeight = (int) p.getTextSize();
        for (int k = 0; k < text.length(); ++k) {
            char cha = text.charAt(k);
            float[] w = new float[1];
            p.getTextWidths(String.valueOf(cha), w);
            intrinsicWidth += (int) Math.ceil(w[0]);
        }
        widths[0] = intrinsicWidth;
        widths[1] = intrinsicHeight;

        return widths;
    }

    /**
     * textWidths and subTextWidths are recreated here before buildDayLabels fills subTextWidths.
     * Both paints get their sizes first because measuring depends on them.
     */
    public void setData(ArrayList<DayInfo> list, int date) {
        selectedDate = date;
        selectedRow = 0;
        selectedColumn = 0;
        int[] gridWidth;
        textWidths = new ArrayList<int[]>();
        textPaint.setTextSize(dayTextSize);
        subTextWidths = new ArrayList<int[]>();
        highlightPaint.setTextSize(subTextSize);

        dayList = list;

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DayInfo di = list.get(i);
                String string = String.valueOf(di.day);
                gridWidth = measureText(textPaint,  string);
                textWidths.add(gridWidth);

                // Today is never marked as selected, because it gets its own background. The last
                // matching entry wins. For example, i = 9 gives row 2 and column 3.
                if(di.day > 0 && di.day == date && (date != todayDay || di.year != todayYear || di.month != todayMonth)){
                    selectedRow = i / 7 + 1;
                    selectedColumn = i - (selectedRow - 1) * 7 + 1;
                }
            }
        }
        buildDayLabels(dayList, date);
        
        if(list!= null && list.size() > 0){
        	DayInfo d = list.get(0);
        	selectedYear = d.year;
        	selectedMonth = d.month;
        }
        invalidate();
    }
    
    /**
     * Reloads only when the shown month is the one that changed. selectedYear and selectedMonth
     * come from the first entry passed to setData.
     */
    public void onDateChanged(int year, int month){
    	getTodayYMD();
    	if(selectedYear == year && selectedMonth == month)
    		reload();
    }

    /**
     * invalidate is posted through the view's handler. While the view has no handler, no redraw is
     * requested.
     */
    public void reload(){
        selectedRow = 0;
        selectedColumn = 0;
        buildDayLabels(dayList, selectedDate);
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     *  build all labels for display.
     * @param list
     * @param date
     */
    public void buildDayLabels(ArrayList<DayInfo> list, int date){
        // The festival names are loaded only once, on the first call.
        if(festivalNames.size() == 0){
            String[] names = context.getResources().getStringArray(R.array.important_festivals);
            for(String name : names){
                festivalNames.add(name);
            }
        }
        dayLabels.clear();
        subTextWidths = new ArrayList<int[]>();
		boolean showEventTitle = AppSettings.getInstance(ApplicationManager.appContext).isFlagById(96);
        if (list != null && list.size() > 0) {
            ArrayList<CalendarEvent> temp = new ArrayList<CalendarEvent>();
            for (int i = 0; i < list.size(); i++) {
            	DayLabel dayLabel = new DayLabel();
                DayInfo di = list.get(i);
                // Blank days still add an empty label and its measured width so that every list
                // stays aligned with dayList.
                if(di.day <= 0){
                    dayLabels.add(dayLabel);
                    subTextWidths.add(measureText(highlightPaint, dayLabel.label));
                    continue;
                }else {
                    if (di.day == date && (di.year != todayYear || di.month != todayMonth || date != todayDay)) {
                        selectedRow = i / 7 + 1;
                        selectedColumn = i - (selectedRow - 1) * 7 + 1;
                    }

                    JSONObject jsonObject_t = di.pickCategory(false);
                    int catID = 999;
                    String title = null;
                    if(jsonObject_t != null){
                        try {
                            catID = jsonObject_t.getInt("sub_catid");
                            title = jsonObject_t.getString("title");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Label priority: an important festival title, then avatar, then sid, then the
                    // event title when flag 96 allows it, then subTitle or location. A 998 or 999
                    // category that has a title always shows that title. catID stays 999 when
                    // there is no category.
                    if(festivalNames.contains(title)){
                        dayLabel.label = title;
                        dayLabel.labelType = DayLabel.TYPE_IMPORTANT;
                    }else if(!TextUtils.isEmpty(di.avatar)){
                        dayLabel.label = di.avatar;
                        dayLabel.labelType = DayLabel.TYPE_IMPORTANT;
                    }else if(!((catID == 998 || catID == 999) && !TextUtils.isEmpty(title))){
                        if(!TextUtils.isEmpty(di.sid)){
                            dayLabel.label = di.sid;
                            dayLabel.labelType = DayLabel.TYPE_IMPORTANT;
                        }else if(!TextUtils.isEmpty(title) && !((catID == 998 || catID == 999)) && showEventTitle){
                            dayLabel.label = title;
                            dayLabel.labelType = DayLabel.TYPE_IMPORTANT;
                        }else{
                            if(di.endMinute == 1){
                                dayLabel.label = di.subTitle;
                            }else {
                                dayLabel.label = di.location;
                            }
                            dayLabel.labelType = DayLabel.TYPE_NORMAL;
                        }
                    }else{
                        dayLabel.label = title;
                        dayLabel.labelType = DayLabel.TYPE_IMPORTANT;
                    }

                    // Labels are cut to 4 characters before measuring, so the stored width matches
                    // the drawn text.
                    if(!TextUtils.isEmpty(dayLabel.label) && dayLabel.label.length() > 4){
                        dayLabel.label = dayLabel.label.substring(0, 4);
                    }
                    subTextWidths.add(measureText(highlightPaint, dayLabel.label));

                    temp.clear();
                    for(CalendarEvent event : di.eventList){
                        if(event.lineType != 4){
                            temp.add(event);
                        }
                    }

                    // Events with lineType 4, cycle 6 or subCatId 5001, 998 or 999 are not
                    // counted. After a removal, k and size step back so that the next element is
                    // not skipped.
                    if(temp.size() > 0){
                        int size = temp.size();
                        for(int k=0;k<size;k++){
                            if(temp.get(k).cycle == 6 || (temp.get(k).subCatId == 5001
                                    || temp.get(k).subCatId == 998 || temp.get(k).subCatId == 999)){
                                temp.remove(k);
                                k--;
                                size--;
                            }
                        }
                        dayLabel.eventCount = temp.size();
                    }
                }
                dayLabels.add(dayLabel);
            }
        }
    }

    /**
     * Moves the selection using the same rule as setData, without rebuilding the labels.
     */
    public void setDate(int date) {
        selectedDate = date;
        selectedRow = 0;
        selectedColumn = 0;
        if(dayList != null && dayList.size() > 0){
            for (int i = 0; i < dayList.size(); i++) {
                DayInfo di = dayList.get(i);
                if(di.day > 0 && di.day == date && (di.year != todayYear || di.month != todayMonth || date != todayDay)){
                    selectedRow = i / 7 + 1;
                    selectedColumn = i - (selectedRow - 1) * 7 + 1;
                }
            }
        }
        invalidate();
    }

    private Bitmap getTodayBg() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.icon_today_bg);
    }

    /**
     * The cache is keyed by resource id alone, so the first size requested for an id is the one
     * kept. sizeTag 0 uses iconSize and 1 uses smallIconSize. Any other value returns the unscaled
     * bitmap without caching it.
     */
    public Bitmap getScaledBitmap(int id, int sizeTag) {
        Bitmap bitmap = bitmapCache.get(id);
        if (bitmap == null) {
            Bitmap source = BitmapFactory.decodeResource(getResources(), id);
            Bitmap scaled = null;
            if (sizeTag == 0) {
                scaled = Bitmap.createScaledBitmap(source, iconSize, iconSize, true);
            } else if (sizeTag == 1) {
                scaled = Bitmap.createScaledBitmap(source, smallIconSize, smallIconSize, true);
            }
            if (scaled != null) {
                bitmapCache.put(id, scaled);
                bitmap = scaled;
                if (source != scaled)
                    source.recycle();
            } else {
                bitmap = source;
            }
        }

        return bitmap;
    }

    /** Recycles the scaled icons; getScaledBitmap decodes them again when next drawn. */
    public void clearBitmapCache() {
        for (Bitmap bm : bitmapCache.values()) {
            if (bm != null && !bm.isRecycled())
                bm.recycle();
        }
        bitmapCache.clear();
    }

    public ArrayList<DayInfo> getData() {
        return dayList;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        if (cellWidth != 0 && cellHeight != 0) {
            // Rounds up to a 1-based column. With cellWidth 50 and x = 120, 2 + 1 = 3. A
            // coordinate exactly on a boundary belongs to the cell before it, and 0 yields 0,
            // which is ignored.
            int column = x / ((int) cellWidth) + (x % ((int) cellWidth) > 0 ? 1 : 0);
            int row = y / ((int) cellHeight) + (y % ((int) cellHeight) > 0 ? 1 : 0);
            if (column >0 && row > 0) {
                int location = (row - 1) * 7 + column;
                // location is 1-based, so the entry read is location - 1.
                if(location <= dayList.size()){
                    DayInfo di = dayList.get(location - 1);
                    if (di.day > 0) {
                        vibrator.vibrate(100);
                        selectedDate = di.day;
                        if(itemLongClickListener != null)
                            itemLongClickListener.onItemLongClick(location);
                    }
                }
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        if (cellWidth != 0 && cellHeight != 0) {
            selectedColumn = x / ((int) cellWidth) + (x % ((int) cellWidth) > 0 ? 1 : 0);
            selectedRow = y / ((int) cellHeight) + (y % ((int) cellHeight) > 0 ? 1 : 0);
            if(selectedColumn > 0 && selectedRow > 0){
                int location = (selectedRow-1)* 7 + selectedColumn;
                // The bounds of the tapped cell, passed to the click listener.
                Rect rect = new Rect((selectedColumn-1)*(int)cellWidth, (selectedRow-1)*(int)cellHeight, selectedColumn*(int)cellWidth, selectedRow*(int)cellHeight);
                if(location <= dayList.size() && dayList.get(location -1).day > 0){
                    DayInfo di = dayList.get(location - 1);
                    selectedDate = di.day;
                    if(di.year != AppUtils.minYear-1 && di.year != AppUtils.maxYear+1){
                        // Tapping today clears the circle, because today's background already
                        // marks it.
                        if(di.year == todayYear && di.month == todayMonth && di.day == todayDay){
                            selectedRow = 0;
                            selectedColumn = 0;
                        }else {
                            circleX = (selectedColumn - 1)  * cellWidth;
                            circleY = (selectedRow - 1) * cellHeight;
                        }
                        invalidate();
                        if(itemClickListener != null)
                            itemClickListener.onItemClick(location, rect);
                    }
                }else{
                    // A tap on a blank or out-of-range cell clears the selection.
                    selectedRow = 0;
                    selectedColumn = 0;
                }
                
            }
        }
        return true;
    }

    /**
     * One per dayList entry. The label defaults to an empty string and the event count to 0.
     */
    private class DayLabel{
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_IMPORTANT = 1;
        public int eventCount = 0;
        public String label = "";
        public int labelType = 0;
    }

}
