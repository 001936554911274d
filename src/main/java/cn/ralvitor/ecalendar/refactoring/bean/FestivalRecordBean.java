package cn.ralvitor.ecalendar.refactoring.bean;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestival4BirBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestivalBean;

/**
 * 节日/生日数据，添加了{@link DataFestival4BirBean}和{@link DataFestivalBean}
 */
public class FestivalRecordBean extends CalendarEvent {
    public DataFestivalBean festivalBean;
    public DataFestival4BirBean birthdayBean;

    public String festivalText = "";
    public String birthdayText = "";

    /**
     * subCatId 1003 reads the birthday bean and any other value reads the festival bean. A missing
     * bean is created empty first.
     */
    public String getFestivalDataStr() {
        if (subCatId == 1003) {
            if (birthdayBean == null) {
                birthdayBean = new DataFestival4BirBean();
            }
            return birthdayBean.getDataStr();
        }
        if (festivalBean == null) {
            festivalBean = new DataFestivalBean();
        }
        return festivalBean.getDataStr();
    }

    @Override
    public void setRing(String ring) {
        // Uses the same 1003 routing as getFestivalDataStr. Any exception is only logged, and the
        // bean keeps its earlier values.
        try {
            if (subCatId == 1003) {
                if (birthdayBean == null) {
                    birthdayBean = new DataFestival4BirBean();
                }
                birthdayBean.json2DataBean(ring);
            } else {
                if (festivalBean == null) {
                    festivalBean = new DataFestivalBean();
                }
                festivalBean.json2DataBean(ring);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
