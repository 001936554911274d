package cn.ralvitor.ecalendar.bean;

import java.util.ArrayList;

public class SkinList {

    public ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();

    public SkinList() {

    }

    /**
     * Applies entries in list order. An empty list does nothing.
     */
    public void applyAll() {
        for (ThemeItem item : items) {
            item.apply();
        }
    }

}
