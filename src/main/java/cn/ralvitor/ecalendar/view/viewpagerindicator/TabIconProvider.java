package cn.ralvitor.ecalendar.view.viewpagerindicator;

/**
 * Implemented by a pager adapter whose tabs show an icon before the title; 0 means no icon.
 */
public interface TabIconProvider {

    int getIconResId(int index);
}
