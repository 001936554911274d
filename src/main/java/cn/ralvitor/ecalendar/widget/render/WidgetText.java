package cn.ralvitor.ecalendar.widget.render;

import android.graphics.Color;

/**
 * One text line of a layout. Every value is kept as a string and parsed on read, so a missing or
 * malformed number reads as 0.
 */
public class WidgetText {
    //-------------------------------------------------
    // 模板template
    // 颜色color
    // x坐标
    // y坐标
    // 字体尺寸size
    // 对齐align
    //-------------------------------------------------
    public String template = "";
    public String color = "";
    public String xText = "";
    public String yText = "";
    public String size = "";
    public String align = "";
    public String shadowEnabled = "";
    public String shadowRadius = "";
    public String shadowColor = "";
    public String shadowDx = "";
    public String shadowDy = "";
    //-------------------------------------------------
    public int getX(){
        int ret = 0;
        try{
            ret = Integer.valueOf(xText);
        }
        catch (Exception e){
        }
        return ret;
    }
    public int getY(){
        int ret = 0;
        try{
            ret = Integer.valueOf(yText);
        }
        catch (Exception e){
        }
        return ret;
    }
    public int getSize(){
        int ret = 0;
        try{
            ret = Integer.valueOf(size);
        }
        catch (Exception e){
        }
        return ret;
    }
    /**
     * color holds hex digits without the '#', e.g. "ffffff" or "80ffffff". An empty or invalid
     * value gives opaque black, 0xff000000.
     */
    public int getColor(){
        int ret = 0xff000000;
        try{
            String szClr = "#"+color;
            ret = Color.parseColor(szClr);
        }
        catch (Exception e){
        }
        return ret;
    }
    public int getShadowRadius(){
        int ret = 0;
        try{
            ret = Integer.valueOf(shadowRadius);
        }
        catch (Exception e){
        }
        return ret;
    }
    public int getShadowDx(){
        int ret = 0;
        try{
            ret = Integer.valueOf(shadowDx);
        }
        catch (Exception e){
        }
        return ret;
    }
    public int getShadowDy(){
        int ret = 0;
        try{
            ret = Integer.valueOf(shadowDy);
        }
        catch (Exception e){
        }
        return ret;
    }
    /**
     * Works like getColor, except that a parse failure also prints the stack trace.
     */
    public int getShadowColor(){
        int ret = 0xff000000;
        try{
            String szClr = "#"+shadowColor;
            ret = Color.parseColor(szClr);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
