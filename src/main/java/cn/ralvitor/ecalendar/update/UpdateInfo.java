package cn.ralvitor.ecalendar.update;

/**
 * What the version check answered (see UpdateXmlHandler): the newest version with its code,
 * name, description, package URL, digest and size, and the status of the request.
 */
public class UpdateInfo {
	/** Status of the check; 1000 means the server answered normally. */
	public int status = 0;
	public int versionCode = 0;
	public String versionName = "";
	public String versionDesc = "";
	/** Where the new package is downloaded from. */
	public String downloadUrl = "";
	/** Icon shown while the package downloads; empty uses the app's own. */
	public String iconUrl = "";
	public String md5 = "";
	public int fileSize = 0;
	/** 1 when the new version must be installed before the app can be used. */
	public int forceUpdate = 0;
}
