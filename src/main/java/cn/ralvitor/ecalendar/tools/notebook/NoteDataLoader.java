package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads note pages on one background thread; queued requests run in order. Results go to the
 * handler as message 4: the list is in obj, the requested month in arg1, and "isHasNextPage" in
 * the data bundle.
 */
public class NoteDataLoader{
	
	private LoaderThread loaderThread;
	private LinkedBlockingQueue<LoaderCommand> requestQueue;
	private Context context;
	private Handler handler;
	private boolean hasNextPage = false;
	
	/**
	 * Year and month of the last header made. They persist across loads, so an appended page that
	 * continues the previous month gets no second header. Call resetCounters before loading from
	 * the start.
	 */
	private int lastYear, lastMonth;
	
	public static class LoadRequest{
		public int year;
		public int month;
		public String keyword;
		public boolean appendMode;
	}
	
	public NoteDataLoader(Context context, Handler handler){
		this.context = context;
		this.requestQueue = new LinkedBlockingQueue<NoteDataLoader.LoaderCommand>();
		this.handler = handler;
	}
	
	/**
	 * Each call starts another thread on the same queue, and stopLoader ends only one thread per
	 * call.
	 */
	public void startLoader(){
		loaderThread = new LoaderThread(requestQueue, this);
		loaderThread.start();
	}
	
	public void stopLoader(){
		if(loaderThread != null)
			loaderThread.requestStop();
	}
	
