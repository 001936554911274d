package cn.ralvitor.ecalendar.tools.mc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Draws the entries of dateList as a grid of 7 columns, one cell per entry, row by row. Entries
 * with day <= 0 stay blank.
 */
public class MCMonthView extends ImageView {

   private ArrayList<DayInfo> dateList = new ArrayList<>();

   private int primaryTextColor = Color.argb(176, 0, 0, 0);
   private int secondaryTextColor = Color.argb(136, 0, 0, 0);
   private int tertiaryTextColor = Color.argb(51, 0, 0, 0);
   private int holidayColor = getResources().getColor(R.color.color_896ae2);
   private int holidayColorFaded = getResources().getColor(R.color.color_896ae2_40);
   private int workColor = getResources().getColor(R.color.color_00a0e5);
   private int workColorFaded = getResources().getColor(R.color.color_00a0e5_40);
   private int currentYear, currentMonth;
   private int selectedDay;

   private Paint dayPaint;
   private Paint lunarPaint;

   private float viewWidth = 0;
   private float viewHeight = 0;
   private float sidePadding = 0;
   private float topPadding = 0;
   private float cellWidth = 0;
   private float cellHeight = 0;
   private float density;
   private int margin;

   private Paint measurePaint;
   private Paint shadowPaint;
   private Paint circlePaint;

   private int dayTextSize;
   private int lunarTextSize;
   private int selectedColumn = 0;
   private int selectedRow = 0;
   private boolean needsLayout = true;
   private int todayYear = -1, todayMonth = -1, todayDay = -1;
   private int holidayIconSize = 0, workIconSize = 0;
   private Context context;
   private HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

   private static Typeface typeface;

   public MCMonthView(Context mContext) {
      super(mContext);
      this.context = mContext;
      init();
   }

   public MCMonthView(Context mContext, AttributeSet attrs) {
      super(mContext, attrs);
      context = mContext;
      init();
   }

   private void init() {
      // setLayerType exists only from API 11. Levels 11 to 16 get a software layer, and all other
      // levels keep the default.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
         setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }

      density = getResources().getDisplayMetrics().density;
      sidePadding = AppUtils.dip2px(context, 2.0f);

      dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      dayPaint.setAntiAlias(true);
      dayPaint.setFilterBitmap(true);
      dayPaint.setTextAlign(Paint.Align.LEFT);
      // The typeface is static, so it is loaded once and shared by every instance.
      if (typeface == null)
         typeface = Typeface.createFromAsset(getResources().getAssets(), "etouch_cg.ttf");
      dayPaint.setTypeface(typeface);

      lunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      lunarPaint.setAntiAlias(true);
      lunarPaint.setFilterBitmap(true);
      lunarPaint.setTextAlign(Paint.Align.LEFT);

      circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      circlePaint.setAntiAlias(true);
      circlePaint.setStyle(Paint.Style.FILL);

