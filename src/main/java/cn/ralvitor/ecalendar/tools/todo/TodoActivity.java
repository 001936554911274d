package cn.ralvitor.ecalendar.tools.todo;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * 待办列表页：上方是返回和新建，下面放待办列表。
 */
public class TodoActivity extends EFragmentActivity {
    TodoActivity context;
    Button backButton, addButton;
    private TodoFragment todoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_todo);
        setTheme((ViewGroup) findViewById(R.id.rl_todo_title));

        TodoActivityClickListener clickListener = new TodoActivityClickListener(this);
        backButton = (Button) findViewById(R.id.btn_todo_back);
        backButton.setOnClickListener(clickListener);
        addButton = (Button) findViewById(R.id.btn_todo_add);
        addButton.setOnClickListener(clickListener);

        todoFragment = TodoFragment.newInstance(true);
        // commitAllowingStateLoss does not throw if the activity state was already saved; in that
        // case the replace may be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_todo_content, todoFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3：新建或编辑了待办，重新读列表
        if (requestCode == 3 && todoFragment != null && todoFragment.isAdded()) {
            // The isAdded check keeps loadData from running on a fragment that is not attached.
            todoFragment.loadData();
        }
    }
}
