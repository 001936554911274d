package cn.ralvitor.ecalendar.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于解析的自定义SAX使用类
 */
class UpdateXmlHandler extends DefaultHandler {
	/**
	 * One handler builds one UpdateInfo; each closing tag fills at most one field of it.
	 */
	private UpdateInfo result;
	/**
	 * Text between tags. SAX may split one element's text over several characters() calls, so
	 * pieces are appended here and read only at the closing tag.
	 */
	private StringBuffer text;
	public UpdateXmlHandler() {
		result = new UpdateInfo();		text = new StringBuffer();
	}

	//标签开始
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
	}

	//标签结束
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);	
		
		if(localName != null){					
			// status is checked on its own, outside the vc..f chain, so it can be set whatever
			// other tags follow.
			if("status".equals(localName) && text.toString().trim().matches("[0-9]*"))
				result.status = Integer.valueOf(text.toString().trim());
			
			if(localName.equals("vc")){//版本号
				if(text.toString().trim().matches("[0-9]*"))
					result.versionCode = Integer.valueOf(text.toString().trim());
			}
			else if (localName.equals("vn")){//版本名称
				// vn and vd keep their surrounding whitespace; all other fields are trimmed.
				result.versionName = text.toString();
			}
			else if (localName.equals("vd")){//版本描述
				result.versionDesc = text.toString();
			}
			else if (localName.equals("url")){//URL地址
				result.downloadUrl = text.toString().trim();					
			}
			else if(localName.equals("md5"))//验证码
				result.md5 = text.toString().trim();					
			else if (localName.equals("f")){//文件大小
				if(text.toString().trim().matches("[0-9]*"))
					result.fileSize = Integer.valueOf(text.toString().trim());
			}
			
			// Cleared after every closing tag, known or not, so one element's text never runs into
			// the next.
			text.delete(0, text.toString().length());
			
		}
		
		
		
	}

	//文档内容
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		text.append(new String(ch, start, length));
		
	}
	
	//获取解析后的结果
	public UpdateInfo getResult()
	{
		return result;
	}
}
