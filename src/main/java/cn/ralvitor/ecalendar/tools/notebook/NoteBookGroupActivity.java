package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.SelectableBaseAdapter;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.LoginNoticeDialog;
import cn.ralvitor.ecalendar.manager.SkinManager;
import cn.ralvitor.ecalendar.sync.SyncManager;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists note groups. "type" defaults to "NOTE", and "choose" changes the title. The activity
 * observes SyncManager while it is alive.
 */
public class NoteBookGroupActivity extends EFragmentActivity implements
		View.OnClickListener, Observer {
	private Button backButton, addButton;
	ListView groupList;
	GroupAdapter adapter = null;
	ArrayList<Label> groups = new ArrayList<Label>();
	Bitmap bitmap = null;
	Activity activity;
	boolean isAdd = false;
	String type = "NOTE";
	ConfirmDialog progressDialog = null;
	private boolean chooseMode = false;
	private SkinManager statsHelper;
	private SyncManager syncManager;

	Handler handler = new ImageLoadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notebook_group);
		activity = this;
		
		type = this.getIntent().getStringExtra("type");
		chooseMode = this.getIntent().getBooleanExtra("choose", false);
		if (TextUtils.isEmpty(type)) {
			type = "NOTE";
		}
		isAdd = this.getIntent().getBooleanExtra("isAdd", false);
		syncManager = SyncManager.getInstance(this);
		// Paired with deleteObserver in onDestroy; without that, the manager keeps a reference to
		// a finished activity.
		syncManager.addObserver(this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_root);
		setTheme(layout);
		c();
		PeacockManager peacock = PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir);
		statsHelper.reportAd(peacock, 1);
		loadGroups(getApplicationContext());
	}

	private void c() {
		statsHelper = SkinManager.getInstance(getApplicationContext());
		backButton = (Button) findViewById(R.id.Button_back);
		addButton = (Button) findViewById(R.id.Button_add);
		groupList = (ListView) findViewById(R.id.listView);
		TextView tv = (TextView) findViewById(R.id.textView_date);

		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		if (chooseMode) {
			tv.setText(getResources().getString(R.string.choose_book));
		}

		groupList.setOnItemClickListener(new GroupItemClickListener(this));
	}

	@Override
	public void onClick(View buButton) {
		if (buButton == backButton) {
			close();
		} else if (buButton == addButton) {
			Intent it = new Intent(this, NoteAddGroupActivity.class);
			// Request code 2 marks a new group. A RESULT_OK for it shows the login notice, then
			// reloads; request code 1 only reloads.
			startActivityForResult(it, 2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	final void loadGroups(Context context) {
		new GroupLoaderThread(this, context).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			loadGroups(getApplicationContext());
		} else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			LoginNoticeDialog.showLoginNotice(this);
			loadGroups(getApplicationContext());
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		new ImageLoadThread(this, data).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		syncManager.deleteObserver(this);

		// Recycles the bitmap only if it is not already recycled, then drops the reference.
		if (bitmap != null) {
			if (!bitmap.isRecycled())
				bitmap.recycle();
			bitmap = null;
		}
	}

	class GroupAdapter extends SelectableBaseAdapter {

		final NoteBookGroupActivity outer = NoteBookGroupActivity.this;
		Activity activity;
		private int mode;

		public GroupAdapter(Activity activity) {
			this.activity = activity;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		GroupItemHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (null == convertView) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.notebookgroup_item, null);
				holder = new GroupItemHolder();
				holder.countText = (TextView) convertView
						.findViewById(R.id.textView5);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.textView4);
				holder.coverImage = (ETNetworkImageView) convertView
						.findViewById(R.id.imageView3);
				holder.extraImage = (ETNetworkImageView) convertView
						.findViewById(R.id.imageView4);
				holder.actionImage = (ImageView) convertView
						.findViewById(R.id.imageView1);

				convertView.setTag(holder);

			} else {
				holder = (GroupItemHolder) convertView.getTag();
			}

			Label group = groups.get(position);
			// The leading rows are fixed entries: rows 0 and 1 normally, only row 0 when isAdd is
			// set. For example, with isAdd false, rows 0 and 1 get the plain folder icon and no
			// action button.
			int number = isAdd ? 0 : 1;
			if (group != null) {
				// A group with id -2 always shows the plain folder icon, whatever its image.
				if (group.id == -2) {
					holder.extraImage.setVisibility(View.GONE);
					holder.coverImage.setImageResource(R.drawable.folder_normal);
				} else {
					if (position > number) {
						// Rows with no image fall back to the plain folder icon and hide the extra
						// image.
						if (TextUtils.isEmpty(group.image)) {
							holder.extraImage.setVisibility(View.GONE);
							holder.coverImage
									.setImageResource(R.drawable.folder_normal);
						} else {
							holder.extraImage.setVisibility(View.VISIBLE);
							holder.coverImage
									.loadImage(group.image, -1);
						}
					} else {
						holder.extraImage.setVisibility(View.GONE);
						holder.coverImage
								.setImageResource(R.drawable.folder_normal);
					}
				}
			}

			if (group != null && position < groups.size()) {
				// A noteCount of -1 hides the count. 0 shows the no-data text, and anything else
				// shows the number followed by the unit string.
				if (group.noteCount == -1) {
					holder.countText.setVisibility(View.GONE);
				} else {
					holder.countText.setVisibility(View.VISIBLE);
					if (group.noteCount == 0) {
						holder.countText.setText(this.activity.getResources()
								.getString(R.string.group_no_data));
					} else {
						holder.countText.setText(group.noteCount
								+ this.activity.getResources().getString(
										R.string.tiao));
					}
				}
				holder.nameText.setText(group.labelName);

				if (position > number) {
					holder.actionImage.setVisibility(View.VISIBLE);
					// The row position is stored as a string tag so the click listener can find
					// its group.
					holder.actionImage.setTag(position + "");
					holder.actionImage
							.setOnClickListener(new GroupActionClickListener(
									this));
				} else {
					holder.actionImage.setVisibility(View.GONE);
				}

				// A group with id -32 never shows the action button, whatever its position.
				if (group.id == -32)
					holder.actionImage.setVisibility(View.GONE);

			}
			return convertView;
		}
	}

	class GroupItemHolder {
		TextView countText;
		TextView nameText;
		ETNetworkImageView coverImage;
		ETNetworkImageView extraImage;
		ImageView actionImage;
	}
}
