package cn.ralvitor.eloader.image;

import cn.ralvitor.eloader.core.Cache;
import cn.ralvitor.eloader.core.LoaderLog;

import java.io.File;
import java.security.MessageDigest;

/**
 * Maps cache keys to files under a root directory.
 */
public class DiskCache implements Cache{
    private File file;
	
	/**
	 * Constructs an instance of the DiskCache at the specified directory.
	 * @param file The root directory of the cache.
	 */
	public DiskCache(File file) {
		this.file = file;
	}
	@Override
	public String getCachedPath(String key) {
		
		File file = toFile(key);
		
		// Returns null when no file exists for the key yet.
		return file.exists() ? file.getAbsolutePath() : null;
	}
	@Override
	public void ensureDir() {
		if(!this.file.exists() && !this.file.mkdirs()){
			LoaderLog.error("Unable to create cache dir %s", this.file.getAbsolutePath());
		}
	}
	@Override
	public File toFile(String key) {
		// Only http and https keys are hashed to a 32-character lowercase MD5 hex name under the
		// root. Any other key is used directly as a file path.
		if(key.startsWith("http://")||key.startsWith("https://")){
			return new File(this.file, md5Hex(key.getBytes()));
		}else{
			return new File(key);
		}
	}
	/**
	 * Returns null if MD5 cannot be obtained.
	 */
	private byte[] md5(byte[] data){
		MessageDigest md = null;  
		byte[] md5 = null; 
		try {  
		    md = MessageDigest.getInstance("MD5");  
		} catch (Exception e) {  
		    e.printStackTrace();    
		} 
		if(md!=null){   
			md.update(data);  
			md5 = md.digest();  
		}
		return md5;
	}
	private String toHex(byte[] data){
		String hex = null;
		if (data != null) {  
	        StringBuilder sb = new StringBuilder(data.length * 2);  
	        final String hexdigits = "0123456789abcdef";  
	        for (int i = 0; i < data.length; ++i) {  
	            // Emits two characters per byte, high nibble first. The & 0xf drops sign
	            // extension, so byte 0xAB (-85) >> 4 becomes 0xA and the pair is "ab".
	            sb.append(hexdigits.charAt((data[i] >> 4) & 0xf));  
	            sb.append(hexdigits.charAt(data[i] & 0xf));  
	        }  
	        hex = sb.toString();  
		}
		return hex;
	}
	private String md5Hex(byte[] data){
		return toHex(md5(data));
	}
}
