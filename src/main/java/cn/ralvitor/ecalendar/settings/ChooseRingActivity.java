package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses external storage for audio files to preview and pick as a ringtone.
 */
public class ChooseRingActivity extends Activity {
	private MediaPlayer player;
	private ListView listView;
	FileAdapter adapter;
	List<SortableItem> files = new ArrayList<SortableItem>();
	File rootDir = new File(Environment.getExternalStorageDirectory().getPath());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_ring_activity);
		player = new MediaPlayer();
		initViews();
	}


	@Override
	protected void onDestroy() {
		player.stop();
		player.release();
		super.onDestroy();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.filder_listView1);
		listView.setOnItemClickListener(new RingListItemClickListener(this));
		loadDirectory(rootDir.getAbsolutePath());
	}

	final void loadDirectory(String dir) {
		setTitle(dir);

		files.clear();
		// listFiles returns null for an unreadable path or a non-directory. The list then holds
		// only the three fixed entries.
		File rawFiles[] = new File(dir).listFiles();

		if (rawFiles != null) {
			for (File file : rawFiles) {
				SortableItem entry = new SortableItem();
				if (file.isDirectory()) {
					entry.name = file.getName();
					entry.summary = file.getAbsolutePath();
					entry.type = 6;
				} else {
					entry.name = file.getName();
					entry.summary = file.getAbsolutePath();
					long length = file.length();
					// Worked sizes: 1000 bytes gives "0.97K" (0 and 1000*100/1024 = 97). 1536
					// gives "1.50K". 2097152 gives "2.0M".
					if (length < 1000) {
						entry.label = length + "B";
					}else if (length < 1024000) {
						entry.label = length / 1024 + "." + length % 1024 * 100 / 1024 + "K";
					}else {
						entry.label = length / 1048576 + "." + length % 1048576 * 100 / 1048576 + "M";
					}
					

					// endsWith is case-sensitive, and the first matching list wins. A name
					// matching the image, web-text or package endings is never typed as audio.
					if (hasAnySuffix(entry.name, getResources().getStringArray(R.array.fileEndingImage))) {
						entry.type = 1;
					} else if (hasAnySuffix(entry.name, getResources().getStringArray(R.array.fileEndingWebText))) {
						entry.type = 2;
					} else if (hasAnySuffix(entry.name, getResources().getStringArray(R.array.fileEndingPackage))) {
						entry.type = 3;
					} else if (hasAnySuffix(entry.name, getResources().getStringArray(R.array.fileEndingAudio))) {
						entry.type = 4;
					} else {
						entry.type = 5;
					}
				}
				// only audio files and directories are listed
				if (entry.type == 4 || entry.type == 6 || entry.type == 7) {
					files.add(entry);
				}
			}
		}

		// Sorted before the fixed entries are inserted, so those stay at the top.
		Collections.sort(files);
		// fixed entries on top: current dir, parent dir, default ringtone
		SortableItem onej = new SortableItem();
		onej.name = "使用默认铃声";
		onej.summary = "";
		onej.type = 4;
		files.add(0, onej);

		SortableItem up = new SortableItem();
		up.name = "..";
		up.type = 7;
		// Each add(0) pushes earlier ones down. The final order is "." at 0, ".." at 1 and the
		// default ringtone at 2, which getView relies on.
		files.add(0, up);

		SortableItem sdcard = new SortableItem();
		sdcard.name = ".";
		sdcard.type = 6;
		files.add(0, sdcard);


		adapter = new FileAdapter(files);

		listView.setAdapter(adapter);
	}

	private boolean hasAnySuffix(String name, String[] suffixes) {
		// An empty suffix array yields false.
		boolean first = false;
		for (String suf : suffixes) {
			if (name.endsWith(suf)) {
				first = true;
				break;
			}

		}
		return first;
	}

	final void playRingtone(String filepath) {
		try {
			// reset returns the player to idle so a new data source can be set after a previous
			// clip.
			player.reset();
			player.setDataSource(filepath);
			player.prepare();
			// An IOException from an unreadable or unsupported file is swallowed, and nothing
			// plays.
			player.start();
		} catch (IOException e) {
		}
	}

	public class FileAdapter extends BaseAdapter {
		final ChooseRingActivity activity = ChooseRingActivity.this;

		private List<SortableItem> items;

		private FileAdapter(List<SortableItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RingViewHolder holder = null;
			if (convertView == null) {
				holder = new RingViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.choose_ring_item, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon_imageView1);
				holder.nameText = (TextView) convertView.findViewById(R.id.filename_textview);
				holder.sizeText = (TextView) convertView.findViewById(R.id.textView1);
				holder.playButton = (Button) convertView.findViewById(R.id.btn_play);
				convertView.setTag(holder);
			} else {
				holder = (RingViewHolder) convertView.getTag();;
			}

			SortableItem s = files.get(position);
			holder.nameText.setText(s.name);
			holder.sizeText.setText(s.label);

			switch (s.type) {
			case 6:
				holder.icon.setImageResource(R.drawable.blank);
				holder.playButton.setVisibility(View.GONE);
				holder.sizeText.setVisibility(View.GONE);
				break;
			case 7:
				holder.icon.setImageResource(R.drawable.blank);
				holder.playButton.setVisibility(View.GONE);
				holder.sizeText.setVisibility(View.GONE);
				break;
			case 4:
				holder.icon.setImageResource(R.drawable.blank);
				// the default ringtone entry has no file to play
				if (position == 2) {
					holder.playButton.setVisibility(View.GONE);
					holder.sizeText.setVisibility(View.GONE);
				}else {
					holder.playButton.setVisibility(View.VISIBLE);
					holder.sizeText.setVisibility(View.VISIBLE);
					holder.playButton.setOnClickListener(new RingSelectClickListener(this, s));
				}
				break;
			default:
				holder.icon.setImageResource(R.drawable.blank);
				holder.playButton.setVisibility(View.GONE);
				holder.sizeText.setVisibility(View.GONE);
				break;
			}

			return convertView;
		}
	}

	class RingViewHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView sizeText;
		public Button playButton;
	}

}
