package cn.ralvitor.ecalendar.tools.dream;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Grid of the second-level items under firstId.
 */
public class DreamSecondTabActivity extends EFragmentActivity {

	Button backButton;

	RelativeLayout rl;

	private GridView gridView;

	String firstName = "";

	int firstId = 0;

	ArrayList<Integer> ids = new ArrayList<Integer>();

	ArrayList<String> names = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.layout_dream_second_tab);
		firstName = this.getIntent().getStringExtra("firstName");
		firstId = this.getIntent().getIntExtra("firstId", 0);

		loadNames(firstId);

		rl = (RelativeLayout) findViewById(R.id.LinearLayout01);

		setTheme(rl);

		backButton = (Button) findViewById(R.id.button1);

		backButton.setOnClickListener(createClickListener());

		gridView = (GridView) findViewById(R.id.gv_dream_second_tab);

		// loadNames clears both lists before filling, so this second call reloads rather than
		// appends.
		loadNames(firstId);

		gridView.setOnItemClickListener(itemClickListener);

		CategoryAdapter adapter = new CategoryAdapter(this, names);

		gridView.setAdapter(adapter);
	}

	public void loadNames(int id) {
		ids.clear();
		names.clear();
		Cursor c = AlmanacDatabase.getInstance(this).queryStep2Dreams(id);
		if (c != null && c.moveToFirst()) {
			do {
				// ids and names are filled in step, so grid position i matches ids.get(i).
				ids.add(c.getInt(0));
				names.add(c.getString(2));
			} while (c.moveToNext());
		}

		if (c != null)
			c.close();
	}

	AdapterView.OnItemClickListener itemClickListener =  new TabItemClickListener(this);

	private View.OnClickListener createClickListener() {
		return new TabClickListener(this);
	}

}
