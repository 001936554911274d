package cn.ralvitor.ecalendar.widget.render;

/**
 * One bitmap element of a layout. Position, size and file are kept as text and parsed on every
 * read.
 */
public class WidgetItem {
    public String type = "";
    public String xText = "";
    public String yText = "";
    public String widthText = "";
    public String heightText = "";
    public String filePath = "";

    /**
     * An empty or unparsable value reads as 0, and the same holds for y, width and height.
     */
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
    public int getWidth(){
        int ret = 0;
        try{
            ret = Integer.valueOf(widthText);
        }
        catch (Exception e){
        }
        return ret;
    }
    public int getHeight(){
        int ret = 0;
        try{
            ret = Integer.valueOf(heightText);
        }
        catch (Exception e){
        }
        return ret;
    }
}
