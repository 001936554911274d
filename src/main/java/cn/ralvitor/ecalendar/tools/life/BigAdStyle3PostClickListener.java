/*
 * Handles a tap on a BigAdStyle3Item's post: it records a read/postClick event, then passes the
 * item to the layout's click handling.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class BigAdStyle3PostClickListener implements View.OnClickListener {
  private final BigAdStyle3Item host;

  BigAdStyle3PostClickListener(BigAdStyle3Item host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    UmengStats.feedInfiniteEvent(host.activity, "read", "postClick");
    host.layout.handleLifeClick(host.item);
  }
}