      circlePaint.setColor(AppConstants.themeColorPrimary);
      measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      measurePaint.setAntiAlias(true);
      measurePaint.setFilterBitmap(true);
      measurePaint.setColor(Color.WHITE);
      measurePaint.setTextAlign(Paint.Align.LEFT);
      measurePaint.setTextSize(AppUtils.dip2px(context, 10f));
      shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // 255 / 10 is integer division, giving alpha 25, about 10% black.
      shadowPaint.setColor(Color.argb(255 / 10, 0, 0, 0));
      shadowPaint.setFilterBitmap(true);
      margin = AppUtils.dip2px(context, 2.0f);
      getToday();
      dayTextSize = AppUtils.dip2px(context, 17.0f);
      lunarTextSize = AppUtils.dip2px(context, 9.0f);
      holidayIconSize = AppUtils.dip2px(context, 14.0f);
      workIconSize = AppUtils.dip2px(context, 12.0f);
   }

   public void getToday() {
      Calendar calendar = Calendar.getInstance();
      todayYear = calendar.get(Calendar.YEAR);
      todayMonth = calendar.get(Calendar.MONTH) + 1;
      todayDay = calendar.get(Calendar.DAY_OF_MONTH);
   }

   @Override protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (needsLayout) {
         viewWidth = getWidth();
         viewHeight = getHeight();
         // Rounds up: 35 entries give 5 rows and 36 give 6. An empty list gives 0 rows, and
         // nothing is drawn.
         int rows = (dateList.size() / 7) + (dateList.size() % 7 == 0 ? 0 : 1);
         topPadding = margin;
         cellHeight = (viewHeight - topPadding * 2) / rows;
         cellWidth = (viewWidth - sidePadding * 2) / 7;
         for (int i = 0; i < rows; i++) {
            drawRow(i, canvas);
         }
      }
   }

   @Override public boolean onTouchEvent(MotionEvent event) {
      // Every touch is consumed here, and none does anything.
      return true;
   }

   private void drawRow(int row, Canvas canvas) {
      float rowY = topPadding + row * cellHeight;
      // A separator line is drawn above every row except the first.
      if (row != 0) {
         dayPaint.setColor(Color.argb(26, 0, 0, 0));
         canvas.drawLine(0, rowY, viewWidth, rowY, dayPaint);
      }
      int size = dateList.size();
      dayPaint.setTextSize(dayTextSize);
      lunarPaint.setTextSize(lunarTextSize);
      int topOffset = margin * 6;
      for (int i = 0; i < 7; i++) {
         int position = row * 7 + i;
         if (position >= size) {
            break;
         }
         try {
            float columnX = sidePadding + i * cellWidth;
            DayInfo dayInfo = dateList.get(position);
            // labels runs parallel to dateList, one entry per position. buildLabels must have run
            // on the same list, which setData ensures.
            CellLabel label = labels.get(position);
            if (dayInfo.day > 0) {
               String text = label.labelText;
               if (dayInfo.month != currentMonth) {
                  dayPaint.setColor(tertiaryTextColor);
                  lunarPaint.setColor(tertiaryTextColor);
                  circlePaint.setColor(getResources().getColor(R.color.color_e7e7e7));
               } else {
                  // Within the shown month, entries with hour 0 or 6 get the theme colour for the
                  // day number.
                  if (dayInfo.hour == 0 || dayInfo.hour == 6) {
                     dayPaint.setColor(AppConstants.themeColorPrimary);
                  } else {
                     dayPaint.setColor(primaryTextColor);
                  }
                  if (label.labelType == 1) {
                     lunarPaint.setColor(AppConstants.themeColorPrimary);
                  } else {
                     lunarPaint.setColor(secondaryTextColor);
                  }
                  circlePaint.setColor(AppConstants.themeColorPrimary);
               }
               boolean isToday = false;

               if (todayYear == dayInfo.year && todayMonth == dayInfo.month
                   && todayDay == dayInfo.day) {
                  isToday = true;
               }

               // The filled circle is drawn only for in-month cells or today. Text turns white
               // over it. Screens with density above 2 use a smaller radius (margin * 4 instead of
               // margin * 2).
               if (dayInfo.count == 2 && (dayInfo.month == currentMonth || isToday)) {
                  dayPaint.setColor(getResources().getColor(R.color.white));
                  lunarPaint.setColor(getResources().getColor(R.color.white));
                  if (density <= 2) {
                     canvas.drawCircle(columnX + cellWidth / 2,
                         rowY + ((dayTextSize + lunarTextSize + topOffset * 2 + margin * 3) / 2),
                         cellWidth / 2 - margin * 2, circlePaint);
                  } else {
                     canvas.drawCircle(columnX + cellWidth / 2,
                         rowY + ((dayTextSize + lunarTextSize + topOffset * 2 + margin * 3) / 2),
                         cellWidth / 2 - margin * 4, circlePaint);
                  }
               }
               // Drawn after the filled circle, so today's shade sits on top of it.
               if (isToday) {
                  if (density <= 2) {
                     canvas.drawCircle(columnX + cellWidth / 2,
                         rowY + ((dayTextSize + lunarTextSize + topOffset * 2 + margin * 3) / 2),
                         cellWidth / 2 - margin * 2, shadowPaint);
                  } else {
                     canvas.drawCircle(columnX + cellWidth / 2,
                         rowY + ((dayTextSize + lunarTextSize + topOffset * 2 + margin * 3) / 2),
                         cellWidth / 2 - margin * 4, shadowPaint);
                  }
               }
               float dayX = columnX + (cellWidth - label.dayWidth) / 2;
               float dayY = rowY + topOffset + dayTextSize;
               canvas.drawText(String.valueOf(dayInfo.day), dayX, dayY, dayPaint);
               // Offset from columnX to the right edge of the centred day number, less one margin.
               // drawDayIcon adds columnX back.
               int holidayX = (int) ((cellWidth + label.dayWidth) / 2) - margin;

               float lunarX = columnX + (cellWidth - label.labelWidth) / 2;
               float lunarY = dayY + margin * 2 + lunarTextSize;
               canvas.drawText(text, lunarX, lunarY, lunarPaint);

               if (dayInfo.index == 0 || dayInfo.index == 1) {
                  drawDayIcon(canvas, columnX, rowY, dayInfo.index, topOffset, holidayX);
               }
               int h = margin * 2, w = margin * 2;
               // Counts 1 and 3 draw a small rounded bar, 4 margins wide and 2 high, below the
               // label. In-month cells use the full colour and other cells the faded one.
               if (dayInfo.count == 1) {
                  RectF rect = new RectF();
                  float shiftX = columnX + cellWidth / 2;
                  rect.left = shiftX - w;
                  rect.top = lunarY + margin * 3;
                  rect.right = shiftX + w;
                  rect.bottom = rect.top + h;
                  if (dayInfo.month == currentMonth) {
                     circlePaint.setColor(workColor);
                  } else {
                     circlePaint.setColor(workColorFaded);
                  }
                  canvas.drawRoundRect(rect, margin, margin, circlePaint);
               } else if (dayInfo.count == 3) {
                  RectF rect = new RectF();
                  float shiftX = columnX + cellWidth / 2;
                  rect.left = shiftX - w;
                  rect.top = lunarY + margin * 3;
                  rect.right = shiftX + w;
                  rect.bottom = rect.top + h;
                  if (dayInfo.month == currentMonth) {
                     circlePaint.setColor(holidayColor);
                  } else {
                     circlePaint.setColor(holidayColorFaded);
                  }
                  canvas.drawRoundRect(rect, margin, margin, circlePaint);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            break;
         }
      }
   }

   // both icons use the small (type 1) size
   private void drawDayIcon(Canvas canvas, float x, float y, int index, int sHeight, int holidayX) {
      Bitmap bitmap = null;
      if (index == 0) {
         bitmap = loadScaledBitmap(R.drawable.date_holiday, 1);
         if (bitmap != null) {
            // The icon top aligns with the top of the day-number area.
            canvas.drawBitmap(bitmap, x + holidayX, sHeight + y, null);
         }
      } else if (index == 1) {
         bitmap = loadScaledBitmap(R.drawable.date_work, 1);
         if (bitmap != null) {
            canvas.drawBitmap(bitmap, x + holidayX, sHeight + y, null);
         }
      }
   }

   /**
    * The += casts back to int after each add, so fractions are dropped per character. Widths 5.6
    * and 5.6 give 10, not 11.
    */
   private int measureTextWidth(Paint measurePaint, String text) {
      int width = 0;
      final float[] widths = new float[text.length()];
      measurePaint.getTextWidths(text, widths);
      for (float w : widths) {
         width += w;
      }
      return width;
   }

   public void setData(ArrayList<DayInfo> list, int date) {
      // Selection is 1-based. A row and column of 0 mean nothing is selected.
      selectedColumn = selectedRow = 0;
      selectedDay = date;
      dateList = list;
      if (list.size() > 0) {
         // take the shown year and month from a cell inside the month
         int index = 10;
         DayInfo d = list.get(index);
         currentYear = d.year;
         currentMonth = d.month;
      }
      // Must follow the currentMonth update, because buildLabels matches the selected day against
      // it.
      buildLabels(list, date);
      invalidate();
   }

   public void setDate(int date) {
      int newRow = 0, newColumn = 0;
      selectedDay = date;
      if (dateList != null && dateList.size() > 0) {
         for (int i = 0; i < dateList.size(); i++) {
            DayInfo d = dateList.get(i);
            // Only in-month entries match, so a repeated day number from a neighbouring month is
            // skipped. For example, i = 9 gives row 2, column 3.
            if (d.day > 0 && d.day == date && d.month == currentMonth) {
               int row = i / 7;
               newRow = row + 1;
               newColumn = i - row * 7 + 1;
               break;
            }
         }
      }
      // Redraws only when the selected cell changes.
      if (newRow != this.selectedRow || newColumn != this.selectedColumn) {
         this.selectedRow = newRow;
         this.selectedColumn = newColumn;
         invalidate();
      }
   }

   public ArrayList<DayInfo> getData() {
      return dateList;
   }

   private ArrayList<CellLabel> labels = new ArrayList<CellLabel>();

   /**
    * Builds one CellLabel per entry, blank for day <= 0. Text widths are measured once here so
    * onDraw can centre them.
    */
   public void buildLabels(ArrayList<DayInfo> list, int date) {
      labels.clear();
      if (list != null && list.size() > 0) {

         for (int i = 0; i < list.size(); i++) {
            CellLabel cl = new CellLabel();
            DayInfo curDate = list.get(i);
            if (curDate.day <= 0) {
               labels.add(cl);
            } else {
               if (curDate.day == date && curDate.month == currentMonth) {
                  selectedRow = i / 7 + 1;
                  selectedColumn = i - (selectedRow - 1) * 7 + 1;
               }
               JSONObject json = curDate.pickCategory(false);
               // 998 stands for "no category read". If getInt fails, it stays 998. If getString
               // fails after getInt succeeds, title stays null.
               int catId = 998;
               String title = null;
               if (json != null) {
                  try {
                     catId = json.getInt("sub_catid");
                     title = json.getString("title");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
               // Priority order: a title wins unless catId is 998, then avatar, then sid, then a
               // title under 998. Otherwise the label is subTitle or location, chosen by
               // endMinute. labelType 1 is drawn in the theme colour.
               if (catId == 999 && !TextUtils.isEmpty(title)) {
                  cl.labelText = title;
                  cl.labelType = 1;
               } else if (!TextUtils.isEmpty(title) && catId != 998 && catId != 999) {
                  cl.labelText = title;
                  cl.labelType = 1;
               } else if (!TextUtils.isEmpty(curDate.avatar)) {
                  cl.labelText = curDate.avatar;
                  cl.labelType = 1;
               } else if (!TextUtils.isEmpty(curDate.sid)) {
                  cl.labelText = curDate.sid;
                  cl.labelType = 1;
               } else if (catId == 998 && !TextUtils.isEmpty(title)) {
                  cl.labelText = title;
                  cl.labelType = 1;
               } else {
                  if (curDate.endMinute == 1) {
                     cl.labelText = curDate.subTitle;
                  } else {
                     cl.labelText = curDate.location;
                  }
                  cl.labelType = 0;
               }
               // Labels are cut to 4 characters to fit a cell.
               if (cl.labelText.length() > 4) {
                  cl.labelText = cl.labelText.substring(0, 4);
               }
               measurePaint.setTextSize(lunarTextSize);
               int width = measureTextWidth(measurePaint, cl.labelText);
               cl.labelWidth = width;
               cl.dayText = String.valueOf(curDate.day);
               measurePaint.setTextSize(dayTextSize);
               int dayWidth = measureTextWidth(measurePaint, cl.dayText);
               cl.dayWidth = dayWidth;
               labels.add(cl);
            }
         }
      }
   }

   private class CellLabel {
      public String labelText = "";
      public String dayText = "";
      public int labelType = 0;
      public int labelWidth = 0;
      public int dayWidth = 0;

      public CellLabel() {
      }
   }

   /**
    * Cached by resId only, so the first requested size is the one kept for that resource. A type
    * other than 0 or 1 returns the unscaled bitmap without caching it.
    */
   public Bitmap loadScaledBitmap(int resId, int type) {

      Bitmap bitmap = bitmapCache.get(resId);

      if (bitmap == null) {
         Bitmap decodeResource = null;
         try {
            decodeResource = BitmapFactory.decodeResource(getResources(), resId);
            Bitmap scaledBitmap = null;
            if (type == 0) {
               scaledBitmap =
                   Bitmap.createScaledBitmap(decodeResource, holidayIconSize, holidayIconSize, true);
            } else if (type == 1) {
               scaledBitmap =
                   Bitmap.createScaledBitmap(decodeResource, workIconSize, workIconSize, true);
            }
            if (scaledBitmap == null) {
               return decodeResource;
            }
            bitmap = scaledBitmap;
            bitmapCache.put(resId, bitmap);
            // createScaledBitmap can return its input when no scaling is needed. Recycling it then
            // would break the cached bitmap.
            if (decodeResource != scaledBitmap) {
               decodeResource.recycle();
            }
         } catch (OutOfMemoryError e) {
            // fall back to the unscaled bitmap, if it was decoded
            bitmap = decodeResource;
            // The fallback bitmap is not cached, so the next call tries again.
            e.printStackTrace();
         }
      }
      return bitmap;
   }

   /**
    * Recycles every cached bitmap and empties the cache, so later draws decode again.
    */
   public void recycleBitmaps() {
      Iterator<Map.Entry<Integer, Bitmap>> iterator = bitmapCache.entrySet().iterator();
      while (iterator.hasNext()) {
         Bitmap b = iterator.next().getValue();
         if (b != null && !b.isRecycled()) {
            b.recycle();
         }
      }
      bitmapCache.clear();
   }
}
