package cn.ralvitor.ecalendar.manager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports bytes written to a listener while sending.
 */
public class ProgressMultipartEntity extends MultipartEntity {

	public static interface ProgressListener {
		void onProgress(long progress, long totalProgress);
	}
	
	public static class ProgressOutputStream extends FilterOutputStream {
		
		private final ProgressListener listener;
	    private long totalLength;
	    private long bytesWritten;

	    public ProgressOutputStream(final OutputStream out, long totalLength, final ProgressListener listener) {
	        super(out);
	        this.listener = listener;
	        this.totalLength = totalLength;
	        this.bytesWritten = 0;
	    }

	    @Override
	    public void write(byte[] buffer, int offset, int length) throws IOException {
	        // Passes the whole chunk to the wrapped stream and counts it once, instead of
	        // FilterOutputStream's byte-by-byte default.
	        out.write(buffer, offset, length);
	        bytesWritten += length;
	        if(listener != null) {
	        	listener.onProgress(bytesWritten, totalLength);
	        }
	    }

	    @Override
	    public void write(final int b) throws IOException {
	        out.write(b);
	        bytesWritten ++;
	        if(listener != null) {
	        	listener.onProgress(bytesWritten, totalLength);
	        }
	    }
		
	}
	
	private final ProgressListener listener;
	private long contentLength = 0;

	public ProgressMultipartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// The length is computed on the first write and reused afterwards.
		if(contentLength == 0)
			contentLength = getContentLength();
		// Each call wraps the stream anew, so the byte count restarts on a repeated write.
		super.writeTo(new ProgressOutputStream(outstream, contentLength, listener));
	}

}
