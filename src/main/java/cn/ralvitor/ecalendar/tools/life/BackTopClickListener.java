package cn.ralvitor.ecalendar.tools.life;

import android.os.Build;
import android.view.View;

class BackTopClickListener implements View.OnClickListener {
	final LifeTabPage owner;

	BackTopClickListener(LifeTabPage lifeTabPage) {
		owner = lifeTabPage;
	}

	@Override
	public void onClick(View v) {
		// This listener is also set on bottomLoading, but only the back-to-top button acts on a
		// click.
		if (v == owner.backTopButton) {
			// On Lollipop and later, the list scrolls to the first row with a zero top offset.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				owner.listView.setSelectionFromTop(0, 0);
			}else{
				owner.listView.setSelection(0);
			}
			
			owner.backTopButton.setVisibility(View.GONE);
		}
	}
};
