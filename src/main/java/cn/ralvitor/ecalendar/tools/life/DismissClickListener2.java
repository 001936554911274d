package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
  private final BigAdStyle3Item host;

  DismissClickListener2(BigAdStyle3Item host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    host.dialog.dismiss();
  }
}
