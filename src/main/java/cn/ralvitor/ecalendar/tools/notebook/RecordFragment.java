package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.libs.RecMicToMp3;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

/**
 * 录音的fragment类
 */
public class RecordFragment extends BaseFragment3 implements View.OnClickListener {
    public interface RecordListener {
        void onSegmentSaved(String filePath);

        void onRecordSaved(String filePath);

        void onRecordingFinished();
    }

    private View rootView;
    private ImageButton recordButton;
    private ImageView playIcon;
    TextView recordTimeView;
    private TextView recordHintView;
    private Button completeButton;
    private final String extension = ".mp3";
    String currentPath = "";
    private File recordDir;
    private File currentFile;
    RecMicToMp3 recorder = null;
    private Timer timer;
    public boolean isRecording = false;
    /**
     * Advanced on the timer thread by RecordTimerTask.
     */
    int seconds = 0, minutes = 0;
    RecordListener callback = null;
    /**
     * Each pause adds the finished segment's path here. finishRecording merges the list when it
     * does not hold exactly one entry.
     */
    ArrayList<String> segmentPaths = new ArrayList<String>();
    /**
     * Running total of the sizes of finished segment files. It is handed to each new recorder.
     */
    long recordedLength = 0;
    Handler uiHandler = new RecordTimeHandler(this);
    Handler recorderHandler = new RecordStatusHandler(this);

