package cn.ralvitor.ecalendar.settings.skin;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import cn.ralvitor.ecalendar.widget.render.WidgetItem;
import cn.ralvitor.ecalendar.widget.render.WidgetLayout;
import cn.ralvitor.ecalendar.widget.render.WidgetText;

/**
 * SAX handler for widgetSettings.xml. It builds one WidgetLayout per widget_setting element, then
 * picks the one closest to the screen size.
 */
class SkinXmlHandler extends DefaultHandler {

	private int screenWidth, screenHeight;
	public String skinName = "";
	public String skinAuthor = "";
	public String skinDescription = "";
	public String skinVersion = "";
	public String skinVersionCode = "";
	private ArrayList<WidgetLayout> widgetSettings = new ArrayList<WidgetLayout>();
	private WidgetLayout currentSetting = null;

	public SkinXmlHandler(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals("widget_setting")) {
			// The information attributes are copied into each widget_setting when it closes, so
			// information must come first in the file. An attribute that is absent gives null
			// here, not "".
			currentSetting.backgroundName = skinName;
			currentSetting.fontName = skinAuthor;
			currentSetting.shadowFlag = skinDescription;
			currentSetting.shadowText = skinVersion;
			try {
				// A missing or non-numeric versionCode becomes Integer.MAX_VALUE. That layout then
				// never counts as older than a listed server version.
				currentSetting.layoutVersion = Integer.parseInt(skinVersionCode);
			} catch (Exception e) {
				currentSetting.layoutVersion = 0x7fffffff;
			}
			widgetSettings.add(currentSetting);
		}
		super.endElement(uri, localName, name);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// text and picture elements are added to the widget_setting currently open, so they must
		// appear inside one.
		if (localName.equals("information")) {
			// 皮肤信息
			skinName = attributes.getValue("name");
			skinAuthor = attributes.getValue("author");
			skinDescription = attributes.getValue("description");
			skinVersion = attributes.getValue("version");
			skinVersionCode = attributes.getValue("versionCode");
		} else if (localName.equals("widget_setting")) {
			// 皮肤属性集合
			currentSetting = new WidgetLayout();
			currentSetting.position = attributes.getValue("resolution");
			currentSetting.label = attributes.getValue("widget_type");
		} else if (localName.equals("text")) {
			WidgetText text = new WidgetText();
			text.template = attributes.getValue("key");
			text.xText = attributes.getValue("x");
			text.yText = attributes.getValue("y");
			text.size = attributes.getValue("size");
			text.color = attributes.getValue("color");
			text.align = attributes.getValue("align");
			text.shadowEnabled = attributes.getValue("shadow");
			text.shadowRadius = attributes.getValue("shadowSize");
			text.shadowColor = attributes.getValue("shadowColor");
			text.shadowDx = attributes.getValue("shadowOffsetX");
			text.shadowDy = attributes.getValue("shadowOffsetY");
			currentSetting.texts.add(text);
		} else if (localName.equals("picture")) {
			WidgetItem item = new WidgetItem();
			item.type = attributes.getValue("key");
			item.xText = attributes.getValue("x");
			item.yText = attributes.getValue("y");
			item.widthText = attributes.getValue("width");
			item.heightText = attributes.getValue("height");
			item.filePath = attributes.getValue("path");
			// The background is kept at index 0 so it comes before every other item.
			if (item.type.equals("eBg")) {
				// 背景
				currentSetting.items.add(0, item);
			} else {
				currentSetting.items.add(item);
			}
			// 分析布局的宽高
			if (item.type.equals("eBg")) {
				// 背景图的大小为布局的宽高
				int w = item.getWidth() + Math.abs(item.getX() * 2);
				if (Math.abs(screenWidth - w) <= Math.abs(screenWidth - currentSetting.width)) {
					// 此分辨率比上一个分辨率更接近手机的宽度
					// 替换最佳值
					currentSetting.width = w;
					currentSetting.height = item.getHeight() + item.getY();
				}
			} else if (item.type.equals("eNow_weather")) {
				int w = item.getWidth() + Math.abs(item.getX() * 2);
				if (Math.abs(screenWidth - w) < Math.abs(screenWidth - currentSetting.width)) {
					// 此分辨率比上一个分辨率更接近手机的宽度
					// 替换最佳值
					currentSetting.width = w;
					currentSetting.height = item.getHeight() + item.getY();
				}
			} else if (currentSetting.width == 0 || currentSetting.height == 0) {
				currentSetting.width = item.getWidth() + item.getX() * 2;
				currentSetting.height = item.getHeight() + item.getY();
			}
		}
		super.startElement(uri, localName, name, attributes);
	}

	/**
	 * An exact match returns at once. Otherwise the smallest distance wins, and ties keep the
	 * first. With no widget_setting parsed, get(0) throws, and load() turns that into null.
	 */
	public WidgetLayout pickBestWidgetSetting() {
		int best = 0;
		int minDistance = 0x7fffffff;
		for (int i = 0; i < widgetSettings.size(); i++) {
			int dis = widgetSettings.get(i).distanceTo(screenWidth, screenHeight);
			if (dis == 0) {
				// Yea, got it
				return widgetSettings.get(i);
			}
			if (dis < minDistance) {
				minDistance = dis;
				best = i;
			}
		}
		return widgetSettings.get(best);
	}
}
