/*
 * Sends the app's package name and fixed identifiers to the update endpoint, then parses the reply
 * with a SAX UpdateXmlHandler into an UpdateInfo. Any exception leaves updateInfo at its previous
 * value, at first an empty UpdateInfo, and getUpdateInfo returns that.
 */
package cn.ralvitor.ecalendar.update;

import android.content.Context;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class UpdateChecker {

	private UpdateInfo updateInfo = new UpdateInfo();

	/**
	 * 检查版本更新
	 * */
	public void checkUpdate(Context context, String nane) {
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("epid", "YOUR_EPID");
		item.put("pkg", nane);
		item.put("dev", "android_phone");
		item.put("app_key", "YOUR_APP_KEY");
		NetworkUtils.setCommonParams(ApplicationManager.appContext, item);
		NetworkUtils n = NetworkUtils.getInstance();
		UpdateXmlHandler handler = new UpdateXmlHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// UpdateXmlHandler 按 localName 取标签，只有开启命名空间处理时解析器才给出 localName
		factory.setNamespaceAware(true);
		InputStream is = null;
		try {
			String json = n.post("http://marketing.example/api/ckver", item);
			is = new ByteArrayInputStream(json.getBytes());
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, handler);
			// The field is replaced only after parsing finishes, so a network or parse error keeps
			// the earlier result.
			updateInfo = handler.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
}
