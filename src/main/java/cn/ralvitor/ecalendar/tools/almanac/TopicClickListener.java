package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.manager.AppUtils;

class TopicClickListener
  implements AdapterView.OnItemClickListener
{
  final TopicPickerDialog dialog;
  
  TopicClickListener(TopicPickerDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Negative positions are ignored. Otherwise the already-set listener receives the title and full
   * text, and the dialog is cancelled.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    AppUtils.log("onItemClickListener " + position);
    if (position >= 0)
    {
      this.dialog.listener.onSelected(((TopicPickerDialog.TopicItem)this.dialog.items.get(position)).title, ((TopicPickerDialog.TopicItem)this.dialog.items.get(position)).toString());
      this.dialog.cancel();
    }
  }
}
