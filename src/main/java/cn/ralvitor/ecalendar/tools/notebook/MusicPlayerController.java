package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.FileCacheUtil;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Plays one audio clip through a single MediaPlayer. It keeps the play button icon and the
 * spinning cover in step with the playback state, and it handles taps on the container.
 */
public class MusicPlayerController implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
        OnClickListener {

    public interface ProgressListener {
        public void onProgress(int duration);
    }

    /**
     * sourceUrl is the address the caller gave. playUrl is what the next playback will use: a
     * cached local path, sourceUrl, or a path set by the download callback.
     */
    private String sourceUrl = "";
    String playUrl = "";
    private String dataUrl = "";
    /**
     * True only after onPrepared for the current player. While it is false, a tap cancels the
     * pending prepare instead of pausing.
     */
    private boolean prepared = false;
    /**
     * True until the continue/pause dialog has been shown once. It is set back to true on pause
     * and reset, so handlePause shows the dialog at most once per play.
     */
    private boolean isPaused = false;

    MediaPlayer player;
    Activity activity;
    private RelativeLayout container;
    private ImageView playButton;
    private ImageView coverView;
    private Animation rotateAnimation;

    private ConfirmDialog wifiDialog;
    private ConfirmDialog playDialog;
    ProgressListener progressListener;

    public MusicPlayerController(Activity activity, RelativeLayout container, ImageView playButton, ImageView coverView) {
        this.activity = activity;
        this.container = container;
        this.playButton = playButton;
        this.coverView = coverView;
        isPaused = true;

        // The linear interpolator and infinite repeat keep the cover spinning at a constant speed
        // until clearAnimation is called.
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_cycle);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        container.setOnClickListener(this);
    }
    
    public void bindViews(RelativeLayout container, ImageView playButton, ImageView coverView) {
        this.container = container;
        this.playButton = playButton;
        this.coverView = coverView;
        
        container.setOnClickListener(this);
    }

    /**
     * Also resets playUrl, so a cached or downloaded path for an earlier source is not reused.
     */
    public void setSourceUrl(String url) {
        sourceUrl = url;
        playUrl = sourceUrl;
    }

    @Override
    public void onClick(View v) {
        if (v == container) {
            togglePlayback();
        }
    }

    /**
     * Three cases: no player, so look up the cache and start; prepared, so pause or resume; still
     * preparing, so drop the player.
     */
    public void togglePlayback() {
        if (player != null) {
            if (prepared) {
                if (player.isPlaying()) {
                    UmengStats.homeStart(activity, "fullPic", "click2pause");
                    if (progressListener != null) {
                        AppUtils.log("demo--->mMediaPlayer.getCurrentPosition():" + player.getCurrentPosition());
                        // Reports whole seconds, for example 12,345 ms gives 12.
                        progressListener.onProgress(player.getCurrentPosition() / 1000);
                    }

                    // Rewinding before pausing makes the next start play from the beginning while
                    // the prepared player is kept.
                    player.seekTo(0);
                    player.pause();
                    playButton.setImageResource(R.drawable.ic_music_play);
                    coverView.clearAnimation();
                    isPaused = true;
                } else {
                    try {
                        UmengStats.homeStart(activity, "fullPic", "click2play");
                        player.start();
                        playButton.setImageResource(R.drawable.ic_music_pause);
                        coverView.startAnimation(rotateAnimation);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // While preparing, the tap releases the player. The next tap builds a new one.
                UmengStats.homeStart(activity, "fullPic", "click2pause");
                player.stop();
                player.release();
                player = null;
                playButton.setImageResource(R.drawable.ic_music_play);
                coverView.clearAnimation();
            }
        } else {
            UmengStats.homeStart(activity, "fullPic", "click2play");
            // A copy already stored in recordDir is played in place of the remote address.
            String loacalPath = FileCacheUtil.getExistingFilePath(playUrl, AppConstants.recordDir);
            if (!TextUtils.isEmpty(loacalPath)) {
                playUrl = loacalPath;
            } else {
                playUrl = sourceUrl;
                // Off Wi-Fi, an http address with no network at all only shows a toast. Every
                // other case asks through the Wi-Fi dialog, whose OK button starts playback.
                if (!NetworkUtils.isWifiConnected(activity)) {
                    if (!TextUtils.isEmpty(playUrl) && playUrl.startsWith("http") && !NetworkUtils.isNetworkConnected(activity)) {
                        AppUtils.showToast((Context) activity, R.string.syn_nonetwork);
                        return;
                    } else {
                        showWifiDialog();
                        return;
                    }
                }
                
                if (!FileCacheUtil.downloadingUrls.contains(loacalPath)) {
                    // The callback only replaces playUrl for later plays. This playback still uses
                    // the address chosen above.
                    FileCacheUtil.FileDownloadListener cb = new PlayUrlCallback(this);
                    FileCacheUtil.downloadFileAsync(playUrl, AppConstants.recordDir, cb);
                }
            }
            startPlayback(playUrl);
        }
    }

    /**
     * Built once on first use and reused.
     */
    private void showWifiDialog() {
        if (wifiDialog == null) {
            wifiDialog = new ConfirmDialog(activity);
            wifiDialog.setMessage(R.string.disable_wifi_music_play);
            wifiDialog.setPositiveButton(R.string.btn_ok, new PlayClickListener(this));
            wifiDialog.setNegativeButton(R.string.btn_cancel, new CancelClickListener(this));
        }
        wifiDialog.show();
    }

    public void showPlayDialog() {
        if (playDialog == null) {
            playDialog = new ConfirmDialog(activity);
            playDialog.setMessage(R.string.music_play_or_pause);
            playDialog.setPositiveButton(R.string.continue_play_music, new ContinueClickListener(this));
            playDialog.setNegativeButton(R.string.pause_play_music, new PauseClickListener(this));
        }
        playDialog.show();
    }

    /**
     * Always creates a new MediaPlayer and overwrites the field, so any earlier player must
     * already be released. Playback begins in onPrepared.
     */
    final void startPlayback(String url) {
        prepared = false;
        dataUrl = url;

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);

        player.setOnErrorListener(new MediaErrorListener(this));
        try {
            player.reset();
            player.setDataSource(dataUrl);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A player that failed setup is released and cleared, so the next toggle starts over.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } finally {
            // The playing state is shown as soon as preparation is requested, before any audio is
            // heard.
            playButton.setImageResource(R.drawable.ic_music_pause);
            coverView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Marks the player prepared so togglePlayback switches to pause/resume. Nothing happens when
     * the field has already been cleared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (player != null) {
            prepared = true;
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Reports the full duration in seconds before resetPlayback releases the player. The next tap
     * then creates a fresh one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        AppUtils.log("complete................");
        AppUtils.log("demo--->mMediaPlayer.getDuration():" + player.getDuration());
        if (progressListener != null) {
            progressListener.onProgress(player.getDuration() / 1000);
        }

        player.seekTo(0);
        resetPlayback();
    }

    /**
     * Returns the UI to the stopped state and releases the player. If the player is already null,
     * only the UI changes.
     */
    public void resetPlayback() {
        playButton.setImageResource(R.drawable.ic_music_play);
        coverView.clearAnimation();
        isPaused = true;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
    
    /**
     * Changes only the UI. The player is not touched.
     */
    public void showPlayingState() {
        playButton.setImageResource(R.drawable.ic_music_pause);
        coverView.startAnimation(rotateAnimation);
    }
    
    public boolean isPlaying() {
        if (player != null && player.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * A playing clip brings up the continue/pause dialog. A player still preparing is dropped. A
     * prepared but paused player is left as it is.
     */
    public void handlePause() {
        if (player != null) {
            if (player.isPlaying() && isPaused) {
                showPlayDialog();
                isPaused = false;
            } else if (!prepared) {
                resetPlayback();
            }
        }
    }
    
    /**
     * The listener receives positions and durations in whole seconds.
     */
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }
}
