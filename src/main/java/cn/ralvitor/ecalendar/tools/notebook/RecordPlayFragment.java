package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.FileCacheUtil;
import cn.ralvitor.ecalendar2.R;

import java.util.Timer;

/**
 * Plays one audio source with a seek bar and mm:ss labels. URLs are resolved to local files
 * through FileCacheUtil.
 */
public class RecordPlayFragment extends BaseFragment3 implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    public interface PlaybackListener {
        void onDownload();

        void onDownloadSuccessed(String filePath);

        void onCompletion();
    }

    private View rootView;
    SeekBar progressBar;
    ImageButton playButton;
    private Button completeButton;
    TextView currentTimeView;
    TextView totalTimeView;
    MediaPlayer mediaPlayer;
    private String audioPath = "";
    public boolean isPlaying = false;
    private boolean playWhenReady = false;
    Timer progressTimer;
    boolean isPrepared = false;
    private Activity hostActivity;
    PlaybackListener callback = null;
    /**
     * downloadListener only passes the finished path on to callback. It does not start playback.
     */
    FileCacheUtil.FileReadyListener downloadListener = new PlayDownloadCallback(this);
    Handler progressHandler = new PlayProgressHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    public void setCallback(PlaybackListener l) {
        this.callback = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.notebook_playrecodeview, null);
        this.playButton = (ImageButton) this.rootView.findViewById(R.id.button1);
        this.progressBar = (SeekBar) this.rootView.findViewById(R.id.seekBar1);
        this.currentTimeView = (TextView) this.rootView.findViewById(R.id.textView1);
        this.totalTimeView = (TextView) this.rootView.findViewById(R.id.textView2);
        this.progressBar.setOnSeekBarChangeListener(new PlaySeekBarListener(this));
        this.completeButton = (Button) this.rootView.findViewById(R.id.btn_complete);
        this.completeButton.setOnClickListener(new PlayCompleteClickListener(this));
        this.playButton.setOnClickListener(this);
        return this.rootView;
    }

    public boolean setAudioSource(String path) {
        // Passing the current path again does nothing and returns false.
        if (this.audioPath == null || !this.audioPath.equals(path)) {
            this.audioPath = path;
            if (this.progressTimer != null) {
                this.progressTimer.cancel();
            }
            // The old player is stopped and released before the source changes, so only one player
            // exists at a time.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            this.isPlaying = false;
            if (this.progressBar != null) {
                this.progressBar.setProgress(0);
            }
            if (this.currentTimeView != null) {
                this.currentTimeView.setText("00:00");
            }
            if (this.totalTimeView != null) {
                this.totalTimeView.setText("00:00");
            }
            // A URL that is already downloading is not requested again. callback.onDownload
            // reports the wait, and false is returned.
            if (FileCacheUtil.downloadingUrls.contains(path)) {
                if (this.callback != null) {
                    this.callback.onDownload();
                }
                return false;
            }
            this.audioPath = FileCacheUtil.getOrDownloadFile(path, this.downloadListener);
            // A null result is handled as a pending download. Playback waits, and only a local
            // path leads to a prepared player and true.
            if (this.audioPath != null) {
                preparePlayer(this.audioPath);
                return true;
            } else {
                if (this.callback != null) {
                    this.callback.onDownload();
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == this.playButton) {
            togglePlayPause();
        }
    }

    public void togglePlayPause() {
        if (this.mediaPlayer != null) {
            // A cancelled Timer cannot be scheduled again, so every resume creates a new one.
            if (this.isPlaying) {
                this.progressTimer.cancel();
                this.mediaPlayer.pause();
                this.isPlaying = false;
                this.playButton.setImageResource(R.drawable.audio_play);
                return;
            }
            try {
                this.progressTimer = new Timer();
                PlayProgressTask task = new PlayProgressTask(this);
                // Progress ticks start at once and repeat every 1000 ms.
                this.progressTimer.schedule(task, 0, 1000);
                this.mediaPlayer.start();
                this.isPlaying = true;
                this.playButton.setImageResource(R.drawable.audio_stop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * prepare() blocks the calling thread. On any failure the player is released and left null, so
     * later calls see no player.
     */
    private void preparePlayer(String path) {
        this.isPrepared = false;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);

        try {
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(path);
            this.mediaPlayer.prepare();
            // One update right after prepare shows the total length before playback starts.
            this.progressHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }

        }
    }


    @Override
    public void onPrepared(MediaPlayer player) {
        this.isPrepared = true;
        if (this.playWhenReady) {
            player.start();
            this.isPlaying = true;
            this.playButton.setImageResource(R.drawable.btn_ic_pause);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffering percent is written to the secondary progress as given, without scaling.
        this.progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        AppUtils.logDebug("complete................");
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        // Rewinds so the next play starts from the beginning, then refreshes the bar and labels.
        this.mediaPlayer.seekTo(0);
        this.progressHandler.sendEmptyMessage(0);
        this.playButton.setImageResource(R.drawable.btn_ic_play);
        this.isPlaying = false;
        if (this.callback != null) {
            this.callback.onCompletion();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stopping releases the player and resets the button, so onResume has to build the player
        // again.
        super.onStop();
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        this.isPlaying = false;
        this.playButton.setImageResource(R.drawable.btn_ic_play);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An existing player is prepared again from audioPath. Without one, the path is
            // resolved again without a listener and prepared only if a non-empty path comes back.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(this.audioPath);
                this.mediaPlayer.prepare();
                this.progressHandler.sendEmptyMessage(0);
            } else {
                this.audioPath = FileCacheUtil.getOrDownloadFile(this.audioPath, (FileCacheUtil.FileReadyListener) null);
                if (this.audioPath != null && !"".equals(this.audioPath)) {
                    preparePlayer(this.audioPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
