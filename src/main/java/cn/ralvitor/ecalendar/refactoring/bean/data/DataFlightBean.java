package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 航班提醒的数据。The flight fields come from the server and are kept as the JSON object they
 * arrived in, so they are written back unchanged.
 */
public class DataFlightBean extends DataBaseBean {
    public JSONObject flight = new JSONObject();

    @Override
    public String getDataStr() {
        return flight.toString();
    }

    @Override
    public void json2DataBean(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                this.flight = new JSONObject(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