	public void resetCounters(){
		lastYear = 0;
		lastMonth = 0;
	}	
	/**
	 * 将加载数据的请求放入队列
	 */
	public void enqueueLoad(LoadRequest request){
		// An interrupted put is only logged, and the request is lost.
		LoadCommand command = new LoadCommand(request);
		try {
			requestQueue.put(command);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	

	private class LoadCommand implements LoaderCommand{

		private LoadRequest request;
		
		public LoadCommand(LoadRequest request){
			this.request = request;
		}
		
		/* (non-Javadoc)
		 * @see cn.ralvitor.ecalendar.tools.notebook.NoteDataLoader.LoaderCommand#execute(cn.ralvitor.ecalendar.tools.notebook.NoteDataLoader)
		 */
		@Override
		public void execute(NoteDataLoader dataLoader) {
			NoteDataLoader.this.loadNotes(context, request);
		}		
	}
	
	/**
	 * 加载Notes列表。
	 */
	private void loadNotes(Context context, LoadRequest request){
		ArrayList<CalendarEvent> notes = new ArrayList<CalendarEvent>();
		Cursor cursor = CalendarDbManager.getInstance(context).queryEventPage(request.year, request.month);
		if(cursor != null){
			int size = cursor.getCount();
			if(cursor.moveToFirst()){
				do{
					// Columns are read by fixed position in queryEventPage's result. Column 6
					// fills both title and extraName, and update_time is looked up by name.
					int lineType = cursor.getInt(5);
					int catId = cursor.getInt(8);
					int subCatId = cursor.getInt(28);
					CalendarEvent note = EventFactory.createEvent(lineType, subCatId);
					note.id = cursor.getInt(0);
					note.serverId = cursor.getString(1);
					note.flag = cursor.getInt(2);
					note.syncState = cursor.getInt(3);
					note.lineType = lineType;
					note.title = cursor.getString(6);
					note.extraName = cursor.getString(6);
					note.note = cursor.getString(7);
					note.catId = catId;
					note.subCatId = subCatId;
					// title must be non-null here. An empty or blank title gets the default for
					// its sub-category.
					if(TextUtils.isEmpty(note.title.trim())){
						note.title = AppUtils.getDefaultTitle(context, note.subCatId);
					}
					note.isRing = cursor.getInt(9);
					note.isNormal = cursor.getInt(11);
					note.startYear = cursor.getInt(12);
					note.startMonth = cursor.getInt(13);
					note.startDate = cursor.getInt(14);
					note.startHour = cursor.getInt(15);
					note.startMinute = cursor.getInt(16);
					note.advance = cursor.getLong(22);
					note.cycle = cursor.getInt(23);
					note.cycleWeek = cursor.getInt(24);
					note.data = cursor.getString(25);
					note.otherData = cursor.getString(26);
					note.timeMillis = cursor.getLong(27);
					note.extraTime = cursor.getLong(cursor.getColumnIndex("update_time"));
					note.setRing(note.data);	
					// Line types 8 and 1 must come from EventFactory as CalendarRecordBean, or the
					// cast throws.
					if(note.lineType == 8 || note.lineType == 1)
						((CalendarRecordBean)note).summarizeContent();
					note.extraText2 = AppUtils.padNumber(note.startMonth) + "-"
							+ AppUtils.padNumber(note.startDate) + "  "
							+ AppUtils.formatClock(note.startHour, note.startMinute);
					note.extraLevel = 6;
					notes.add(note);
				}while(cursor.moveToNext());
			}
			// A full page is 20 rows, so exactly 20 rows reports a next page even if none follows.
			hasNextPage = (size >= 20 );
			cursor.close();
		}else{
			hasNextPage = false;
		}

		// Newest first, down to the minute.
		Collections.sort(notes, new DateOrderComparator());

		int notesSize = notes.size();
		// Inserts a header before each note that starts a new year-month. i and notesSize both
		// step past the inserted item so the same note is not checked twice. Example: May, May,
		// April becomes [May header, May, May, April header, April].
		for(int i = 0; i < notesSize; i++){
			CalendarEvent monthHeader = this.createMonthHeader(notes.get(i)); 
			if(monthHeader != null){
				notes.add(i, monthHeader);
				i++;
				notesSize++;
			}
		}
		// extraEnabled3 ends true on the last item and on every item not followed by a header
		// (extraLevel 3). It is false on items directly before a header.
		int notesSizeOfFinal = notes.size();
		if(notesSizeOfFinal != 0){
			notes.get(notesSizeOfFinal - 1).extraEnabled3 = true;
		}
		for (int i = notesSizeOfFinal - 1; i > 0; i--) {
			if(notes.get(i).extraLevel == 3){
				notes.get(i - 1).extraEnabled3 = false;
			}else{
				notes.get(i - 1).extraEnabled3 = true;
			}
		}
		
		Message message = this.handler.obtainMessage();
		message.what = 4;
		message.obj = notes;
		message.arg1 = request.month;
		// 每次进行加载 辨别是否有下页
		Bundle data = new Bundle();
		data.putBoolean("isHasNextPage", hasNextPage);
		message.setData(data);
		this.handler.sendMessage(message);
	}
	
	
	/**
	 * Returns a header (extraLevel 3, year in extraNum1, month in extraNum2, day in extraNum3)
	 * when n starts a different year-month than the last one seen, and records it. Otherwise it
	 * returns null.
	 */
	private CalendarEvent createMonthHeader(CalendarEvent n) {
		CalendarEvent note = null;
		if(!(n.startYear == lastYear && n.startMonth == lastMonth)) {
			// create a new note
			lastYear = n.startYear;
			lastMonth = n.startMonth;
			note = new CalendarEvent();
			note.extraNum1 = n.startYear;//年份
			note.extraNum2 = n.startMonth;//月份
			note.extraNum3 = n.startDate;
			note.extraLevel = 3;
			note.extraMode = 0;
		}
		return note;
	}
	
	/**
	 * 按提醒日期降序排序
	 */
	private class DateOrderComparator implements Comparator{
        @Override
        public int compare(Object obj1, Object obj2) {
            CalendarEvent m1 = (CalendarEvent) obj1;
            CalendarEvent m2 = (CalendarEvent) obj2;
            return compareDates(m1, m2);
        }

        /**
         * Descending by year, month, day, hour and minute. It returns 0 only when all five match,
         * and Collections.sort is stable, so such items keep query order.
         */
        public int compareDates(CalendarEvent m1, CalendarEvent m2) {
            if(m1.startYear > m2.startYear) {
                return -1;
            } else if(m1.startYear < m2.startYear) {
                return 1;
            }
            // same year
            if(m1.startMonth > m2.startMonth) {
                return -1;
            } else if(m1.startMonth < m2.startMonth) {
                return 1;
            }
            // same month
            if(m1.startDate > m2.startDate) {
                return -1;
            } else if(m1.startDate < m2.startDate) {
                return 1;
            }
            // same date
            if(m1.startHour > m2.startHour) {
                return -1;
            } else if(m1.startHour < m2.startHour) {
                return 1;
            }
            // same hour
            if(m1.startMinute > m2.startMinute) {
                return -1;
            } else if(m1.startMinute < m2.startMinute) {
                return 1;
            }
            // same minute
            return 0;
        }
	}
	
	private interface LoaderCommand{
		void execute(NoteDataLoader loader);
	}
	
	/**
	 * 停止加载线程的请求
	 *
	 */
	private static class StopCommand implements LoaderCommand{

		/* (non-Javadoc)
		 * @see cn.ralvitor.ecalendar.tools.notebook.NoteDataLoader.LoaderCommand#execute(cn.ralvitor.ecalendar.tools.notebook.NoteDataLoader)
		 */
		@Override
		public void execute(NoteDataLoader loader) {
			//do nothing;
		}
		
	}
	
	/**
	 * requestStop queues a StopCommand behind pending requests, so queued loads still finish
	 * before the thread exits.
	 */
	private static class LoaderThread extends Thread{
		
		LinkedBlockingQueue<LoaderCommand> requestQueue;
		NoteDataLoader loader;
		
		public LoaderThread(LinkedBlockingQueue<LoaderCommand> requestQueue, NoteDataLoader loader){
			this.requestQueue = requestQueue;
			this.loader = loader;
		}
		
		public void requestStop(){
			try {
				AppUtils.log("往队列塞消息····结束线程消息··········");
				requestQueue.put(new StopCommand());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void run(){
			// Background priority keeps database loads from competing with the UI thread.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			AppUtils.log("DataLoader working...");
			while(true){
				try {
					LoaderCommand loaderCommand = requestQueue.take();
					if(loaderCommand instanceof LoadCommand)
						AppUtils.log("取消息，LoadUGC");
					if(loaderCommand instanceof StopCommand){
						AppUtils.log("DataLoader stop working");
						return;
					}else{
						loaderCommand.execute(loader);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
				
			}
		}
	}
}
