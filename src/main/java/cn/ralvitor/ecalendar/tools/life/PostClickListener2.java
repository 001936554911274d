package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class PostClickListener2 implements View.OnClickListener {
  private final BigAdStyle3Item host;

  PostClickListener2(BigAdStyle3Item host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    UmengStats.feedInfiniteEvent(host.activity, "read", "postClick");
    host.layout.handleLifeClick(host.item);
  }
}
