/*
 * Closes the dialog held by the BigAdStyle3Item when the bound view is tapped.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class BigAdStyle3DismissClickListener implements View.OnClickListener {
  private final BigAdStyle3Item host;

  BigAdStyle3DismissClickListener(BigAdStyle3Item host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    host.dialog.dismiss();
  }
}
