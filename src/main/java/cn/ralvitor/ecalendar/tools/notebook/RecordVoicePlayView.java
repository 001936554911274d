package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.FileCacheUtil;
import cn.ralvitor.ecalendar2.R;

import java.util.Timer;

public class RecordVoicePlayView extends LinearLayout implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener {
	private String currentPath = "";// 当前播放路径
	public boolean playing = false;
	private boolean playWhenReady = false;// 下载完成后是否立刻播放
	boolean prepared = false;
	RecordVoicePlayListener listener = null;
	String voiceName = "";
	private boolean showDelete = false;
	// UI
	ImageButton playButton;
	SeekBar progressBar;
	TextView currentTimeText;
	TextView totalTimeText;
	private Context context;
	LinearLayout playVoiceLayout;
	RelativeLayout showVoiceLayout;
	private Button deleteButton;
	private Button completeButton;;
	private View rootView;
	TextView voiceNameText;
	// for player
	MediaPlayer mediaPlayer;
	Timer progressTimer;

	/**
	 * This constructor does not call initViews, so the UI fields stay null until setData is
	 * called.
	 */
	public RecordVoicePlayView(Context context) {
		super(context);
		this.context = context;
	}

	public RecordVoicePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Each call inflates a new layout and rebinds every field, so a view returned earlier by
	 * getRoot is no longer updated.
	 */
	public void setData(boolean show) {
		showDelete = show;
		initViews();
	}

	public void setRecordVoicePlayListener(RecordVoicePlayListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		// The layout is inflated without a parent and this class never adds it to itself; callers
		// must attach getRoot() themselves.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.record_voice_play, null);
		playButton = (ImageButton) rootView.findViewById(R.id.button_start_stop);
		progressBar = (SeekBar) rootView.findViewById(R.id.seekBar1);
		currentTimeText = (TextView) rootView.findViewById(R.id.textView1);
		totalTimeText = (TextView) rootView.findViewById(R.id.textView2);
		playButton.setOnClickListener(this);
		playVoiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_play_voice);
		showVoiceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_show_voice);
		deleteButton = (Button) rootView.findViewById(R.id.btn_delete_voice);
		deleteButton.setOnClickListener(this);
		if (showDelete) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		voiceNameText = (TextView) rootView.findViewById(R.id.text_voice_name);
		progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		completeButton = (Button) rootView.findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(new PlayStopListener(this));
	}

	public View getRoot() {
		return rootView;
	}

	/**
	 * call this when start play.
	 * 
	 * @param path
	 *            Url or file paht of audio.
	 */
	public boolean playVoice(String path, String name) {
		// Only a path that differs from currentPath tears down the old player and resets the
		// progress display. A repeated path returns false and does nothing.
		if (currentPath == null || !currentPath.equals(path)) {// changed
			currentPath = path;
			if (progressTimer != null) {
				progressTimer.cancel();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playing = false;
			if (progressBar != null) {
				progressBar.setProgress(0);
			}
			if (currentTimeText != null) {
				currentTimeText.setText("00:00");
			}
			if (totalTimeText != null) {
				totalTimeText.setText("00:00");
			}

			// While the path is still downloading, the listener is told playback is unavailable
			// and no player is created.
			if (FileCacheUtil.downloadingUrls.contains(path)) {
				// downloading...
				if (listener != null) {
					listener.onPlayUnavailable();
				}
				return false;
			}
			// A null result means no local file can be played yet; the listener is told it is
			// unavailable.
			currentPath = FileCacheUtil.getOrDownloadFile(path, cacheCallback);
			if (currentPath != null) {
				voiceName = name;
				progressHandler.sendEmptyMessage(1);
				preparePlayer(currentPath); // new audio
				return true;
			}
			// unavailable
			if (listener != null) {
				listener.onPlayUnavailable();
			}
			return false;
		}
		return false;// same audio
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			togglePlay();
		} else if (v == deleteButton) {
			if (listener != null) {
				listener.onDeleteClicked();
			}
		}
	}

	public void togglePlay() {
		if (mediaPlayer != null) {
			// Pausing cancels the progress timer. Resuming builds a new Timer because a cancelled
			// java.util.Timer cannot be scheduled again.
			if (playing) {// playing , trigger to pause
				progressTimer.cancel();
				mediaPlayer.pause();
				playing = false;
				playButton.setImageResource(R.drawable.audio_play);
			} else {// stopped
				try {
					progressHandler.sendEmptyMessage(2);
					progressTimer = new Timer();
					PlaybackTimerTask timerTask = new PlaybackTimerTask(this);
					// The first tick runs at once, then one every 1000 ms while playing.
					progressTimer.schedule(timerTask, 0, 1000);
					mediaPlayer.start();
					playing = true;
					playButton.setImageResource(R.drawable.audio_stop);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void preparePlayer(String path) {
		prepared = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);

		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			progressHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (playWhenReady) {
			mp.start();
			playing = true;
			playButton.setImageResource(R.drawable.audio_stop);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		progressBar.setSecondaryProgress(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		// 播放结束
		mediaPlayer.seekTo(0);
		// The player was rewound to 0 above, so the next togglePlay replays from the beginning.
		progressHandler.sendEmptyMessage(0);
		playButton.setImageResource(R.drawable.audio_play);
		playing = false;
		progressHandler.sendEmptyMessage(1);
	}

	public void stopPlayback() {
		// This only acts while playing; a paused player is left allocated.
		if (playing) {
			if (progressTimer != null) {
				progressTimer.cancel();
			}
			playing = false;
			playButton.setImageResource(R.drawable.audio_play);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	public interface RecordVoicePlayListener {
		public void onAudioReady(String path);

		public void onDeleteClicked();

		public void onPlayUnavailable();
	}

	FileCacheUtil.FileReadyListener cacheCallback = new RecordPathListener(this);
	/** handler to track playback process */
	Handler progressHandler = new PlaybackHandler(this);
}
