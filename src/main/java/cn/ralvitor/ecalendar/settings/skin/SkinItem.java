package cn.ralvitor.ecalendar.settings.skin;

/**
 * One widget skin, from the server list or found on the SD card under widgetSkinDir/skin_ID/.
 */
public class SkinItem {

	public enum SkinStatus {
		NOT_DOWNLOAD, DOWNLOADING, UPDATE, DOWNLOADED
	}

	public String themeId = "";
	public String reId = "";
	public String name = "";
	public String versionName = "";
	public int versionCode = 0;
	/** Where the skin package is downloaded from. */
	public String url = "";
	public String iconUrl = "";
	public long downloadCount = 0;
	/** The skin's folder, ending in "/"; empty for the built-in default skin. */
	public String dirPath = "";
	/** The built-in default skin, which can be neither downloaded nor deleted. */
	public boolean isDefault = false;
	public SkinStatus status = SkinStatus.NOT_DOWNLOAD;
}
