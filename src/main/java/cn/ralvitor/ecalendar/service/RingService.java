package cn.ralvitor.ecalendar.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.SnoozePrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.io.File;

/**
 * Rings and vibrates for a reminder. Holds a wake lock from onCreate until onDestroy, and stops
 * when the call state changes to a non-idle one.
 */
public class RingService extends Service {
	private MediaPlayer mediaPlayer;
	AudioManager audioManager;
	Vibrator vibrator;
	private TelephonyManager telephonyManager;
	int callState;
	private String ringPath;
	boolean isPlaying;
	boolean isFading = false;
	private Handler handler = new Handler();
	/**
	 * -1 means the alarm volume was never saved, so onDestroy leaves the volume untouched.
	 */
	private int savedVolume = -1;
	private PhoneStateListener phoneStateListener = new RingPhoneStateListener(this);
	Runnable stopRunnable = new StopRingRunnable(this);
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Sent before ringing so a music player that honours the pause command goes quiet.
		pauseMusicPlayers();
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
		AlarmWakeLock.acquireWakeLock(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			boolean isNotice = intent.getBooleanExtra("isNotice", false);
			// 2 is the default ring state and the only one that vibrates.
			int ringState = intent.getIntExtra("ringState", 2);
			ringPath = intent.getStringExtra("ringPath");
			boolean isNotNeedSnooze = intent.getBooleanExtra("isNotNeedSnooze", false);
			startRinging(isNotice, ringState, isNotNeedSnooze);
			// Recorded after starting, so the phone listener stops the service only when the call
			// state moves away from this value.
			callState = telephonyManager.getCallState();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startRinging(boolean isNotice, int ringState, boolean isNotNeedSnooze) {
		if (isPlaying) {
			AppUtils.log("e", "RingService", "Music is playing....return ");
		} else {
			// 0 is CALL_STATE_IDLE. Nothing rings or vibrates while a call is active.
			if (telephonyManager.getCallState() == 0) {
				if (vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
				if (ringState == 2) {
					vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Waits 1000 ms, vibrates 10 ms, pauses 100 ms, vibrates 1000 ms. Repeat index
					// 0 loops the pattern until cancelled.
					vibrator.vibrate(new long[] {1000, 10, 100, 1000}, 0);
				}
				// Notices play once on the ring stream. Alarms go through the volume fade instead.
				if (isNotice) {
					playRingtone();
				} else {
					startVolumeFade(ringState, isNotNeedSnooze);
				}
			}
		}
	}

	private void playRingtone() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		mediaPlayer.setOnPreparedListener(new RingPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new RingCompletionListener(this));
		try {
			// The source falls back from the given path, to the last saved address, to the default
			// notification sound.
			if(!TextUtils.isEmpty(ringPath) && new File(ringPath).exists()) {
				mediaPlayer.setDataSource(ringPath);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			} else {
				ringPath = AppSettings.getInstance(RingService.this).getLastAddress();
				if (!TextUtils.isEmpty(ringPath) && new File(ringPath).exists()) {
					mediaPlayer.setDataSource(ringPath);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				} else {
					Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
					if (defaultRingtoneUri != null) {
						mediaPlayer.setDataSource(this, defaultRingtoneUri);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
					}
				}
			}
			mediaPlayer.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		mediaPlayer.start();
		AppUtils.log("e", "RingService", "提醒开始响铃.... ");
	}

	/**
	 * Stops sound and vibration, releases the player and ends the service. The from argument is
	 * only logged.
	 */
	final void stopRinging(String from) {
		AppUtils.log("e", "RingService", "stopMusic....>" + from);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopSelf();
	}

	/**
	 * Uses the same source fallback as playRingtone, but loops on the alarm stream until stopped.
	 */
	private void playLoopingMusic() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		mediaPlayer.setLooping(true);
		mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
		mediaPlayer
				.setOnCompletionListener(new MusicCompletionListener(this));
		try {
			if (!TextUtils.isEmpty(ringPath) && new File(ringPath).exists()) {
				mediaPlayer.setDataSource(ringPath);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			} else {
				ringPath = AppSettings.getInstance(getApplicationContext()).getLastAddress();
				if (!TextUtils.isEmpty(ringPath) && new File(ringPath).exists()) {
					mediaPlayer.setDataSource(ringPath);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				} else {
					Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
					if (defaultRingtoneUri != null) {
						mediaPlayer.setDataSource(this, defaultRingtoneUri);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					}
				}
			}
			mediaPlayer.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		mediaPlayer.start();
	}

	/**
	 * Ramps the alarm volume up to its saved level, sets whether silent mode mutes the alarm
	 * stream, and arms the auto-stop.
	 */
	private void startVolumeFade(int ringState, boolean isNotNeedSnooze) {
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		new Thread(new VolumeFadeTask(this, savedVolume)).start();
		
		boolean isSilent = new SnoozePrefs(getApplicationContext()).isIgnoreSilent();
		// 设置闹钟音频流是否受静音模式影响
		int mask = 1 << AudioManager.STREAM_ALARM;
		// The mask is 1 << 4 = 16, the alarm-stream bit in this system setting.
		int affectedStreams = Settings.System.getInt(getContentResolver(), "mode_ringer_streams_affected", 0);
		int newStreams;
		// Ignoring silent mode clears the alarm bit, so silent mode does not mute alarms.
		// Otherwise the bit is set.
		if (isSilent) {
			newStreams = affectedStreams & ~mask;
		} else {
			newStreams = affectedStreams | mask;
		}
		// Written only when the bit actually changes.
		if (affectedStreams != newStreams) {
			Settings.System.putInt(getContentResolver(), "mode_ringer_streams_affected", newStreams);
		}
		if (isSilent) {
			playLoopingMusic();
		}
		if (isNotNeedSnooze) {
			// 55000 ms is 55 seconds, after which StopRingRunnable ends the ringing.
			handler.postDelayed(stopRunnable, 55000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AlarmWakeLock.releaseWakeLock();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// Stops the fade loop and restores the volume it started from.
		if (savedVolume != -1) {
			isFading = false;
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
					savedVolume, 0);
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Drops a pending auto-stop so it cannot run after the service is gone.
		handler.removeCallbacks(stopRunnable);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	private void pauseMusicPlayers() {
		Intent i = new Intent();
	    i.setAction("com.android.music.musicservicecommand.pause");
	    i.putExtra("command", "pause");
	    sendBroadcast(i);
	}
	
}
