package cn.ralvitor.ecalendar.sign;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * section marks header rows. 1 is the first kept task from "table_new", 2 is the first kept task
 * from "table", and 0 is every other task.
 */
public class TaskBean {

    public int count = 0;
    public int awardLimit = 0;
    public String ruleKey = "";
    public String ruleName = "";
    public int credits = 0;
    public String ruleDesc = "";
    public String detailUrl = "";
    public int section = 0;

    public static String getTableName() {
        return "task_bean";
    }

    /**
     * Never returns null. Tasks from "table_new" come before tasks from "table". Items whose rule
     * key fails SignManager.isTaskKey are dropped.
     */
    static List<TaskBean> parseTasks(String jsonData) {
        List<TaskBean> taskBeans = new ArrayList<TaskBean>();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject obj = new JSONObject(jsonData);
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    JSONArray tableNew = data.optJSONArray("table_new");
                    if (tableNew != null) {
                        boolean hasNewHeader = false;
                        for (int i = 0; i < tableNew.length(); i++) {
                            JSONObject item = tableNew.getJSONObject(i);
                            TaskBean bean = new TaskBean();
                            bean.count = item.optInt("count");
                            bean.ruleKey = item.optString("rule_key");
                            bean.ruleName = item.optString("rule_name");
                            bean.credits = item.optInt("credits");
                            bean.awardLimit = item.optInt("award_limit");
                            bean.ruleDesc = item.optString("rule_desc");
                            bean.detailUrl = item.optString("rule_detail_url");
                            // The header flag flips only once a bean is actually kept, so a
                            // rejected first item does not use up the header. For example, if A is
                            // rejected and B is kept, B gets section 1.
                            if (!hasNewHeader) {
                                bean.section = 1;
                            } else {
                                bean.section = 0;
                            }
                            if (SignManager.isTaskKey(bean.ruleKey)) {
                                taskBeans.add(bean);
                                if (bean.section == 1) {
                                    hasNewHeader = true;
                                }
                            }
                        }
                    }
                    JSONArray table = data.optJSONArray("table");
                    if (table != null) {
                        boolean hasOldHeader = false;
                        // A non-object entry throws and ends all parsing, but beans already added
                        // are still returned.
                        for (int i = 0; i < table.length(); i++) {
                            JSONObject item = table.getJSONObject(i);
                            TaskBean bean = new TaskBean();
                            bean.count = item.optInt("count");
                            bean.ruleKey = item.optString("rule_key");
                            bean.ruleName = item.optString("rule_name");
                            bean.credits = item.optInt("credits");
                            bean.awardLimit = item.optInt("award_limit");
                            bean.ruleDesc = item.optString("rule_desc");
                            bean.detailUrl = item.optString("rule_detail_url");
                            if (!hasOldHeader) {
                                bean.section = 2;
                            } else {
                                bean.section = 0;
                            }
                            if (SignManager.isTaskKey(bean.ruleKey)) {
                                taskBeans.add(bean);
                                if (bean.section == 2) {
                                    hasOldHeader = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskBeans;
    }
}