    public void setCallback(RecordListener l) {
        this.callback = l;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.notebook_recodeview, null);
        this.recordButton = (ImageButton) this.rootView.findViewById(R.id.button1);
        this.playIcon = (ImageView) this.rootView.findViewById(R.id.iv_play);
        this.recordButton.setOnClickListener(this);
        this.recordHintView = (TextView) this.rootView.findViewById(R.id.tv_record);
        this.recordTimeView = (TextView) this.rootView.findViewById(R.id.tv_record_time);
        this.completeButton = (Button) this.rootView.findViewById(R.id.btn_complete);
        this.completeButton.setOnClickListener(this);
        return this.rootView;
    }


    @Override
    public void onClick(View v) {
        if (v == this.recordButton) {
            toggleRecording();
        } else if (v == this.completeButton) {
            finishRecording();
        }
    }

    public void finishRecording() {
        if (isRecording) {
            isRecording = false;
            this.recordButton.setImageResource(R.drawable.btn_play_stop);
            stopRecorder();
            // The segment still being recorded is closed and added before any merge.
            this.segmentPaths.add(this.currentPath);
        }

        // With exactly one segment, currentPath already points at the recording and no merge
        // happens. An empty list also goes through mergeSegments.
        if (this.segmentPaths != null && this.segmentPaths.size() != 1) {
            mergeSegments();
        }
        if (this.callback != null) {
            this.callback.onRecordSaved(this.currentPath);
        }
    }

    public void toggleRecording() {
        if (isRecording) {
            isRecording = false;
            this.recordButton.setImageResource(R.drawable.btn_play_goon);
            this.recordHintView.setText(getActivity().getApplicationContext().getString(R.string.pause_record));
            this.playIcon.setImageResource(R.drawable.anim_record_on);
            ((AnimationDrawable) playIcon.getDrawable()).stop();
            stopRecorder();
            this.segmentPaths.add(this.currentPath);
            // Uses the size of the file that was just closed.
            this.recordedLength += this.currentFile.length();
        } else {
            isRecording = true;
            this.recordHintView.setText(getActivity().getApplicationContext().getString(R.string.recording));
            playIcon.setImageResource(R.drawable.anim_record_on);
            ((AnimationDrawable) playIcon.getDrawable()).start();
            this.recordButton.setImageResource(R.drawable.btn_play_stop);
            startRecording();
        }
    }

    final void mergeSegments() {
        // The merged file gets a new timestamp name in recordDir, and currentPath then points at
        // it.
        String fName = newFileName();
        this.currentFile = new File(this.recordDir, fName + ".mp3");
        this.currentPath = this.currentFile.getPath();

        OutputStream fOutput = null;
        try {
            fOutput = new FileOutputStream(this.currentFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] tempBuffer;
        for (int i = 0; i < this.segmentPaths.size(); i++) {
            File tempFile = new File(this.segmentPaths.get(i));
            if (!tempFile.exists())
                continue;
            try {
                InputStream fInput = new FileInputStream(tempFile);
                // available() sizes the buffer, and reads loop until the end of the file.
                int len = fInput.available();
                tempBuffer = new byte[Math.max(len, 1)];
                int dataLength;
                if (i == 0) {
                    // The first segment is copied in full.
                    while ((dataLength = fInput.read(tempBuffer)) != -1) {
                        fOutput.write(tempBuffer, 0, dataLength);
                    }
                } else {
                    // later segments skip their first 6 bytes
                    int skip = 6;
                    while ((dataLength = fInput.read(tempBuffer)) != -1) {
                        int start = Math.min(skip, dataLength);
                        fOutput.write(tempBuffer, start, dataLength - start);
                        skip -= start;
                    }
                }

                fOutput.flush();
                fInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fOutput != null) {
            try {
                fOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Segment files are deleted on another thread. Passing false keeps the merged currentPath
        // out of the deletion list.
        deleteTempFiles(false);
    }

    public void deleteTempFiles(boolean isFinish) {
        // When isFinish is true, currentPath is deleted as well.
        DeleteTempFilesThread tempFilesThread = new DeleteTempFilesThread(this, isFinish);
        tempFilesThread.start();
    }

    private void startRecording() {
        RecordTimerTask task = new RecordTimerTask(this);
        this.timer = new Timer();
        // The clock ticks for the first time one second after recording starts.
        this.timer.schedule(task, 1000, 1000);

        // Names have one-second resolution, so a numeric suffix is added when a file with the
        // same name already exists.
        String fName = newFileName();
        this.recordDir = new File(AppConstants.recordDir);
        if (!recordDir.exists()) {
            this.recordDir.mkdirs();
        }

        this.currentFile = new File(this.recordDir, fName + ".mp3");
        int suffix = 1;
        while (this.currentFile.exists()) {
            this.currentFile = new File(this.recordDir, fName + "_" + suffix++ + ".mp3");
        }
        this.currentPath = this.currentFile.getPath();
        // recordedLength carries the size of the earlier segments into the new recorder.
        this.recorder = new RecMicToMp3(this.currentPath, 44100, this.recordedLength);
        this.recorder.setHandle(this.recorderHandler);
        if (this.recorder != null) {
            // start() runs on its own thread so the UI thread is not blocked. Failures are handled
            // in StartRecordRunnable.
            new Thread(new StartRecordRunnable(this)).start();
        }
    }

    /**
     * getActivity() may be null here, so the hint text is set only while attached. Unlike
     * toggleRecording, this does not add the segment to segmentPaths.
     */
    final void pauseRecording() {
        this.isRecording = false;
        this.recordButton.setImageResource(R.drawable.btn_play_goon);
        if (getActivity() != null) {
            this.recordHintView.setText(getActivity().getApplicationContext().getString(R.string.pause_record));
        }
        this.playIcon.setImageResource(R.drawable.anim_record_on);
        ((AnimationDrawable) playIcon.getDrawable()).stop();
        stopRecorder();
    }

    private void stopRecorder() {
        if (this.recorder != null) {
            this.recorder.stop();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Pads 0 to 9 to two digits. Negative values and values of 10 or more are returned unchanged.
     */
    String formatTime(int time) {
        String str = String.valueOf(time);
        if (time >= 0 && time <= 9)
            str = "0" + String.valueOf(time);
        return str;
    }

    private String newFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the recorder and timer. Segment files stay on disk.
        stopRecorder();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
