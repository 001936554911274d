package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RecordStatusHandler extends Handler {
	final RecordFragment fragment;

	RecordStatusHandler(RecordFragment recordFragment) {
		fragment = recordFragment;
	}

	public void handleMessage(Message msg) {
		// Code 9 rolls the recording over to a new file. Codes 2 to 8 each show their own message
		// and then pause.
		switch (msg.what) {
		case 9:
			// The toast is skipped when the fragment has no activity, but the state change below
			// still runs.
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "录音文件达到上限", Toast.LENGTH_LONG).show();
			// toggleRecording is called again at the end of this case. Between the two calls the
			// segment list, recorded length and time counters are reset.
			fragment.toggleRecording();

			// A single segment is left as is. Any other count is merged before currentPath is
			// reported to the callback.
			if (fragment.segmentPaths != null && fragment.segmentPaths.size()!=1) {
				fragment.mergeSegments();
			}

			fragment.segmentPaths.clear();
			fragment.recordedLength = 0L;
			if (fragment.callback != null) {
				fragment.callback.onSegmentSaved(fragment.currentPath);
			}

			fragment.seconds = (fragment.minutes = 0);
			fragment.uiHandler.sendEmptyMessage(1);
			fragment.toggleRecording();
			break;
		case 2:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "获取录音数据失败", Toast.LENGTH_LONG).show();
			fragment.pauseRecording();
			break;
		case 3:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "生成录音文件错误", Toast.LENGTH_LONG).show();
			fragment.pauseRecording();
			break;
		case 4:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "无法开始录音", Toast.LENGTH_LONG).show();
			fragment.pauseRecording();
			break;
		case 5:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "解码失败", Toast.LENGTH_LONG).show();
			fragment.pauseRecording();
			break;
		case 6:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "解码失败", Toast.LENGTH_LONG).show();
			fragment.pauseRecording();
			break;
		case 7:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "不能写文件", Toast.LENGTH_LONG).show();
			fragment.pauseRecording();
			break;
		case 8:
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity().getApplicationContext(), "不能关闭文件", Toast.LENGTH_LONG).show();
			fragment.pauseRecording();
		}
	}
}
