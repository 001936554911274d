package cn.ralvitor.ecalendar.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CategoryNames;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.tools.notebook.NoteBookGroupActivity;
import cn.ralvitor.ecalendar2.R;

public class RecordFutureActivity extends EFragmentActivity implements
      View.OnClickListener {
   private Button backButton;
   private TextView titleView;
   private RelativeLayout rootLayout;
   private int catId = -2;
   private String labelName = "";
   protected ApplicationManager appManager = null;
   private RecordFuturePanel contentFragment = null;
   /**
    * Set when an event asks for a refresh while the activity is paused. onResume reloads when it
    * is set.
    */
   private boolean pendingRefresh = false;
   private boolean resumed = false;

   @Override
   public void onDestroy() {
      if (contentFragment != null)
         contentFragment.stopSync();
      // Counterpart of EventBus.getDefault().register(this) in onCreate; keep the two calls paired.
      EventBus.getDefault().unregister(this);
      super.onDestroy();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      appManager = ApplicationManager.getInstance();
      // -2 is the fallback category when the extra is missing. The same value is used again after
      // the shown category is deleted.
      catId = getIntent().getIntExtra("catid", -2);
      labelName = CategoryNames.getDisplayName(ApplicationManager.appContext,
            catId, false);
      setContentView(R.layout.activty_future_record);
      // Looks up views and builds contentFragment, so it must run after setContentView and before
      // anything touches titleView.
      initViews();
      EventBus.getDefault().register(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      resumed = true;
      if (contentFragment != null)
         contentFragment.resume();
      if (pendingRefresh && contentFragment != null)
         contentFragment.reloadData("");
   }

   @Override
   public void onPause() {
      resumed = false;
      if (contentFragment != null)
         contentFragment.pause();
      super.onPause();
   }

   private void initViews() {
      rootLayout = (RelativeLayout) findViewById(R.id.root);
      titleView = (TextView) findViewById(R.id.tv_title);
      titleView.setText(labelName);
      titleView.setOnClickListener(this);

      backButton = (Button) findViewById(R.id.button1);
      backButton.setOnClickListener(this);
      contentFragment = new RecordFuturePanel(RecordFutureActivity.this, true,
            catId);
      LinearLayout llListArea = (LinearLayout) findViewById(R.id.ll_listArea);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
      llListArea.addView(contentFragment.getRootView(), lp);
      setTheme(rootLayout);
   }

   @Override
   public void onClick(View v) {

      if (v == backButton) {
         finish();
      } else if (v == titleView) {
         Intent intent = new Intent(this, NoteBookGroupActivity.class);
         intent.putExtra("type", "TASK");
         // Request code 105 must match the check in onActivityResult.
         startActivityForResult(intent, 105);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == Activity.RESULT_OK && requestCode == 105) {
         // A result with no data leaves the current category and title unchanged.
         if (data != null) {
            catId = data.getIntExtra("catid", -2);
            labelName = data.getStringExtra("labelName");
            titleView.setText(labelName);
            if (contentFragment != null)
               contentFragment.setCategory(catId);
         }
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   public void onEvent(DateSpec spec) {
      String name = getClass().getName();
      // Events tagged with this class's name are ignored and also cancel any pending refresh.
      if (spec.text.equals(name)) {
         pendingRefresh = false;
         return;
      }

      // handle datespecs
      if (spec.type == 0) {
         // Type 0 refreshes only for the dates isRefreshEvent accepts; every other type marks a
         // refresh.
         pendingRefresh = pendingRefresh || isRefreshEvent(spec);
      } else {
         pendingRefresh = true;
      }

      // While paused, the refresh waits for onResume instead.
      if (resumed && pendingRefresh) {
         dispatchEventRefresh(spec);
         pendingRefresh = false;
      }
   }
   
   public void onEvent(RecordEvent spec) {
      // Only events for the category being shown matter. Action 2 falls back to -2; the label is
      // recomputed in both cases.
      if((spec != null) && (spec.catId == catId)) {
         if(spec.type == 2) {
            catId = -2;
            if (contentFragment != null) {
               contentFragment.setCategory(catId);
            }
         }
         labelName = CategoryNames.getDisplayName(this, catId, false);
         titleView.setText(labelName);
      }
   }

   public boolean isRefreshEvent(DateSpec spec) {
      // Same condition as case 0 in dispatchEventRefresh; change both together.
      return (spec.month == 3 || (spec.month == 5 && spec.day != 5001) || spec.day == 8001);
   }

   public void dispatchEventRefresh(DateSpec spec) {
      switch (spec.type) {
      case 0:
         if ((spec.month == 3) || (spec.month == 5 && spec.day != 5001)
               || (spec.day == 8001)) {
            contentFragment.reloadData("");
         }
         break;
      // Only these types reload. Other non-zero types were marked pending in onEvent but reload
      // nothing here.
      case 1:
      case 3:
      case 7:
      case 8:
      case 9:
      case 10:
         contentFragment.reloadData("");
         break;
      default:
         break;
      }
   }

}
