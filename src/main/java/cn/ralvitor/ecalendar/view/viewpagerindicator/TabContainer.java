package cn.ralvitor.ecalendar.view.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row holding the tabs, styled by the given theme attribute.
 */
class TabContainer extends LinearLayout {

    TabContainer(Context context, int themeAttr) {
        super(context, null, themeAttr);
        setOrientation(HORIZONTAL);
    }
}
