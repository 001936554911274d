package cn.ralvitor.ecalendar.tools.todo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean.DataSubToDoBean;
import cn.ralvitor.ecalendar2.R;

/**
 * Edits one sub-item's text and done state. Changes are reported through the callback, which may
 * be null.
 */
public class TodoItemEditDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private DataSubToDoBean item;
    private LinearLayout contentLayout;
    EditText contentEdit;
    private ImageView checkIcon, deleteIcon;
    private Handler handler = new Handler();
    private TodoItemEditCallback listener;

    public TodoItemEditDialog(Context p_Context, DataSubToDoBean p_Item) {
        super(p_Context, R.style.no_background_dialog);
        context = p_Context;
        item = p_Item;
        LayoutInflater inflater = LayoutInflater.from(p_Context);
        contentLayout = (LinearLayout) inflater.inflate(R.layout.dialog_todoedit_listitem, null);

        contentEdit = (EditText) contentLayout.findViewById(R.id.et_content);
        contentEdit.setOnEditorActionListener(new DialogEditorActionListener(this));
        contentEdit.setOnKeyListener(new DialogKeyListener(this));
        checkIcon = (ImageView) contentLayout.findViewById(R.id.iv_selected);
        checkIcon.setOnClickListener(this);
        deleteIcon = (ImageView) contentLayout.findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);

        int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
        // Minimum width equals the screen width, so the dialog spans it.
        contentLayout.setMinimumWidth(screenwidth);

        setContentView(contentLayout);

        contentEdit.setText(p_Item.text);
        // Puts the cursor at the end of the text; item.text must not be null.
        contentEdit.setSelection(p_Item.text.length());
        refreshCheckIcon();

        // The keyboard is requested after a 100 ms delay rather than straight away.
        handler.postDelayed(new ShowKeyboardTask(this), 100);
    }

    @Override
    public void onClick(View view) {
        if (view == checkIcon) {
            // The callback sees the new state before the icon is redrawn.
            item.done = item.done == 0 ? 1 : 0;
            if (listener != null) {
                listener.onItemToggled(item);
            }
            refreshCheckIcon();
        } else if (view == deleteIcon) {
            if (listener != null) {
                listener.onItemDeleted(item);
            }
            dismiss();
        }
    }

    /**
     * Returns true only when the text was saved and the dialog closed. Blank input is cleared and
     * the dialog stays open.
     */
    final boolean saveContent() {
        String content = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            item.text = content;
            if (listener != null) {
                listener.onItemSaved(item);
            }
            dismiss();
            return true;
        } else {
            contentEdit.setText("");
            return false;
        }
    }

    private void refreshCheckIcon() {
        checkIcon.setImageResource(item.done == 0 ? R.drawable.check_box_bg : R.drawable.check_box_sel);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard first and closes the window 100 ms later.
        AppUtils.hideSoftInput(contentEdit);
        handler.postDelayed(new DismissDialogTask(this), 100);        
    }

    final void dismissDialog() {
        // Calls the base dismiss directly; the override above would only post another delay.
        super.dismiss();
    }

    public void setListener(TodoItemEditCallback p_Listener) {
        listener = p_Listener;
    }
    

    public interface TodoItemEditCallback {
        public void onItemSaved(DataSubToDoBean p_Item);
        public void onItemToggled(DataSubToDoBean p_Item);
        public void onItemDeleted(DataSubToDoBean p_Item);        
    }

}
