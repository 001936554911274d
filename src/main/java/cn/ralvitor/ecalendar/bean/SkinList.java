package cn.ralvitor.ecalendar.bean;

import java.util.ArrayList;

public class SkinList {

    public ArrayList<SkinListEntry> items = new ArrayList<SkinListEntry>();

    public SkinList() {

    }

    /**
     * Applies entries in list order. An empty list does nothing.
     */
    public void applyAll() {
        for (SkinListEntry item : items) {
            item.apply();
        }
    }

}
