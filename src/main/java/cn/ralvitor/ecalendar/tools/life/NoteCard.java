package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * 记录item
 */
public class NoteCard extends BaseCard implements View.OnClickListener, View.OnLongClickListener {
    private CalendarItemActions menuDialog;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private TextView photoView;
    private CalendarEvent noteData;

    private View itemView;

    public NoteCard(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        itemView = LayoutInflater.from(activity).inflate(R.layout.life_jili_card_note_item, null);
        titleView = (TextView) itemView.findViewById(R.id.textView_title);
        contentView = (TextView) itemView.findViewById(R.id.textView_content);
        photoView = (TextView) itemView.findViewById(R.id.textView_photo);
        timeView = (TextView) itemView.findViewById(R.id.text_time);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The dialog is created lazily and shared by click and long click.
        if (v == itemView && noteData != null) {
            if (menuDialog == null)
                menuDialog = new CalendarItemActions(activity);

            menuDialog.viewItem(noteData);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == itemView && noteData != null) {
            if (menuDialog == null)
                menuDialog = new CalendarItemActions(activity);
            menuDialog.showActionMenu(noteData, null,"");
            return true;
        }
        // Returns false when no menu was shown, so the long click is not reported as
        // consumed.
        return false;
    }

    public void bindNote(CalendarEvent note) {
        // A null note hides the whole card but keeps the previous noteData.
        if (note != null) {
            this.noteData = note;
            view.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(NoteCard.this);
            itemView.setOnLongClickListener(NoteCard.this);

            timeView.setText(AppUtils.formatTwoDigits(noteData.startHour) + ":" + AppUtils.formatTwoDigits(noteData.startMinute));

            //数据
            ArrayList<String> images = new ArrayList<>();

            // resolveNoteTitle fills images as it runs; index 0 is the title and index 1 is the
            // content.
            String[] strs = NotebookUtils.resolveNoteTitle(activity, noteData, images);

            String title = strs[0];
            String content = strs[1];

            titleView.setText(title);
            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            }

            int countPhoto = images.size();
            int countVoice = NotebookUtils.countVoices(noteData);


            // The attachment label shows photos plus voices and is hidden only when both counts
            // are zero.
            if (countPhoto < 1 && countVoice <= 0) {
                photoView.setVisibility(View.GONE);
            } else {
                photoView.setVisibility(View.VISIBLE);

                int sumNum = countPhoto + countVoice;
                photoView.setText(activity.getString(R.string.fujian_unit, sumNum));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** 同 bindNote */
    public void setData(CalendarEvent note) {
        bindNote(note);
    }
}
