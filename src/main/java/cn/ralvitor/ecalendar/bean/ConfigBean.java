/*
 * Plain holder for a configuration entry: a numeric type, three display strings, and an optional
 * attached life item and post.
 */
package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;

public class ConfigBean {

	public int type = 0;

	public String title = "";
	public String subtitle = "";
	public String url = "";
	public LifeItem lifeItem = null;
	public LifePost lifeExtra = null;
}
