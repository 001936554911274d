package cn.ralvitor.ecalendar.refactoring.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestival4BirBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestivalBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFlightBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataMoreTimesBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataNoteBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataNoticeBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataTaskBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.MediaItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.SysCalendarDataBean;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.ralvitor.ecalendar.tools.task.util.CalendarEventModel;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程/记事/航班/节日/生日/任务等的自带数据
 */
public class CalendarRecordBean extends CalendarEvent {
    public DataRecordBean recordBean;
    public DataMoreTimesBean moreTimesBean;
    public DataFlightBean flightBean;
    public DataFestival4BirBean birthdayBean;
    public DataFestivalBean festivalBean;
    public CalendarDay sysCalendarItemBean;
    public SysCalendarDataBean sysCalendarDataBean = new SysCalendarDataBean();
    /** 编辑系统日历里的日程时，它在系统日历中的地址、日历和账户 */
    public CalendarEventModel eventModel = new CalendarEventModel(null);

    public String getRecordDataStr() {
        if (recordBean == null) {
            recordBean = new DataRecordBean();
        }
        return recordBean.getDataStr();
    }

    //摘要化内容
    public void summarizeContent() {
        // lineType 1 strips markup and moves note into extraLabel. lineType 8 fills in a truncated
        // title.
        if (lineType == 1) {
            //从被裁剪后的title中提取文字作为title
            stripHtmlContent();
        } else if (lineType == 8) {
            //对title做了处理
            fillTitle(true);
        }
        // title and note must be non-null by this point.
        title = title.replace("\n", " ");
        note = note.replace("\n", " ");
    }

    /**
     * Same as summarizeContent, except a lineType 8 title keeps its full length.
     */
    public void cleanContent() {
        if (lineType == 1) {
            //从被裁剪后的title中提取文字作为title
            stripHtmlContent();
        } else if (lineType == 8) {
            //对title做了处理
            fillTitle(false);
        }
        title = title.replace("\n", " ");
        note = note.replace("\n", " ");
    }

    //根据lineType将ring字符串转换成对应bean
    @Override
    public void setRing(String ring) {
        // lineType is checked before subCatId, so lineTypes 5, 8, 2, 1 and 3 never reach the
        // subCatId branches.
        if (5 == lineType || 8 == lineType) {
            if (recordBean == null) {
                recordBean = new DataRecordBean();
            }
            recordBean.json2DataBean(ring);
        } else if (2 == lineType) {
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
        } else {
            if (recordBean == null) {
                recordBean = new DataRecordBean();
            }
            // Note and task strings are parsed into their own beans, and only the listed fields
            // are copied over. Other recordBean fields keep their earlier values.
            if (1 == lineType) {
                DataNoteBean noteBean = new DataNoteBean();
                noteBean.json2DataBean(ring);
                recordBean.city = noteBean.city;
                recordBean.weather = noteBean.weather;
                recordBean.templ = noteBean.templ;
                recordBean.temph = noteBean.temph;
                // recordBean now holds the same list object as the local note bean.
                recordBean.medias = noteBean.medias;
            } else if (3 == lineType) {
                DataTaskBean taskBean = new DataTaskBean();
                taskBean.json2DataBean(ring);
                recordBean.peoples = taskBean.peoples;
                recordBean.place = taskBean.place;
                recordBean.is_allday = taskBean.isAllDayTask ? 1 : 0;
                recordBean.medias = taskBean.medias;
                recordBean.refer = taskBean.refer;
                recordBean.advances = taskBean.advances;
                recordBean.color = taskBean.color;
                if (taskBean.nDate != null) {
                    Calendar deadlineCalendar = Calendar.getInstance();
                    // nDate.month is 1-based while Calendar months start at 0, so month 3 becomes
                    // Calendar.MARCH. Seconds are set to 0.
                    deadlineCalendar.set(taskBean.nDate.year, taskBean.nDate.month - 1,
                        taskBean.nDate.date, taskBean.nDate.hour, taskBean.nDate.minute, 0);
                    recordBean.end_date = deadlineCalendar.getTimeInMillis();
                }
            } else if (5006 == subCatId || 5007 == subCatId
                || 5009 == subCatId || 5014 == subCatId) {
                DataNoticeBean noticeBean = new DataNoticeBean();
                noticeBean.json2DataBean(ring);
                recordBean.peoples = noticeBean.peoples;
                recordBean.place = noticeBean.place;
            } else if (5017 == subCatId) {
                // These subCatIds parse into their own beans and clear extraEnabled2. recordBean
                // is created but not filled from ring.
                this.extraEnabled2 = false;
                if (moreTimesBean == null) {
                    moreTimesBean = new DataMoreTimesBean();
                }
                moreTimesBean.json2DataBean(ring);
            } else if (5019 == subCatId) {
                //航班
                this.extraEnabled2 = false;
                if (flightBean == null) {
                    flightBean = new DataFlightBean();
                }
                flightBean.json2DataBean(ring);
            }
        }
    }

    //如果含有图片，返回第一张图片路径，否则返回空
    public String getFirstPicturePath() {
        // medias must be non-null whenever recordBean is. Only type 1 (picture) items count.
        if (recordBean == null || recordBean.medias.size() == 0) {
            return "";
        }
        for (MediaItem item : recordBean.medias) {
            if (item.type == 1) {
                return item.path;
            }
        }
        return "";
    }

