package cn.ralvitor.ecalendar.settings.skin;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import cn.ralvitor.ecalendar.widget.render.WidgetLayout;

/**
 * 解析皮肤目录下的widgetSettings.xml
 */
public class SkinSettingsLoader {

	private Context context;
	private String skinDir = "";
	private int screenWidth, screenHeight;

	public SkinSettingsLoader(Context context, String skinDir, int screenWidth, int screenHeight) {
		this.context = context;
		this.skinDir = skinDir;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * 加载离本机最近的的皮肤参数
	 * 
	 * @return 若加载失败则返回null
	 */
	public WidgetLayout load() {
		// Any failure is printed and gives null: a missing file, a parse error or a file with no
		// layouts.
		WidgetLayout ws = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 不解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持这些特性时照常解析
		}
		try {
			SAXParser sParser;
			sParser = factory.newSAXParser();
			SkinXmlHandler handler = new SkinXmlHandler(screenWidth, screenHeight);
			// skinDir must end with a separator, because the file name is appended directly.
			File settings = new File(skinDir + "widgetSettings.xml");
			InputStream is = new FileInputStream(settings);
			sParser.parse(is, handler);
			if (is != null) {
				is.close();
			}
			ws = handler.pickBestWidgetSetting();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ws;
	}
}
