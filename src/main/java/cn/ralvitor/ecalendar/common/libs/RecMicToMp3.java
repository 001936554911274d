package cn.ralvitor.ecalendar.common.libs;

import android.media.MediaRecorder;
import android.os.Handler;

/**
 * Records the microphone into one file of a recording made of segments. The audio is AAC in ADTS
 * frames, which play one after another, so segment files can be joined by appending them. The
 * sizes of the earlier segments (recordedLength) count against the limit of one recording
 * (MAX_LENGTH): when it is reached the handler gets message 9, so the caller can start the next
 * file. Failures go to the handler too: 4 when recording can't start, 7 when the file can't be
 * written.
 */
public class RecMicToMp3 {
	/** The most one recording may take on disk. */
	public static final long MAX_LENGTH = 20L * 1024 * 1024;
	private final String filePath;
	private final int sampleRate;
	private final long recordedLength;
	private Handler handler;
	private MediaRecorder recorder;

	public RecMicToMp3(String filePath, int sampleRate, long recordedLength) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
		this.recordedLength = recordedLength;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Starts recording and returns at once.
	 */
	public synchronized void start() {
		if (recorder != null) {
			return;
		}
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mr.setAudioSamplingRate(sampleRate);
			mr.setOutputFile(filePath);
			mr.setMaxFileSize(Math.max(1, MAX_LENGTH - recordedLength));
			mr.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder r, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
						send(9);
					}
				}
			});
			mr.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder r, int what, int extra) {
					send(7);
				}
			});
			mr.prepare();
			mr.start();
			recorder = mr;
		} catch (Exception e) {
			e.printStackTrace();
			mr.release();
			send(4);
		}
	}

	/** Stops recording; the file stays. Calling it again does nothing. */
	public synchronized void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopped right after starting: no audio was written.
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
