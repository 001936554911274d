package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

/**
 * Rows 0 to 2 are fixed actions. Higher rows index activity.files directly.
 */
class RingListItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseRingActivity activity;

    RingListItemClickListener(ChooseRingActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 jumps back to /sdcard.
        if (position == 0) {
            this.activity.rootDir = new File("/sdcard");
            this.activity.loadDirectory(this.activity.rootDir.getAbsolutePath());
        } else if (position == 1) {
            // Row 1 goes up one level unless the parent is "/", so browsing never reaches the
            // filesystem root.
            if (!this.activity.rootDir.getParent().equals("/")) {
                this.activity.rootDir = this.activity.rootDir.getParentFile();
                this.activity.loadDirectory(this.activity.rootDir.getAbsolutePath());
            }
        } else if (position == 2) {
            Intent tempIntent = new Intent();
            // Row 2 returns an empty ringPath with result OK (-1).
            tempIntent.putExtra("ringPath", "");
            this.activity.setResult(Activity.RESULT_OK, tempIntent);
            this.activity.finish();
        } else {
            SortableItem si = this.activity.files.get(position);
            // Type 6 entries are opened as directories. Type 4 entries are returned as the chosen
            // path. Any other type is ignored.
            if (si.type == 6) {
                this.activity.rootDir = new File(si.summary);
                this.activity.loadDirectory(this.activity.rootDir.getAbsolutePath());
            } else if (si.type == 4) {
                File file = new File(si.summary);
                // 3145728 bytes is 3 × 1024 × 1024. Larger files show a short toast and the
                // activity stays open.
                if (file.length() < 3145728) {
                    Intent ringIntent = new Intent();
                    ringIntent.putExtra("ringPath", file.getAbsolutePath());
                    this.activity.setResult(Activity.RESULT_OK, ringIntent);
                    this.activity.finish();
                    return;
                }
                Toast.makeText(this.activity, "只能选择3M以下音频文件,请重新选择", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
