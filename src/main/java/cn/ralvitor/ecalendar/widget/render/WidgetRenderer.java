package cn.ralvitor.ecalendar.widget.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Draws widgets from a layout. Items are bitmaps chosen by their type, and texts are templates
 * whose $e tags are filled from WidgetData.
 */
public class WidgetRenderer {
    /**
     * 把时间数字的图片按布局绘制后保存为PNG到目标目录。
     */
    public void saveTimeBitmaps(Context context, String folder, WidgetLayout layout, String destFolder) {
        if(layout!=null){
            Bitmap src = null;
            Bitmap dest = null;
            for(WidgetItem item : layout.items){
                if(!item.type.equals("")){
                    // valueOf throws IllegalArgumentException for a type string that is not an
                    // ElementType constant, which ends the whole method. Only an empty type is
                    // skipped.
                    ElementType type = ElementType.valueOf(item.type);
                    switch(type){
                        case eTime_h_t:
                        {
                            int i = 0;
                            for(i=0;i<10;i++){
                                // Digit i uses entry i of WeatherIconMapper.iconFileNames, joined
                                // to folder by plain concatenation.
                                String fileName = folder + WeatherIconMapper.iconFileNames[i];
                                // A fresh layout-sized canvas per digit places the digit at the
                                // item's x and y within the full widget area.
                                dest = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(dest);
                                src = BitmapFactory.decodeFile(fileName);
                                Bitmap scaled = scaleBitmap(src, item.getWidth(), item.getHeight());
                                if(scaled!=null)
                                    canvas.drawBitmap(scaled, item.getX(), item.getY(), null);
                                canvas.save(Canvas.ALL_SAVE_FLAG);
                                canvas.restore();
                                File directory = new File(destFolder);
                                if(!directory.exists())
                                    directory.mkdirs();
                                // The path is built by concatenation, so destFolder needs a
                                // trailing separator. This item's prefix is "h1".
                                File outputFile = new File(destFolder + "h1" + i + ".png");
                                try{
                                    OutputStream outputStream = new FileOutputStream(outputFile);
                                    dest.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                catch (Exception e){
                                }
                                finally {
                                    // Both bitmaps are recycled after every digit, so at most one
                                    // source and one target are alive at once.
                                    if(src!=null)
                                        if(!src.isRecycled())
                                            src.recycle();
                                    if(dest!=null)
                                        if(!dest.isRecycled())
                                            dest.recycle();
                                }
                            }
                            break;
                        }
                        // This case is identical to the one above, except that files are written
                        // as "h0" + digit.
                        case eTime_h_u:
                        {
                            int i = 0;
                            for(i=0;i<10;i++){
                                String fileName = folder + WeatherIconMapper.iconFileNames[i];
                                dest = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(dest);
                                src = BitmapFactory.decodeFile(fileName);
                                Bitmap scaled = scaleBitmap(src, item.getWidth(), item.getHeight());
                                if(scaled!=null)
                                    canvas.drawBitmap(scaled, item.getX(), item.getY(), null);
                                canvas.save(Canvas.ALL_SAVE_FLAG);
                                canvas.restore();
                                File directory = new File(destFolder);
                                if(!directory.exists())
                                    directory.mkdirs();
                                File outputFile = new File(destFolder + "h0" + i + ".png");
                                try{
                                    OutputStream outputStream = new FileOutputStream(outputFile);
                                    dest.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                catch (Exception e){
                                }
                                finally {
                                    if(src!=null)
                                        if(!src.isRecycled())
                                            src.recycle();
                                    if(dest!=null)
                                        if(!dest.isRecycled())
                                            dest.recycle();
                                }
                            }
                            break;
                        }
                        // This case is identical, except that files are written as "m1" + digit.
                        case eTime_m_t:
                        {
                            int i = 0;
                            for(i=0;i<10;i++){
                                String fileName = folder + WeatherIconMapper.iconFileNames[i];
                                dest = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(dest);
                                src = BitmapFactory.decodeFile(fileName);
                                Bitmap scaled = scaleBitmap(src, item.getWidth(), item.getHeight());
                                if(scaled!=null)
                                    canvas.drawBitmap(scaled, item.getX(), item.getY(), null);
                                canvas.save(Canvas.ALL_SAVE_FLAG);
                                canvas.restore();
                                File directory = new File(destFolder);
                                if(!directory.exists())
                                    directory.mkdirs();
                                File outputFile = new File(destFolder + "m1" + i + ".png");
                                try{
                                    OutputStream outputStream = new FileOutputStream(outputFile);
                                    dest.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                catch (Exception e){
                                }
                                finally {
                                    if(src!=null)
                                        if(!src.isRecycled())
                                            src.recycle();
                                    if(dest!=null)
                                        if(!dest.isRecycled())
                                            dest.recycle();
                                }
                            }
                            break;
                        }
                        // This case is identical, except that files are written as "m0" + digit.
                        case eTime_m_u:
                        {
                            int i = 0;
                            for(i=0;i<10;i++){
                                String fileName = folder + WeatherIconMapper.iconFileNames[i];
                                dest = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(dest);
                                src = BitmapFactory.decodeFile(fileName);
                                Bitmap scaled = scaleBitmap(src, item.getWidth(), item.getHeight());
                                if(scaled!=null)
                                    canvas.drawBitmap(scaled, item.getX(), item.getY(), null);
                                canvas.save(Canvas.ALL_SAVE_FLAG);
                                canvas.restore();
                                File directory = new File(destFolder);
                                if(!directory.exists())
                                    directory.mkdirs();
                                File outputFile = new File(destFolder + "m0" + i + ".png");
                                try{
                                    OutputStream outputStream = new FileOutputStream(outputFile);
                                    dest.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                catch (Exception e){
                                }
                                finally {
                                    if(src!=null)
                                        if(!src.isRecycled())
                                            src.recycle();
                                    if(dest!=null)
                                        if(!dest.isRecycled())
                                            dest.recycle();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }
    /**
     * 渲染格式化的Widget View
     */
    public Bitmap renderWidget(Context context, String assetsFolder, WidgetLayout layout, WidgetData data){
        Bitmap dest = null;
        Bitmap src = null;
        if(layout!=null){
            dest = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            for(WidgetItem item : layout.items){
                if(!item.type.equals("")){
                    ElementType type = ElementType.valueOf(item.type);
                    switch(type){
                        case eBg:
                        {
                            // The background always comes from widget_4x2_bkg.png in assetsFolder,
                            // whatever item.filePath says.
                            src = BitmapFactory.decodeFile(assetsFolder + "widget_4x2_bkg.png");
                            break;
                        }
                        case eWeather_icon:
                        {
                            String iconName;
                            int iCode = data.isDay?data.dayWeatherCode:data.nightWeatherCode;
                            iconName = WeatherIconMapper.iconFileName(iCode, data.isDay);
                            // 先检查图片是否存在
                            String path = assetsFolder + iconName;
                            File file = new File(path);
                            // If the icon file for the code is absent and either the day or the
                            // night code is 34, the file for code 2 is tried instead.
                            if(!file.exists() && (data.dayWeatherCode==34 || data.nightWeatherCode==34))
                            {
                                iconName = WeatherIconMapper.iconFileName(2,data.isDay);
                                path = assetsFolder + iconName;
                                file = new File(path);
                            }
                            // 如果图片存在，那么显示指定好的天气图标，否则使用内置资源
                            if(file.exists())
                            {
                                src = BitmapFactory.decodeFile(assetsFolder+iconName);
                            }
                            else{
                                // As a last resort, the built-in resource from altIconResIds is
                                // used, chosen by code or by the current weather name.
                                int index = WeatherIconMapper.indexByCodeOrName(iCode, data.weatherDesc, data.isDay);
                                src = BitmapFactory.decodeResource(context.getResources(), WeatherIconMapper.altIconResIds[index]);
                            }
                            break;
                        }
                        case eColon:
                        {
                            src = BitmapFactory.decodeFile(assetsFolder + "colon.png");
                            break;
                        }
                        case eTime_ampm:{
                            // AM/PM is drawn only in 12-hour mode. ampm 1 picks am.png, 2 picks
                            // pm.png, and any other value draws nothing.
                            if(!DateFormat.is24HourFormat(context)){
                                if(data.amPm==1){
                                    src = BitmapFactory.decodeFile(assetsFolder + "am.png");
                                }
                                else if(data.amPm==2){
                                    src = BitmapFactory.decodeFile(assetsFolder + "pm.png");
                                }
                            }
                            break;
                        }
                        // item.filePath is relative to assetsFolder.
                        case eCustom:
                            src = BitmapFactory.decodeFile(assetsFolder + item.filePath);
                            break;
                        default:
                            break;
                    }
                    // src carries over between loop passes. Clearing it here stops a type that
                    // loads nothing from drawing the previous item's image again.
                    if(src!=null){
                        // The image is stretched to the item's width and height, so its aspect
                        // ratio is not kept.
                        canvas.drawBitmap(scaleBitmap(src, item.getWidth(), item.getHeight()), item.getX(), item.getY(), null);
                        if(!src.isRecycled())
                            src.recycle();
                        src = null;
                    }
                }
            }
            // 整合
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            for(WidgetText text : layout.texts){
                // A new Paint for each text means the alignment, size and shadow of one text never
                // carry into the next.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // 这里只画出不为空的模板。
                if(!text.template.equals("")){
                    String txt = replacePlaceholders(text.template, data);
                    paint.setTextSize(text.getSize());
                    paint.setColor(text.getColor());
                    int maxWidth = 0;
                    if(text.align!=null && !TextUtils.isEmpty(text.align)){
                        if(text.align.equals("right")){
                            paint.setTextAlign(Paint.Align.RIGHT);
                            // For right alignment, x is the right edge and the allowed width loses
                            // twice the right margin. For example, width 400 and x 380 give 400 -
                            // 2*20 = 360.
                            maxWidth = layout.width - (layout.width-text.getX())*2;
                        }
                        else if(text.align.equals("center")){
                            paint.setTextAlign(Paint.Align.CENTER);
                            // Centered text is allowed the layout width minus a fixed 50 px.
                            maxWidth = layout.width - 50;
                        }
                        else{
                            paint.setTextAlign(Paint.Align.LEFT);
                            // For left alignment, e.g. width 400 and x 20 give 400 - 40 = 360.
                            maxWidth = layout.width - text.getX()*2;
                        }
                    }
                    else{
                        paint.setTextAlign(Paint.Align.LEFT);
                        maxWidth = layout.width - text.getX()*2;
                    }
                    if(text.shadowEnabled!=null && text.shadowEnabled.equals("true")){
                        paint.setShadowLayer(text.getShadowRadius(), text.getShadowDx(), text.getShadowDy(), text.getShadowColor());
                    }
                    // 提醒文字超出可用宽度时截断
                    if(text.template.equals("$eDate_notice")){
                        float[] widths = new float[txt.length()];
                        paint.getTextWidths(txt, widths);
                        int nWordSize = 0;
                        for (int i=0; i<widths.length; i++) {
                            // The sum is cast back to int after each addition, so fractions are
                            // lost step by step. For example, widths of 10.6 add up as 10, 20, 30.
                            nWordSize += widths[i]; //将这个字符串所有字符的宽度累加，就是这个字符串所占绘制长度
                            if(nWordSize > maxWidth)
                            {
                                // Keeps the characters before the first one that overflowed. For
                                // example, maxWidth 25 with widths 10, 10, 10 keeps two
                                // characters.
                                txt = txt.substring(0, i);
                                break;
                            }
                        }
                    }
                    // The text's y is its top. Adding the font size moves drawText's baseline down
                    // by one size.
                    canvas.drawText(txt, (float)text.getX(), (float)text.getY()+(float)text.getSize(), paint);
                }
            }
        }
        return dest;
    }
    /**
     * 放大或缩小Bitmap
     */
    private Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight){
        Bitmap dest = null;
        if(src!=null){
            int width = src.getWidth();
            int height = src.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = ((float)newWidth)/width;
            float scaleHeight = ((float)newHeight)/height;
            matrix.postScale(scaleWidth, scaleHeight);
            try{
                dest = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
            }
            catch (OutOfMemoryError OOM){
                dest = null;
                AppUtils.logError("out of memory err");
            }
        }
        return dest;
    }
    // 标签名与参数关系
    //---------------------------------------------
    // 名字                效果
    //---------------------------------------------
    // eCity              city的显示
    // Update_time        更新时间
    //---------------------------------------------
    private String replacePlaceholders(String text, WidgetData data){
        if(text.contains("$eCity" )) text = text.replace("$eCity", data.cityName);
        if(text.contains("$eNow_weather" )) text = text.replace("$eNow_weather", data.weatherDesc);
        if(text.contains("$eTempn")) text = text.replace("$eTempn",data.temperature);
        if(text.contains("$eTempl" )) text = text.replace("$eTempl", ""+data.lowTemp);
        if(text.contains("$eTemph" )) text = text.replace("$eTemph", data.highTemp);
        if(text.contains("$eDate_year" )) text = text.replace("$eDate_year", "" + data.year);
        if(text.contains("$eDate_month" )) text = text.replace("$eDate_month", "" + data.month);
        if(text.contains("$eDate_day" )) text = text.replace("$eDate_day", "" + data.day);
        if(text.contains("$eDate_gz_year" )) text = text.replace("$eDate_gz_year", data.ganZhiYear);
        if(text.contains("$eDate_gz_month" )) text = text.replace("$eDate_gz_month", data.ganZhiMonth);
        if(text.contains("$eDate_sx" )) text = text.replace("$eDate_sx", data.zodiac);
        if(text.contains("$eDate_nl_month" )) text = text.replace("$eDate_nl_month", data.lunarMonth);
        if(text.contains("$eDate_nl_day" )) text = text.replace("$eDate_nl_day", data.lunarDay);
        if(text.contains("$eDate_week" )) text = text.replace("$eDate_week", data.weekName);
        if(text.contains("$eShi_chen" )) text = text.replace("$eShi_chen", data.shiChen);
        if(text.contains("$eDate_notice" )) text = text.replace("$eDate_notice", data.notice);
        if(text.contains("$eWind" )) text = text.replace("$eWind", data.wind);
        if(text.contains("$eUV")) text = text.replace("$eUV", data.lifeIndex);
        if(text.contains("$eUpdate_time" )) text = text.replace("$eUpdate_time",data.updateTime);
        if(text.contains("$eShi_du")) text = text.replace("$eShi_du",data.humidity);
        if(text.contains("$eDate_gz_day" )) text = text.replace("$eDate_gz_day", data.ganZhiDay);
        if(text.contains("$ePm25" )) text = text.replace("$ePm25", data.pm25);
        return text;
    }
    /**
     * The constant names must match item.type exactly, because they are resolved with valueOf.
     */
    enum ElementType{
        eBg,
        eWeather_icon,
        eTime_h_t,
        eTime_h_u,
        eTime_m_t,
        eTime_m_u,
        eColon,
        eTime_ampm,
        eCustom,
    }
}