    //返回图片个数
    public int countPictures() {
        int count = 0;
        if (recordBean == null || recordBean.medias.size() == 0) {
            return 0;
        }
        for (MediaItem item : recordBean.medias) {
            if (item.type == 1) {
                count++;
            }
        }
        return count;
    }

    //返回地点信息
    public String getPlaceName() {
        if (recordBean == null || recordBean.place == null) {
            return "";
        }
        // Falls back to the address when the name is empty, so the result can still be empty.
        return !TextUtils.isEmpty(recordBean.place.name) ? recordBean.place.name : recordBean.place.address;
    }

    // 用来保证未设置标题的记录在此给点标题
    public void fillTitle(boolean isTitleShort) {
        int record_pic_num = 0;
        int record_sound_num = 0;
        int record_attach_num = 0;
        if (recordBean != null && recordBean.medias != null) {
            for (MediaItem record_attachment_bean : recordBean.medias) {
                if (record_attachment_bean.type == 1) {
                    record_pic_num++;
                } else if (record_attachment_bean.type == 2) {
                    record_sound_num++;
                } else if (record_attachment_bean.type == 3) {
                    record_attach_num++;
                }
            }
        }
        // Order of choice: the existing title, then a non-blank note, then a label for the media
        // mix. Only pictures, only voice or only attachments each get their own label, and no
        // media or a mix gets notitleNote. isTitleShort routes the text through truncateText.
        title = TextUtils.isEmpty(title) ? (!TextUtils.isEmpty(note.trim()) ? (isTitleShort ? truncateText(note) : note)
            : (record_sound_num <= 0 && record_pic_num > 0 && record_attach_num <= 0
            ? ApplicationManager.appContext.getString(R.string.picNote)
            : (record_sound_num > 0 && record_pic_num <= 0 && record_attach_num <= 0
            ? ApplicationManager.appContext.getString(R.string.voiceNote)
            : (record_attach_num > 0 && record_pic_num <= 0 && record_sound_num <= 0
            ? ApplicationManager.appContext.getString(R.string.Attach_note)
            : ApplicationManager.appContext.getString(R.string.notitleNote)))))
            : (isTitleShort ? truncateText(title) : title);
    }

    /**
     * Order matters here. The title is stripped before buildDefaultSummary reads it, the old note
     * moves to extraLabel, and the title is truncated only after the summary is built.
     */
    private void stripHtmlContent() {
        String strippedTitle = title;
        //首先过滤掉<inputs></inputs>中的内容
        if (strippedTitle.contains("<inputs")) {
            strippedTitle = strippedTitle.replaceAll("<inputs.*?</inputs>", "");
        }
        //过滤掉其余<>中的文字；以及空行
        strippedTitle = strippedTitle.replaceAll("(<.*?>)|\n", "");
        strippedTitle = AppUtils.normalizeText(strippedTitle);
        title = strippedTitle;
        extraLabel = note;
        // buildDefaultSummary still sees the old note, so a non-empty note becomes its own
        // truncated summary.
        note = buildDefaultSummary();
        title = truncateText(title);
    }

    private String buildDefaultSummary() {
        int record_pic_num = 0;
        int record_sound_num = 0;
        int record_attach_num = 0;
        if (recordBean != null && recordBean.medias != null) {
            for (MediaItem record_attachment_bean : recordBean.medias) {
                if (record_attachment_bean.type == 1) {
                    record_pic_num++;
                } else if (record_attachment_bean.type == 2) {
                    record_sound_num++;
                } else if (record_attachment_bean.type == 3) {
                    record_attach_num++;
                }
            }
        }
        return TextUtils.isEmpty(note) ? (!TextUtils.isEmpty(title.trim()) ? truncateText(title)
            : (record_sound_num <= 0 && record_pic_num > 0 && record_attach_num <= 0
            ? ApplicationManager.appContext.getString(R.string.picNote)
            : (record_sound_num > 0 && record_pic_num <= 0 && record_attach_num <= 0
            ? ApplicationManager.appContext.getString(R.string.voiceNote)
            : (record_attach_num > 0 && record_pic_num <= 0 && record_sound_num <= 0
            ? ApplicationManager.appContext.getString(R.string.Attach_note)
            : ApplicationManager.appContext.getString(R.string.notitleNote)))))
            : truncateText(note);
    }

    /**
     * Keeps at most 60 characters and appends "...". A 75-character string becomes 60 characters
     * plus "...", 63 in all, and 60 or fewer come back unchanged.
     */
    public String truncateText(String title) {
        int length = 60;
        return title.length() > length ? title.substring(0, length) + "..." : title;
    }

    /**
     * times in extraData is a comma list in the same unit as nowTime. The start time becomes the
     * first entry in list order that is not before nowTime, or the last entry if all are earlier.
     * A missing key or bad JSON leaves the start time unchanged.
     */
    public void setTimeFromTimes(int nowTime) {
        String[] ts;
        if (!TextUtils.isEmpty(extraData)) {
            try {
                JSONObject jsonObject = new JSONObject(extraData);
                if (jsonObject.has("times")) {
                    ts = jsonObject.getString("times").split(",");
                    for (int i = 0, len = ts.length; i < len; i++) {
                        int time = Integer.parseInt(ts[i]);
                        if (time - nowTime >= 0) {
                            // For example, 545 gives 9:05.
                            startHour = time / 60;
                            startMinute = time % 60;
                            break;
                        } else if (i == len - 1) {
                            startHour = time / 60;
                            startMinute = time % 60;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
